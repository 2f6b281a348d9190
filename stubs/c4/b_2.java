// Stand-in for androidx.core ViewPropertyAnimatorListenerAdapter (obfuscated c4.b): empty start/end callbacks to override.
package c4;

public class b_2 {
    /** onAnimationStart. */
    public void ʿ() {
    }

    /** onAnimationEnd. */
    public void ʻ() {
    }
}
