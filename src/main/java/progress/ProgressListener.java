package progress;

/** Hears each finished step of a multi-file download. */
public interface ProgressListener {
    /** finishedIndex: the 0-based index of the item just done. */
    void onProgress(int finishedIndex);
}
