// Stand-in for androidx.fragment FragmentManager: keeps an activity's fragments, runs their transactions and moves them with the activity's lifecycle.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity activity;
    final ArrayList<Fragment> added = new ArrayList<>();
    final ArrayList<FragmentTransaction> pending = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable execPending = new Runnable() {
        @Override
        public void run() {
            execPending();
        }
    };
    int state; // the activity's: 0 none/destroyed, 1 created, 2 started
    /** True once the activity is destroyed (isDestroyed). */
    public boolean ʾʾ;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void enqueue(FragmentTransaction t) {
        if (ʾʾ) throw new IllegalStateException("FragmentManager has been destroyed");
        pending.add(t);
        handler.removeCallbacks(execPending);
        handler.post(execPending);
    }

    void execPending() {
        while (!pending.isEmpty() && !ʾʾ) {
            for (Object[] op : pending.remove(0).ops) {
                Fragment f = (Fragment) op[1];
                if ((Boolean) op[0]) {
                    if (added.contains(f)) throw new IllegalStateException("Fragment already added: " + f);
                    f.tag = (String) op[2];
                    f.removing = false;
                    f.manager = this;
                    added.add(f);
                    moveTo(f, state);
                } else if (added.remove(f)) {
                    f.removing = true;
                    moveTo(f, 0);
                }
            }
        }
    }

    void dispatch(int newState) {
        state = newState;
        for (Fragment f : new ArrayList<>(added)) moveTo(f, newState);
        if (newState == 0) {
            ʾʾ = true;
            added.clear();
            pending.clear();
            handler.removeCallbacks(execPending);
        }
    }

    void moveTo(Fragment f, int target) {
        while (f.state < target) {
            if (f.state == 0) {
                f.manager = this;
                f.view = f.onCreateView(f.onGetLayoutInflater(null), null, null);
                f.state = 1;
                f.onActivityCreated(null);
            } else {
                f.state = 2;
                f.onStart();
            }
        }
        while (f.state > target) {
            if (f.state == 2) {
                f.state = 1;
                f.onStop();
            } else {
                f.onDestroyView();
                f.view = null;
                f.state = 0;
                f.manager = null;
            }
        }
    }
}
