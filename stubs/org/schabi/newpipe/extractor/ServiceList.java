// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.ServiceList): the known services.
package org.schabi.newpipe.extractor;

public final class ServiceList {
    public static final StreamingService YouTube = new StreamingService(0, "YouTube");

    private ServiceList() {
    }
}
