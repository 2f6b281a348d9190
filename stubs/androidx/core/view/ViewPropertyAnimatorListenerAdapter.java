// Stand-in for androidx.core ViewPropertyAnimatorListenerAdapter: empty start/end callbacks to override.
package androidx.core.view;

import android.view.View;

public class ViewPropertyAnimatorListenerAdapter {
    public void onAnimationStart(View view) {
    }

    public void onAnimationEnd(View view) {
    }
}
