// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.stream.Description): a text and its
// type (HTML, Markdown or plain text).
package org.schabi.newpipe.extractor.stream;

import java.io.Serializable;

public class Description implements Serializable {
    public static final int HTML = 1;
    public static final int MARKDOWN = 2;
    public static final int PLAIN_TEXT = 3;

    private final String content;
    private final int type;

    public Description(String content, int type) {
        this.content = content == null ? "" : content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
