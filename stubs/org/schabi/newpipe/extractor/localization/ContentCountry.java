// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.localization.ContentCountry): the
// content region sent to YouTube as "gl".
package org.schabi.newpipe.extractor.localization;

public class ContentCountry {
    private final String countryCode;

    public ContentCountry(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
