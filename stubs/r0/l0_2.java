// Stand-in for androidx.core ViewPropertyAnimatorCompat (obfuscated r0.l0): a view's property animation, run by the platform ViewPropertyAnimator.
package r0;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class l0_2 {
    public final java.lang.ref.WeakReference<View> ʻ;

    public l0_2(View view) {
        ʻ = new java.lang.ref.WeakReference<>(view);
    }

    /** alpha(value). */
    public l0_2 ʻ(float value) {
        View v = ʻ.get();
        if (v != null) v.animate().alpha(value);
        return this;
    }

    /** setDuration(ms). */
    public l0_2 ʽ(long ms) {
        View v = ʻ.get();
        if (v != null) v.animate().setDuration(ms);
        return this;
    }

    /** setStartDelay(ms). */
    public l0_2 ʿ(long ms) {
        View v = ʻ.get();
        if (v != null) v.animate().setStartDelay(ms);
        return this;
    }

    /** setListener(listener): its ʿ runs when the animation starts, ʻ when it ends. */
    public l0_2 ʾ(final c4.b_2 listener) {
        View v = ʻ.get();
        if (v != null) {
            v.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.ʿ();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.ʻ();
                }
            });
        }
        return this;
    }

    /** start(). */
    public void ˆ() {
        View v = ʻ.get();
        if (v != null) v.animate().start();
    }

    /** translationY(value). */
    public l0_2 ˈ(float value) {
        View v = ʻ.get();
        if (v != null) v.animate().translationY(value);
        return this;
    }
}
