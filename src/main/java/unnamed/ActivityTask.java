package unnamed;

import com.landebex.lafz.YoutubeActivity;

/**
 * YoutubeActivity's delayed tasks, selected by kind. 2: plays the page's video again while a
 * resume is pending (the video was playing when the screen was left). 3 (posted 4.5 s after
 * onResume, after the last retry): the pending resume ends.
 */
public final class ActivityTask implements Runnable {
    public final YoutubeActivity activity;
    public final int kind;

    public ActivityTask(YoutubeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                if (activity.pendingResume) activity.web.evaluateJavascript(YoutubeBridge.PLAY_JS, null);
                return;
            default:
                activity.pendingResume = false;
        }
    }
}
