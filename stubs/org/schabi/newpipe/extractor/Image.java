// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.Image): one size of a thumbnail or
// avatar; -1 when a size is unknown.
package org.schabi.newpipe.extractor;

import java.io.Serializable;

public class Image implements Serializable {
    public static final int HEIGHT_UNKNOWN = -1;
    public static final int WIDTH_UNKNOWN = -1;

    private final String url;
    private final int height;
    private final int width;

    public Image(String url, int height, int width) {
        this.url = url;
        this.height = height;
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
