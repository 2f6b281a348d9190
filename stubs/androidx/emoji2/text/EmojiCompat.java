// Stand-in for androidx.emoji2 EmojiCompat: its Config, metadata loader and loader callback.
package androidx.emoji2.text;

public class EmojiCompat {
    public interface MetadataRepoLoader {
        void load(MetadataRepoLoaderCallback callback);
    }

    public static class Config {
        public final MetadataRepoLoader mMetadataLoader;

        public Config(MetadataRepoLoader metadataLoader) {
            mMetadataLoader = metadataLoader;
        }
    }

    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onFailed(Throwable throwable);
    }
}
