// Stand-in for AndroidAsync FutureCallback: gets a future's result, an error or a value.
package tasks;

public interface CompletionCallback<T> {
    void onComplete(Exception e, T value);
}
