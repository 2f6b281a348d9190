// Stand-in for androidx.emoji2 EmojiCompat (obfuscated d_2): its Config (c_2), metadata loader (h_2) and loader callback (i_2).
package androidx.emoji2.text;

public class d_2 {
    public interface h_2 {
        /** load(callback). */
        void ʻ(i_2 callback);
    }

    public static class c_2 {
        public final h_2 ʻ;

        public c_2(h_2 loader) {
            ʻ = loader;
        }
    }

    public abstract static class i_2 {
        /** onFailed(throwable). */
        public abstract void ʻ(Throwable throwable);
    }
}
