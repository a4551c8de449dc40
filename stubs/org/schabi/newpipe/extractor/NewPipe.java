// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.NewPipe): the process-wide setup that
// every extractor reads its Downloader, language and country from.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

public final class NewPipe {
    private static Downloader downloader;
    private static Localization preferredLocalization = new Localization("en", "GB");
    private static ContentCountry preferredContentCountry = new ContentCountry("GB");

    private NewPipe() {
    }

    public static void init(Downloader d, Localization l, ContentCountry c) {
        downloader = d;
        preferredLocalization = l;
        preferredContentCountry = c;
    }

    public static Downloader getDownloader() {
        return downloader;
    }

    /**
     * A null passed to init comes back as null from these getters. The library's getters fall back
     * to its default localization and content country instead.
     */
    public static Localization getPreferredLocalization() {
        return preferredLocalization;
    }

    public static ContentCountry getPreferredContentCountry() {
        return preferredContentCountry;
    }
}
