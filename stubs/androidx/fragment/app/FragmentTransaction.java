// Stand-in for androidx.fragment FragmentTransaction: a batch of add/remove operations that its FragmentManager runs on the main thread.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    final FragmentManager manager;
    final ArrayList<Object[]> ops = new ArrayList<>(); // {Boolean add, Fragment, String tag}
    boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        ops.add(new Object[]{Boolean.TRUE, fragment, tag});
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Object[]{Boolean.FALSE, fragment, null});
        return this;
    }

    /** Runs the operations on the main thread soon after. */
    public int commit() {
        if (committed) throw new IllegalStateException("commit already called");
        committed = true;
        manager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
