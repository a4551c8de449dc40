// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.localization.DateWrapper): a parsed
// upload time; approximate when it was worked out from text like "3 days ago".
package org.schabi.newpipe.extractor.localization;

import java.time.Instant;

public class DateWrapper {
    private final Instant instant;
    private final boolean isApproximation;

    public DateWrapper(Instant instant, boolean isApproximation) {
        this.instant = instant;
        this.isApproximation = isApproximation;
    }

    public Instant getInstant() {
        return instant;
    }

    public boolean isApproximation() {
        return isApproximation;
    }
}
