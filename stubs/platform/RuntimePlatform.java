// Stand-in for OkHttp Platform: captures where a call was started; the call adds it to its failures.
package platform;

public final class RuntimePlatform {
    public static final RuntimePlatform current = new RuntimePlatform();

    public Object captureStackTrace() {
        return new Throwable("call enqueued here");
    }
}
