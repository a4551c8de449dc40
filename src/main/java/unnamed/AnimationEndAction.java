package unnamed;

import android.view.View;

import com.landebex.lafz.YtPlayerActivity;

/**
 * What the player screen does when one of its animations or delays ends, chosen by kind. 0: the
 * closing slide ended, so the screen finishes. 1: the controls hide themselves while the video
 * plays. 6: the seek bubble has faded out and is removed.
 */
public final class AnimationEndAction implements Runnable {
    public final YtPlayerActivity activity;
    public final int kind;

    public AnimationEndAction(YtPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.finishToCaller();
                return;
            case 1:
                if (activity.isPlaying() && !activity.seeking) {
                    activity.hideControls();
                }
                return;
            default:
                activity.seekBubble.setVisibility(View.GONE);
                return;
        }
    }
}
