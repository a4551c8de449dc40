package unnamed;

import android.widget.Toast;

import com.landebex.lafz.InstagramActivity;

import kotlin.jvm.functions.Function0;

/**
 * InstagramActivity's actions, selected by kind. 0: the page script (assets/instagram.js, see
 * ActivityAction.script). 1 and 2: ask the page what is on screen and download it (1) or copy its
 * caption (2). 3: turn auto-scrolling of reels on or off, keep it and tell the page.
 */
public final class DownloadMenuItem implements Function0 {
    /** The page's answer: a JSON string, '' when the script found nothing or is not there. */
    public static final String PROBE = "(window.lafzIg ? lafzIg.probe() : '')";

    public final InstagramActivity activity;
    public final int kind;

    public DownloadMenuItem(InstagramActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        InstagramActivity act = activity;
        switch (kind) {
            case 0:
                return ActivityAction.script(act, "instagram.js");
            case 1:
            case 2: {
                boolean isCaption = kind == 2;
                act.webView.evaluateJavascript(PROBE, new JsonStringCallback(act, json -> {
                    act.handleInterceptedJson((String) json, isCaption);
                    return null;
                }));
                return null;
            }
            default: {
                act.autoScroll = !act.autoScroll;
                act.getSharedPreferences("ig", 0).edit().putBoolean("autoScroll", act.autoScroll).apply();
                act.webView.evaluateJavascript("window.lafzIg && lafzIg.setAutoScroll(" + act.autoScroll + ")", null);
                Toast.makeText(act, act.autoScroll ? "Auto-scroll reels ON" : "Auto-scroll reels OFF", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
    }
}
