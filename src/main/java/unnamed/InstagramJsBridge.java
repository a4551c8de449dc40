package unnamed;

import android.webkit.JavascriptInterface;

import com.landebex.lafz.InstagramActivity;

/**
 * window.LafzIg in the Instagram page. The page's messages come in on a WebView thread and are
 * handed to the activity on the main thread.
 */
public final class InstagramJsBridge {
    public final InstagramActivity activity;

    public InstagramJsBridge(InstagramActivity activity) {
        this.activity = activity;
    }

    /** A download button on the page was tapped: json is what the probe gives for that post. */
    @JavascriptInterface
    public void download(String json) {
        activity.mainHandler.post(() -> activity.handleInterceptedJson(json, false));
    }

    /** Whether reels scroll on by themselves (the script asks on each page load). */
    @JavascriptInterface
    public boolean autoScroll() {
        return activity.autoScroll;
    }
}
