package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.landebex.lafz.YoutubeActivity;
import com.landebex.lafz.YtPlayerActivity;

import kotlin.jvm.internal.Ref;

/**
 * Touch listener of YoutubeActivity's mini player (kind 0). A sideways drag moves and fades the
 * bar; let go past a third of its width it closes the mini player, else it springs back. A tap
 * hides it and opens the player screen (request 9, whose result may show it again).
 */
public final class MiniPlayerTouchListener implements View.OnTouchListener {
    // Where the touch went down, in screen coordinates
    public final Ref.FloatRef downX;
    public final Ref.FloatRef downY;
    public final YoutubeActivity activity;
    public final int kind;

    public MiniPlayerTouchListener(Ref.FloatRef downX, Ref.FloatRef downY, YoutubeActivity activity, int kind) {
        this.downX = downX;
        this.downY = downY;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        float dx = event.getRawX() - downX.element;
        float dy = event.getRawY() - downY.element;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX.element = event.getRawX();
                downY.element = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(dx);
                view.setAlpha(Math.max(0F, 1F - Math.abs(dx) / Math.max(1, view.getWidth())));
                return true;
            case MotionEvent.ACTION_UP: {
                int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
                if (Math.abs(dx) > view.getWidth() / 3F) {
                    new ActivityAction(activity, 0).invoke();
                } else if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    activity.hideMiniPlayer();
                    activity.startActivityForResult(new Intent(activity, YtPlayerActivity.class), 9);
                } else {
                    view.animate().translationX(0F).alpha(1F).setDuration(150).start();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                view.animate().translationX(0F).alpha(1F).setDuration(150).start();
                return true;
            default:
                return false;
        }
    }
}
