/*
 * Reacts to picture-in-picture changes by giving the player activity a fixed 16:9 aspect ratio,
 * whatever the inPip value.
 */
package unnamed;

import android.app.PictureInPictureParams;
import android.os.Build;
import android.util.Rational;

import com.landebex.lafz.YtPlayerActivity;

public final class PipAspectRatioListener implements ToggleListener {

    public final YtPlayerActivity activity;

    public PipAspectRatioListener(YtPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPipModeChanged(boolean inPip) {
        int SDK_INT = Build.VERSION.SDK_INT;
        // PictureInPictureParams exists only from API 26, so older devices skip the update
        // entirely.
        if (SDK_INT >= 26) {
            PictureInPictureParams params = new PictureInPictureParams.Builder()
                    .setAspectRatio(new Rational(16, 9))
                    .build();

            activity.setPictureInPictureParams(params);
        }
    }
}
