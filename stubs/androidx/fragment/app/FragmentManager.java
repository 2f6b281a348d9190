// Stand-in for androidx.fragment FragmentManager: keeps an activity's fragments, adds and removes them on the main thread and moves them with the activity's lifecycle.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity activity;
    final ArrayList<Fragment> added = new ArrayList<>();
    final ArrayList<Runnable> pending = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable execPending = this::execPending;
    int state; // the activity's: 0 none/destroyed, 1 created, 2 started
    private boolean destroyed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** True once the activity is destroyed. */
    public boolean isDestroyed() {
        return destroyed;
    }

    /** Adds (add) or removes f on the main thread soon after, like a committed transaction. */
    void enqueue(boolean add, Fragment f) {
        if (destroyed) throw new IllegalStateException("FragmentManager has been destroyed");
        pending.add(() -> {
            if (add) {
                f.removing = false;
                f.manager = this;
                added.add(f);
                moveTo(f, state);
            } else if (added.remove(f)) {
                f.removing = true;
                moveTo(f, 0);
            }
        });
        handler.removeCallbacks(execPending);
        handler.post(execPending);
    }

    void execPending() {
        while (!pending.isEmpty() && !destroyed) pending.remove(0).run();
    }

    void dispatch(int newState) {
        state = newState;
        for (Fragment f : new ArrayList<>(added)) moveTo(f, newState);
        if (newState == 0) {
            destroyed = true;
            added.clear();
            pending.clear();
            handler.removeCallbacks(execPending);
        }
    }

    void moveTo(Fragment f, int target) {
        while (f.state < target) {
            if (f.state++ == 0) f.onActivityCreated(null);
            else f.onStart();
        }
        while (f.state > target) {
            if (f.state-- == 2) {
                f.onStop();
            } else {
                f.onDestroyView();
                f.manager = null;
            }
        }
    }
}
