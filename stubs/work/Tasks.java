// Stand-in for AndroidAsync AsyncServer.post: hands a task to an executor.
package work;

import java.util.concurrent.Executor;

public final class Tasks {
    public static void execute(Executor executor, Runnable task) {
        executor.execute(task);
    }
}
