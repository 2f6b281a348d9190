// Stand-in for AndroidAsync FailCallback: gets the error of a failed stage.
package future;

public interface CompletionCallback {
    void onCompleted(Exception e) throws Exception;
}
