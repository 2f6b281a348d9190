package listener;

/** Hears that a save started from a download panel has ended. */
public interface DoneListener {
    void onDone(boolean success);
}
