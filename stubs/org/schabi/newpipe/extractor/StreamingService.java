// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.StreamingService): a site the
// extractors can read; this stand-in knows only YouTube.
package org.schabi.newpipe.extractor;

public class StreamingService {
    private final int serviceId;
    private final String name;

    public StreamingService(int serviceId, String name) {
        this.serviceId = serviceId;
        this.name = name;
    }

    public int getServiceId() {
        return serviceId;
    }

    @Override
    public String toString() {
        return serviceId + ":" + name;
    }
}
