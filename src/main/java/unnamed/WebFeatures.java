package unnamed;

import androidx.webkit.WebViewFeature;

/**
 * Whether the installed WebView supports a feature (androidx.webkit WebViewFeature), e.g.
 * "DOCUMENT_START_SCRIPT".
 */
public final class WebFeatures {
    public static boolean isSupported(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
