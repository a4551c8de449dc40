// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.InfoItem): an entry of a list (a
// related video, a comment).
package org.schabi.newpipe.extractor;

import java.io.Serializable;
import java.util.List;

public abstract class InfoItem implements Serializable {
    private final String url;
    private final String name;
    private final List<Image> thumbnails;

    protected InfoItem(String url, String name, List<Image> thumbnails) {
        this.url = url;
        this.name = name;
        this.thumbnails = thumbnails;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public List<Image> getThumbnails() {
        return thumbnails;
    }
}
