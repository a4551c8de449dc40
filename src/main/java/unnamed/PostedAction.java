package unnamed;

import com.landebex.lafz.YtShortsActivity;

/**
 * Posted to the Shorts pager after it is set up (kind 10): selects the first page, since the pager
 * reports no selection for the page it starts on.
 */
public final class PostedAction implements Runnable {
    public final YtShortsActivity activity;
    public final int kind;

    public PostedAction(YtShortsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.currentPosition == -1 && !activity.isDestroyed()) {
            activity.onPageSelected(activity.pager.getCurrentItem());
        }
    }
}
