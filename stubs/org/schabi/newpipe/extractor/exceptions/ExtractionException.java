// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.exceptions.ExtractionException): any
// failure to get or read a page (unavailable video, HTTP error, unexpected data).
package org.schabi.newpipe.extractor.exceptions;

public class ExtractionException extends Exception {
    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
