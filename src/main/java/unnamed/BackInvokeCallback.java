/*
 * Sends a registered back gesture to one screen's back handling. The activity is cast to the type
 * that its kind expects, so the kind and the activity given at construction have to match.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;

import com.landebex.lafz.InstagramActivity;
import com.landebex.lafz.YoutubeActivity;

/**
 * The back gesture (API 33+) of the screens, selected by kind: 1 InstagramActivity.handleBackPress,
 * 2 YoutubeActivity.handleBack, 4 (Shorts) the activity's own onBackPressed.
 */
public final class BackInvokeCallback implements OnBackInvokedCallback {
    public final Activity activity;
    public final int kind;

    public BackInvokeCallback(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onBackInvoked() {
        // Any kind other than 1 or 2 falls through to the default, so it acts like a plain back
        // press on the activity.
        switch (kind) {
            case 1:
                ((InstagramActivity) activity).handleBackPress();
                return;
            case 2:
                ((YoutubeActivity) activity).handleBack();
                return;
            default:
                activity.onBackPressed();
        }
    }
}
