package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landebex.lafz.YoutubeActivity;

/**
 * Broadcast receiver selected by kind. Kind 5 (YoutubeActivity): YT_PLAY and YT_PAUSE, sent by the
 * picture-in-picture action and YtPlaybackService's notification, play or pause the page's video
 * and flip the picture-in-picture action.
 */
public final class ActionReceiver extends BroadcastReceiver {
    public final Object target;
    public final int kind;

    public ActionReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            default: {
                YoutubeActivity activity = (YoutubeActivity) target;
                boolean play = "com.landebex.lafz.YT_PLAY".equals(intent.getAction());
                activity.web.evaluateJavascript(play ? YoutubeBridge.PLAY_JS : YoutubeBridge.PAUSE_JS, null);
                activity.playing = play;
                // A pause asked for by the user ends the pending resume, so the retries do not
                // play the video again.
                if (!play) activity.pendingResume = false;
                activity.setPictureInPictureParams(activity.buildPipParams());
            }
        }
    }
}
