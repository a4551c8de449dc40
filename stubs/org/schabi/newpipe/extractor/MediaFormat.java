// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.MediaFormat): the container of a
// stream, known from its MIME type.
package org.schabi.newpipe.extractor;

public enum MediaFormat {
    MPEG_4("video/mp4"),
    WEBM("video/webm"),
    M4A("audio/mp4"),
    WEBMA("audio/webm"),
    VTT("text/vtt");

    public final String mimeType;

    MediaFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** "video/mp4; codecs=..." gives MPEG_4; an unknown type gives null. */
    public static MediaFormat getFromMimeType(String mimeType) {
        if (mimeType == null) return null;
        String bare = mimeType.split(";")[0].trim();
        for (MediaFormat format : values()) {
            if (format.mimeType.equals(bare)) return format;
        }
        return null;
    }
}
