package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One page of the Shorts feed: its video, texts and buttons, the progress line at the bottom and
 * the loading overlay. position is the adapter position it is bound to; buffered turns true once
 * its player first got ready, so later stalls do not bring the overlay back.
 */
public final class ShortsItem extends RecyclerView.ViewHolder {
    public int position = -1;
    public boolean buffered;
    public PlayerView playerView;
    public TextView title;
    public TextView channelName;
    public ImageView avatar;
    public TextView viewCount;
    public ImageView likeButton;
    public ImageView dislikeButton;
    public TextView likeCount;
    public TextView subscribeButton;
    public View progressLine;
    public View overlay;

    public ShortsItem(View itemView) {
        super(itemView);
    }
}
