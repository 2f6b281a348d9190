// Stand-in for material AnimationUtils (obfuscated z7.a): the fast-out-slow-in interpolator.
package z7;

import android.animation.TimeInterpolator;
import android.view.animation.PathInterpolator;

public class a_2 {
    public static final TimeInterpolator ʻ = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
}
