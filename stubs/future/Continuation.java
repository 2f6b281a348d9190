// Stand-in for AndroidAsync ThenFutureCallback: the next step, started with a value; its future gives the step's result.
package future;

public interface Continuation {
    TaskFuture resolve(Object value) throws Exception;
}
