package unnamed;

/** Told which file a sync is at: its number, how many there are, and its path ("" when done). */
public interface SyncProgressListener {
    void onProgress(Integer current, Integer total, String path);
}
