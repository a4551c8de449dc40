// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.stream.Stream): one playable stream;
// isUrl is true when the content is a direct URL (the only kind this stand-in reads).
package org.schabi.newpipe.extractor.stream;

import java.io.Serializable;

import org.schabi.newpipe.extractor.MediaFormat;

public abstract class Stream implements Serializable {
    private final String content;
    private final boolean isUrl;
    private final MediaFormat mediaFormat;

    protected Stream(String content, boolean isUrl, MediaFormat mediaFormat) {
        this.content = content;
        this.isUrl = isUrl;
        this.mediaFormat = mediaFormat;
    }

    public String getContent() {
        return content;
    }

    public boolean isUrl() {
        return isUrl;
    }

    public MediaFormat getFormat() {
        return mediaFormat;
    }
}
