package unnamed;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.Set;

/**
 * Registers a script that runs at the start of every document whose origin matches one of the
 * rules (androidx.webkit WebViewCompat.addDocumentStartJavaScript). Callers check
 * WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT") first.
 */
public final class ScriptInjector {
    public static void addDocumentStartScript(WebView view, String script, Set<String> originRules) {
        WebViewCompat.addDocumentStartJavaScript(view, script, originRules);
    }
}
