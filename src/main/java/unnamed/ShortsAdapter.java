/*
 * Builds and binds the Shorts pager's pages from state kept on the activity. videoIds sets the
 * page count, itemCache supplies each page's details, players holds each position's ExoPlayer, and
 * holders maps a position to the ShortsItem bound there. onCreateViewHolder builds the whole view
 * tree once per holder and stores the views on the ShortsItem, so binding only fills in text,
 * player and controls. onBindViewHolder and onViewRecycled keep holders limited to bound pages;
 * toggleSubscription and ReactionTask look a page up through it to redraw after a background
 * failure.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.landebex.lafz.R;
import com.landebex.lafz.YtShortsActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * The pages of the Shorts feed, one per id in videoIds. Each page is built in code: the video,
 * a loading overlay, the title, channel and subscribe button at the bottom, the like, dislike,
 * comments, share and download buttons on the right (ShortsActionTask 0 to 4) and a progress
 * line. Bound pages are kept in the activity's holders by position.
 */
public final class ShortsAdapter extends RecyclerView.Adapter<ShortsItem> {
    /**
     * The adapter keeps no state of its own; everything it reads or writes lives on this activity.
     */
    public final YtShortsActivity activity;

    public ShortsAdapter(YtShortsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        // The count follows videoIds alone, so a page can exist before its details are in
        // itemCache; onBindViewHolder handles that case.
        return activity.videoIds.size();
    }

    @Override
    public final ShortsItem onCreateViewHolder(ViewGroup parent, int viewType) {
        final YtShortsActivity act = this.activity;
        // Children are added in drawing order, so each later one sits on top: video, spinner,
        // action column, info block, progress line.
        final FrameLayout root = new FrameLayout(act);
        // ViewPager2 needs every page to fill it.
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        root.setBackgroundColor(Color.BLACK);
        final ShortsItem item = new ShortsItem(root);

        final PlayerView playerView = new PlayerView(act);
        // No player is attached here; a holder has no position yet, so onBindViewHolder attaches
        // the page's player.
        playerView.setUseController(false);
        playerView.setShutterBackgroundColor(Color.BLACK);
        root.addView(playerView, new FrameLayout.LayoutParams(-1, -1));
        item.playerView = playerView;

        final ProgressBar overlay = new ProgressBar(act);
        root.addView(overlay, new FrameLayout.LayoutParams(act.dp(48), act.dp(48), Gravity.CENTER));
        item.overlay = overlay;

        final LinearLayout actions = new LinearLayout(act);
        actions.setOrientation(LinearLayout.VERTICAL);
        actions.setGravity(Gravity.CENTER_HORIZONTAL);
        // likeCount serves as the like button's label, so the count appears under the icon, while
        // the other buttons get fixed labels.
        item.likeCount = new TextView(act);
        // Only the like and dislike buttons are kept on the item, so later code can reach them;
        // the other three are not stored.
        item.likeButton = addAction(actions, R.drawable.yt_like, item.likeCount, new ShortsActionTask(act, item, 0));
        item.dislikeButton = addAction(actions, R.drawable.yt_dislike, label("Dislike"), new ShortsActionTask(act, item, 1));
        addAction(actions, R.drawable.yt_comment, label("Comments"), new ShortsActionTask(act, item, 2));
        addAction(actions, R.drawable.yt_share, label("Share"), new ShortsActionTask(act, item, 3));
        addAction(actions, R.drawable.yt_download, label("Download"), new ShortsActionTask(act, item, 4));
        // -2 is WRAP_CONTENT; the column sits at the bottom right, 6dp from the edge and 24dp
        // above the bottom.
        final FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.BOTTOM);
        actionParams.setMargins(0, 0, act.dp(6), act.dp(24));
        root.addView(actions, actionParams);

        final LinearLayout info = new LinearLayout(act);
        info.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout channelRow = new LinearLayout(act);
        channelRow.setOrientation(LinearLayout.HORIZONTAL);
        channelRow.setGravity(Gravity.CENTER_VERTICAL);
        final ImageView avatar = new ImageView(act);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#3D3D3D"));
        avatar.setBackground(circle);
        // Clipping to the outline trims the avatar image to the oval background.
        avatar.setClipToOutline(true);
        channelRow.addView(avatar, new LinearLayout.LayoutParams(act.dp(32), act.dp(32)));
        item.avatar = avatar;
        final TextView channelName = new TextView(act);
        channelName.setTextColor(Color.WHITE);
        channelName.setTextSize(14.0f);
        // Style 1 is Typeface.BOLD.
        channelName.setTypeface(channelName.getTypeface(), 1);
        channelName.setSingleLine(true);
        channelName.setEllipsize(TextUtils.TruncateAt.END);
        channelName.setPadding(act.dp(8), 0, act.dp(8), 0);
        // Zero width with weight 1 gives the name whatever width is left, so the subscribe button
        // keeps its size and a long name is ellipsized.
        channelRow.addView(channelName, new LinearLayout.LayoutParams(0, -2, 1.0f));
        item.channelName = channelName;
        final TextView subscribe = new TextView(act);
        subscribe.setTextSize(13.0f);
        subscribe.setTypeface(subscribe.getTypeface(), 1);
        subscribe.setPadding(act.dp(12), act.dp(6), act.dp(12), act.dp(6));
        // The lambda captures the holder, not a position; toggleSubscription reads item.position
        // at tap time, so a reused holder acts on the page it currently shows.
        subscribe.setOnClickListener(view -> toggleSubscription(item));
        channelRow.addView(subscribe);
        item.subscribeButton = subscribe;
        info.addView(channelRow);
        final TextView title = new TextView(act);
        title.setTextColor(Color.WHITE);
        title.setTextSize(14.0f);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setPadding(0, act.dp(8), 0, act.dp(2));
        info.addView(title);
        item.title = title;
        final TextView viewCount = new TextView(act);
        viewCount.setTextColor(Color.parseColor("#AAAAAA"));
        viewCount.setTextSize(12.0f);
        info.addView(viewCount);
        item.viewCount = viewCount;
        final FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(-1, -2, Gravity.START | Gravity.BOTTOM);
        // The 72dp end margin keeps the text clear of the action column, which is 48dp wide plus
        // its 6dp margin.
        infoParams.setMargins(act.dp(12), 0, act.dp(72), act.dp(24));
        root.addView(info, infoParams);

        final View progressLine = new View(act);
        progressLine.setBackgroundColor(Color.parseColor("#FF0033"));
        // Scaled from the left edge by TaskRunner 13 as the video plays.
        progressLine.setPivotX(0.0f);
        progressLine.setScaleX(0.0f);
        root.addView(progressLine, new FrameLayout.LayoutParams(-1, act.dp(2), Gravity.BOTTOM));
        item.progressLine = progressLine;
        return item;
    }

    /**
     * Binds position: records the holder, hands it the page's player if one exists, and shows the
     * item when it is cached (preparing its player when it is near the current page); otherwise the
     * page stays blank until VideoTask brings the item.
     */
    @Override
    public final void onBindViewHolder(ShortsItem item, int position) {
        final YtShortsActivity act = this.activity;
        // A reused holder may still be recorded under its old position. That entry is removed only
        // if it still points to this holder, so a newer holder bound there is kept.
        if (act.holders.get(item.position) == item) {
            act.holders.remove(item.position);
        }
        item.position = position;
        act.holders.put(position, item);
        final ExoPlayer player = act.players.get(position);
        // False when the page has no player yet; true only when its player is already ready.
        item.buffered = player != null && player.getPlaybackState() == Player.STATE_READY;
        // With no player this passes null, which also detaches the previous page's player from the
        // reused view.
        item.playerView.setPlayer(player);
        // Reset so the previous page's progress does not show.
        item.progressLine.setScaleX(0.0f);
        final String videoId = act.videoIds.get(position);
        final VideoInfo info = act.itemCache.get(videoId);
        if (info != null) {
            act.bindItem(item, info);
            act.preparePlayer(position);
        } else {
            // Clears the reused views so the old page's details do not show while this one loads.
            item.title.setText("");
            item.channelName.setText("");
            item.viewCount.setText("");
            item.avatar.setImageDrawable(null);
            act.updateControls(item);
            YtShortsActivity.loadItem(act, videoId);
        }
    }

    @Override
    public final void onViewRecycled(ShortsItem item) {
        if (activity.holders.get(item.position) == item) {
            activity.holders.remove(item.position);
        }
        // Only the view lets go here; the ExoPlayer stays in players.
        item.playerView.setPlayer(null);
    }

    /**
     * Subscribes to (or leaves) the page's channel: shown at once, sent in the background, put back
     * with a toast when it fails. Signed out, only the sign-in prompt shows.
     */
    public final void toggleSubscription(final ShortsItem item) {
        final YtShortsActivity act = this.activity;
        // getOrNull yields null when the position is no longer within videoIds, and the tap is
        // then ignored.
        final String videoId = (String) CollectionsKt.getOrNull(act.videoIds, item.position);
        final VideoInfo info = videoId != null ? act.itemCache.get(videoId) : null;
        // showSignInPrompt is checked last, so the prompt appears only for a page whose channel is
        // known.
        if (info == null || info.channelUrl.length() == 0 || act.showSignInPrompt()) {
            return;
        }
        // A missing entry counts as not subscribed, so the first tap subscribes.
        final boolean subscribe = !Boolean.TRUE.equals(act.subscriptionStates.get(info.channelUrl));
        // The new state is stored and drawn before the request is sent.
        act.subscriptionStates.put(info.channelUrl, subscribe);
        act.updateControls(item);
        // The channel URL ends with the channel id: https://www.youtube.com/channel/<id>.
        final String channelId = info.channelUrl.substring(info.channelUrl.lastIndexOf('/') + 1);
        // The background job uses only the final values captured here: channelId, subscribe,
        // videoId and info.
        act.executor.execute(() -> {
            try {
                YouTubeRequests.setSubscribed(channelId, subscribe);
            } catch (Throwable error) {
                android.util.Log.w("LafzYt", "subscribe", error);
                act.uiHandler.post(() -> {
                    // Puts back the opposite value, which is the state from before the tap; an
                    // entry that was missing before comes back as false.
                    act.subscriptionStates.put(info.channelUrl, !subscribe);
                    // Looked up again by videoId because the holder may now show another page;
                    // when the page is no longer bound the lookup gives null, and only the state
                    // and the toast change.
                    final ShortsItem bound = act.holders.get(act.videoIds.indexOf(videoId));
                    if (bound != null) {
                        act.updateControls(bound);
                    }
                    Toast.makeText(act, "Could not reach YouTube. Try again.", 0).show();
                });
            }
        });
    }

    private TextView label(String text) {
        // Left unstyled here; addAction sets its colour, size, centring and shadow.
        final TextView label = new TextView(activity);
        label.setText(text);
        return label;
    }

    /** A white icon with its label under it; a tap runs the action. */
    private ImageView addAction(LinearLayout column, int icon, TextView label, Function0 action) {
        final YtShortsActivity act = this.activity;
        final ImageView button = new ImageView(act);
        button.setImageResource(icon);
        // -1 is opaque white (0xFFFFFFFF), tinting the icon.
        button.setColorFilter(-1);
        button.setPadding(act.dp(8), act.dp(8), act.dp(8), act.dp(8));
        button.setOnClickListener(new ActionClickListener(action, 0));
        column.addView(button, new LinearLayout.LayoutParams(act.dp(48), act.dp(48)));
        label.setTextColor(Color.WHITE);
        label.setTextSize(12.0f);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        // A 4px shadow offset 1px down keeps the label readable over bright video.
        label.setShadowLayer(4.0f, 0.0f, 1.0f, Color.BLACK);
        final LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
        // The 14dp gap under each label separates one button from the next.
        labelParams.bottomMargin = act.dp(14);
        column.addView(label, labelParams);
        // The button is returned so that the caller can keep the like and dislike buttons.
        return button;
    }
}
