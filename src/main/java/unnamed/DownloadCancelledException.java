package unnamed;

/** A download stopped because its id was cancelled. */
public final class DownloadCancelledException extends RuntimeException {
    public DownloadCancelledException() {
        super("Download cancelled");
    }
}
