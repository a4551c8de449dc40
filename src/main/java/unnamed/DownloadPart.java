package unnamed;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** One stream of a fast download: its link and headers, extension and size, its part file, and the bytes fetched so far. */
public final class DownloadPart {
    public final String url;
    public final LinkedHashMap<String, String> headers;
    public final String ext;
    public final long size;
    public final File file;
    public final AtomicLong downloaded = new AtomicLong();

    public DownloadPart(String url, LinkedHashMap<String, String> headers, String ext, long size, File file) {
        this.url = url;
        this.headers = headers;
        this.ext = ext;
        this.size = size;
        this.file = file;
    }
}
