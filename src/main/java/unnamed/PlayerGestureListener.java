/*
 * Handles taps on YtPlayerActivity's player screen. A double tap outside the controls seeks the
 * shared ExoPlayer held by YtPlayerService ten seconds forward or back, depending on which side of
 * the frame was hit. It then shows a fading seek bubble on that side. A confirmed single tap
 * outside the controls, when not in picture-in-picture, toggles the controls.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtPlayerService;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Activity whose views and control helpers both gestures read and change.
     */
    public final YtPlayerActivity activity;

    public PlayerGestureListener(YtPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        YtPlayerActivity ytPlayerActivity = this.activity;
        // Taps that land on the controls are not consumed here.
        if (YtPlayerActivity.isTouchOnControls(ytPlayerActivity, e)) {
            return false;
        }
        PlaybackController controller = YtPlayerService.controller;
        ExoPlayer playerWrapper = YtPlayerService.player;
        // Without a player there is nothing to seek, so the gesture is not consumed.
        if (playerWrapper == null) {
            return false;
        }
        View frame = ytPlayerActivity.frameLayout;
        if (frame == null) {
            Intrinsics.throwUninitializedPropertyAccessException("frame");
            throw null;
        }
        int width = frame.getWidth();
        // The right 40% of the frame seeks forward, the left 40% seeks back; the middle is ignored.
        int direction;
        // With a 1000-pixel-wide frame, x = 700 seeks forward, x = 300 seeks back, and x = 500
        // returns false.
        if (e.getX() > ((float) width) * 0.6f) {
            direction = 1;
        } else if (e.getX() < ((float) width) * 0.4f) {
            direction = 0;
        } else {
            return false;
        }
        // Example: at 5,000 ms a back seek gives -5,000, which the clamp below raises to 0. A
        // forward seek near the end is capped at the duration.
        long currentPosition = playerWrapper.getCurrentPosition() + (direction == 1 ? 10000 : -10000);
        // Duration is floored at 0, so the range check cannot fail. If the player reports a
        // negative duration, every seek target clamps to 0.
        long duration = Math.max(0L, playerWrapper.getDuration());
        if (!(duration >= 0)) {
            throw new IllegalArgumentException(("Cannot coerce value to an empty range: maximum " + duration + " is less than minimum 0.").toString());
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        } else if (currentPosition > duration) {
            currentPosition = duration;
        }
        playerWrapper.seekTo(currentPosition);
        TextView bubbleText = ytPlayerActivity.seekBubble;
        if (bubbleText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBubble");
            throw null;
        }
        bubbleText.setText(direction == 1 ? "10 seconds  ▶▶" : "◀◀  10 seconds");
        View bubbleToPlace = ytPlayerActivity.seekBubble;
        if (bubbleToPlace == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBubble");
            throw null;
        }
        ViewGroup.LayoutParams layoutParams = bubbleToPlace.getLayoutParams();
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
        // 8388613 and 8388611 are Android's Gravity.END and Gravity.START, and 16 is
        // CENTER_VERTICAL, so the bubble sits at mid-height on the tapped side.
        frameParams.gravity = (direction == 1 ? 8388613 : 8388611) | 16;
        bubbleToPlace.setLayoutParams(frameParams);
        View bubbleToStop = ytPlayerActivity.seekBubble;
        if (bubbleToStop == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBubble");
            throw null;
        }
        // Cancelling any running fade and resetting alpha first lets a quick second double tap
        // restart the bubble fully visible.
        bubbleToStop.animate().cancel();
        View bubbleToReset = ytPlayerActivity.seekBubble;
        if (bubbleToReset == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBubble");
            throw null;
        }
        bubbleToReset.setAlpha(1.0f);
        View bubbleToShow = ytPlayerActivity.seekBubble;
        if (bubbleToShow == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBubble");
            throw null;
        }
        bubbleToShow.setVisibility(View.VISIBLE);
        View bubbleToFade = ytPlayerActivity.seekBubble;
        if (bubbleToFade == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBubble");
            throw null;
        }
        // The bubble stays opaque for 600 ms, then fades out over 300 ms before the end action
        // runs.
        ViewPropertyAnimator fadeAnimator = bubbleToFade.animate().alpha(0.0f).setStartDelay(600L).setDuration(300L);
        YtPlayerActivity screen = this.activity;
        fadeAnimator.withEndAction(new AnimationEndAction(screen, 6));
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        YtPlayerActivity ytPlayerActivity = this.activity;
        // In picture-in-picture mode, single taps are left unhandled.
        if (ytPlayerActivity.isInPictureInPictureMode() || YtPlayerActivity.isTouchOnControls(ytPlayerActivity, e)) {
            return false;
        }
        View controls = ytPlayerActivity.controls;
        if (controls == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controls");
            throw null;
        }
        // Visible controls are hidden and hidden ones shown, so each confirmed tap flips their
        // state.
        if (controls.getVisibility() == View.VISIBLE) {
            ytPlayerActivity.hideControls();
        } else {
            ytPlayerActivity.showControls();
        }
        return true;
    }
}
