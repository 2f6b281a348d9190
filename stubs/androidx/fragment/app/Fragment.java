// Stand-in for androidx.fragment Fragment: a part of an activity that its FragmentManager attaches, starts, stops and removes.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;

public class Fragment {
    Bundle args;
    FragmentManager manager;
    int state; // 0 none, 1 created, 2 started
    boolean removing;

    /** Creates the named fragment through its public no-arg constructor and hands it the arguments. */
    public static Fragment instantiate(Context context, String className, Bundle args) {
        try {
            Fragment f = (Fragment) Class.forName(className, true, context.getClassLoader()).getConstructor().newInstance();
            args.setClassLoader(f.getClass().getClassLoader());
            f.args = args;
            return f;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + className, e);
        }
    }

    public final Bundle getArguments() {
        return args;
    }

    public final FragmentActivity getActivity() {
        return manager == null ? null : manager.activity;
    }

    /** Asked only while attached (onCreateDialog). */
    public final FragmentActivity requireActivity() {
        return getActivity();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }
}
