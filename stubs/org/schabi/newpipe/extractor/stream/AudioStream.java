// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.stream.AudioStream): an audio-only
// stream; the average bitrate is in kbit/s, -1 when unknown.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public class AudioStream extends Stream {
    private final int averageBitrate;

    public AudioStream(String content, MediaFormat format, int averageBitrate) {
        super(content, true, format);
        this.averageBitrate = averageBitrate;
    }

    public int getAverageBitrate() {
        return averageBitrate;
    }
}
