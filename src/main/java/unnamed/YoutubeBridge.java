package unnamed;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.landebex.lafz.YoutubeActivity;
import com.landebex.lafz.YtPlaybackService;
import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtShortsActivity;

/**
 * The page script's bridge, "LafzBridge" (assets/youtube.js). Its methods run on the WebView's
 * thread and hop to the UI thread.
 */
public final class YoutubeBridge {
    // Play or pause the page's video (the first <video> element)
    public static final String PLAY_JS = "(function(){var v=document.querySelector('video');if(v)v.play();})()";
    public static final String PAUSE_JS = "(function(){var v=document.querySelector('video');if(v)v.pause();})()";
    public final YoutubeActivity activity;

    public YoutubeBridge(YoutubeActivity activity) {
        this.activity = activity;
    }

    /** The page's video started or stopped playing; title is the video's title. */
    @JavascriptInterface
    public void onPlayback(boolean playing, String title) {
        activity.runOnUiThread(() -> setPlaying(activity, playing, title));
    }

    /** The page asks to play a video in the native player screen. */
    @JavascriptInterface
    public void openPlayer(String videoId) {
        activity.runOnUiThread(() -> activity.startActivityForResult(new Intent(activity, YtPlayerActivity.class).putExtra("id", videoId), 9));
    }

    /** The page asks to show a Short in the Shorts screen. */
    @JavascriptInterface
    public void openShorts(String videoId) {
        activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, YtShortsActivity.class).putExtra("id", videoId)));
    }

    /**
     * Records the play state, starts or updates YtPlaybackService (its notification and wake lock)
     * and the picture-in-picture Play/Pause action.
     */
    public static void setPlaying(YoutubeActivity activity, boolean playing, String title) {
        activity.playing = playing;
        activity.startForegroundService(new Intent(activity, YtPlaybackService.class).putExtra("title", title).putExtra("playing", playing));
        activity.setPictureInPictureParams(activity.buildPipParams());
    }
}
