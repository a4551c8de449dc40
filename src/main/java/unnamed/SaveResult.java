/*
 * Shows a short toast saying whether adding the video to Watch later worked, going only by the
 * saved flag set at construction.
 */
package unnamed;

import android.widget.Toast;

import com.landebex.lafz.YtPlayerActivity;

/**
 * Tells the outcome of adding the video to Watch later (kind 0).
 */
public final class SaveResult implements Runnable {
    public final YtPlayerActivity activity;
    public final boolean saved;
    public final int kind;

    public SaveResult(YtPlayerActivity activity, boolean saved, int kind) {
        this.activity = activity;
        this.saved = saved;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, saved ? "Saved to Watch later" : "Could not save to Watch later", 0).show();
    }
}
