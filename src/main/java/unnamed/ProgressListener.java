package unnamed;

/** Told how a download goes: percent, seconds left, and a progress line in yt-dlp's form. */
public interface ProgressListener {
    void onProgress(float percent, long eta, String line);
}
