// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.stream.StreamSegment): a chapter of a
// video.
package org.schabi.newpipe.extractor.stream;

import java.io.Serializable;

/**
 * Unlike the library's, no url, channel or preview fields.
 */
public class StreamSegment implements Serializable {
    private final String title;
    private final int startTimeSeconds;

    public StreamSegment(String title, int startTimeSeconds) {
        this.title = title;
        this.startTimeSeconds = startTimeSeconds;
    }

    public String getTitle() {
        return title;
    }

    public int getStartTimeSeconds() {
        return startTimeSeconds;
    }
}
