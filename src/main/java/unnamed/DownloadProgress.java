package unnamed;

/** Told the whole percent of a file download each time it changes. */
public interface DownloadProgress {
    void update(int percent);
}
