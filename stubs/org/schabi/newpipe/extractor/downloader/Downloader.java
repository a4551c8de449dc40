// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.downloader.Downloader): the HTTP client
// the app hands to NewPipe.init; every request of the extractors goes through execute.
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.NewPipe;

public abstract class Downloader {
    public Response post(String url, Map<String, List<String>> headers, byte[] dataToSend) throws IOException {
        return execute(new Request("POST", url, headers, dataToSend, NewPipe.getPreferredLocalization()));
    }

    public abstract Response execute(Request request) throws IOException;
}
