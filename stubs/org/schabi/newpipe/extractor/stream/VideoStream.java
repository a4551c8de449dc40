// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.stream.VideoStream): a video stream,
// with sound (muxed) or video only.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public class VideoStream extends Stream {
    private final boolean isVideoOnly;
    private final int height;

    public VideoStream(String content, MediaFormat format, boolean isVideoOnly, int height) {
        super(content, true, format);
        this.isVideoOnly = isVideoOnly;
        this.height = height;
    }

    public boolean isVideoOnly() {
        return isVideoOnly;
    }

    public int getHeight() {
        return height;
    }
}
