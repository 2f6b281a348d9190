// Stand-in for androidx.core ViewCompat (obfuscated r0.f0): animate() and setElevation for a view.
package r0;

import android.view.View;

public class f0_2 {
    /** animate(view). */
    public static l0_2 ʻ(View view) {
        return new l0_2(view);
    }

    public static class d_2 {
        /** setElevation(view, elevation). */
        public static void ᵎ(View view, float elevation) {
            view.setElevation(elevation);
        }
    }
}
