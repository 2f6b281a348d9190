// Stand-in for AndroidAsync Futures.loopUntil: runs a step on each value in turn until one step's future succeeds.
package future;

import java.util.Iterator;

public final class FutureChain {
    /** result gets the first successful step's value, else the last error (or "empty list" when there were no values). */
    public static void next(Iterator values, Continuation step, TaskFuture result, Exception last) {
        while (values.hasNext()) {
            try {
                TaskFuture<Object> attempt = step.resolve(values.next());
                attempt.setCallback((e, value) -> {
                    if (e == null) result.complete(null, value, null);
                    else next(values, step, result, e);
                });
                return;
            } catch (Exception e) {
                last = e;
            }
        }
        result.complete(last != null ? last : new Exception("empty list"), null, null);
    }
}
