// Stand-in for androidx.core ViewCompat: animate() and setElevation for a view.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static ViewPropertyAnimatorCompat animate(View view) {
        return new ViewPropertyAnimatorCompat(view);
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }
}
