/*
 * Shows a vertical swipe feed of short videos, one page per id in videoIds, starting from the id
 * passed in the launching intent. Video details are fetched on a four-thread pool into itemCache.
 * Each page's ExoPlayer is built only once its details are cached. After a page change, players
 * are kept only for the current page and its two neighbours, and only the current one plays while
 * the activity is resumed. More ids are requested as the user nears the end of the list. Like,
 * dislike and subscribe state are kept per video or channel and redrawn through updateControls,
 * and a reaction only goes through when a YouTube sign-in cookie is present. The shared service
 * player is paused on create and on resume so that it does not play alongside the feed.
 */
package com.landebex.lafz;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MergingMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.ui.PlayerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.ScreenClickListener;
import unnamed.BackInvokeCallback;
import unnamed.CountFormat;
import unnamed.DataSourceFactory;
import unnamed.ImageLoader;
import unnamed.InsetsListener;
import unnamed.LicenseChecker;
import unnamed.LikeStatus;
import unnamed.MatcherUtils;
import unnamed.MoreShortsTask;
import unnamed.PostedAction;
import unnamed.ReactionTask;
import unnamed.RegexMatch;
import unnamed.ShortPlayerListener;
import unnamed.ShortsAdapter;
import unnamed.ShortsItem;
import unnamed.ShortsPageCallback;
import unnamed.TaskRunner;
import unnamed.VideoInfo;
import unnamed.VideoTask;
import unnamed.ViewCountTask;
import unnamed.YouTubeRequests;

public final class YtShortsActivity extends Activity {

    public static final int INITIAL_POSITION = 0;
    /**
     * Set in onResume and cleared in onPause; it gates autoplay in preparePlayer, onPageSelected
     * and onResume.
     */
    public boolean isResumed;
    public ViewPager2 pager;
    /**
     * Handed to each MoreShortsTask together with the last id; no method here assigns it, so it
     * starts as null.
     */
    public String continuation;
    /**
     * Set before each MoreShortsTask is queued so that onPageSelected does not queue another while
     * it is true; nothing here clears it.
     */
    public boolean isLoadingMore;

    /**
     * Runs every fetch task; onDestroy shuts it down with shutdownNow, so tasks still queued at
     * that point never run.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4);

    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Page index to video id; the integer keys of players and holders are indexes into this list.
     */
    public final ArrayList<String> videoIds = new ArrayList<>();
    public final ConcurrentHashMap<String, VideoInfo> itemCache = new ConcurrentHashMap<>();
    /**
     * Ids already queued for a detail fetch; Set.add returns false for a duplicate, so loadItem
     * queues at most one VideoTask per id while the id stays here.
     */
    public final ConcurrentHashMap.KeySetView<String, Boolean> pendingIds = ConcurrentHashMap.newKeySet();
    /**
     * Keyed by page position; after managePlayers(p) it holds no keys outside p-1..p+1.
     */
    public final HashMap<Integer, ExoPlayer> players = new HashMap<>();
    /**
     * Keyed by page position, so a player built after its page is bound can still be attached to
     * that page's PlayerView.
     */
    public final HashMap<Integer, ShortsItem> holders = new HashMap<>();
    /**
     * Local reaction per video id, updated before the network task runs so the buttons change at
     * once.
     */
    public final HashMap<String, LikeStatus> reactions = new HashMap<>();
    public final HashMap<String, Boolean> subscriptionStates = new HashMap<>();
    /**
     * Stays -1 until the first page is selected. Until then preparePlayer(0) still passes its
     * distance check (|0 - (-1)| = 1), but it builds a player without audio focus and without
     * playWhenReady.
     */
    public int currentPosition = -1;

    /**
     * Posted in onResume and removed in onPause, so it runs only while the activity is in the
     * foreground.
     */
    public final TaskRunner playbackTick = new TaskRunner(this, 13);
    public final ConcurrentHashMap<String, Long> viewCounts = new ConcurrentHashMap<>();

    /**
     * Truncates toward zero: with a density of 2.75, dp(16) gives 44.
     */
    public final int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density); }

    /**
     * Only API 30 and above get padding from the system bar insets; older releases leave the
     * view's padding as it is.
     */
    public static void applyInsets(View view, WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT >= 30) {
            Insets insets = windowInsets.getInsets(android.view.WindowInsets.Type.systemBars());
            view.setPadding(0, insets.top, 0, insets.bottom);
        }
    }

    /**
     * The sign-in check comes before any change, so a signed-out tap leaves the stored status and
     * the buttons as they were. The previous status, NONE when none was stored, goes to
     * ReactionTask together with the new one.
     */
    public static final void applyReaction(YtShortsActivity ytShortsActivity, ShortsItem holder, LikeStatus status) {
        final HashMap<String, LikeStatus> hashMap = ytShortsActivity.reactions;
        final List<String> list = ytShortsActivity.videoIds;
        final String vid = (String) CollectionsKt.getOrNull(list, holder.position);
        if (vid == null || ytShortsActivity.showSignInPrompt()) return;

        LikeStatus prev = hashMap.get(vid);
        if (prev == null) prev = LikeStatus.NONE;

        hashMap.put(vid, status);
        ytShortsActivity.updateControls(holder);
        ytShortsActivity.executor.execute(new ReactionTask(vid, status, ytShortsActivity, prev));
    }

    public static void loadItem(YtShortsActivity ytShortsActivity, String videoId) {
        // A cached item needs no fetch; otherwise the id must be new to pendingIds before a task
        // is queued.
        if (ytShortsActivity.itemCache.get(videoId) != null) return;
        if (ytShortsActivity.pendingIds.add(videoId)) ytShortsActivity.executor.execute(new VideoTask(videoId, ytShortsActivity, 0));
    }

    /**
     * Returns true, after showing a long toast, when no cookie can be read or extractSapisid finds
     * nothing in it; returns false when signed in.
     */
    public final boolean showSignInPrompt() {
        String cookie = null;
        try {
            cookie = CookieManager.getInstance().getCookie("https://www.youtube.com");
        } catch (Throwable th) {
            // Cookie store unavailable: treated as signed out.
        }
        if ((cookie != null ? YouTubeRequests.extractSapisid(cookie) : null) != null) return false;
        Toast.makeText(this, "Sign in on the YouTube screen first (profile \u2192 Sign in)", 1).show();
        return true;
    }

    public final void bindItem(ShortsItem holder, VideoInfo item) {
        final String uploader = item.uploader;

        // A cached view count is shown at once; otherwise a ViewCountTask is queued and the field
        // is left as it was.
        final Long vc = this.viewCounts.get(item.videoId);
        if (vc != null) {
            final long views = vc;
            holder.viewCount.setText(CountFormat.format(views));
        } else {
            executor.execute(new ViewCountTask(item, this));
        }

        // Builds a handle by removing the spaces from the uploader name, so "My Channel" becomes
        // "@MyChannel".
        holder.channelName.setText("@".concat(StringsKt.replace(uploader, " ", "", false)));
        ImageLoader.display(item.avatar, holder.avatar, uploader);
        holder.title.setText(item.title);
        updateControls(holder);
    }

    public final void updateControls(ShortsItem holder) {
        final TextView subscribeButton = holder.subscribeButton;
        final String vid = (String) CollectionsKt.getOrNull(this.videoIds, holder.position);
        // No comment target when the holder's position lies outside videoIds.
        if (vid == null) return;
        final VideoInfo item = this.itemCache.get(vid);
        LikeStatus status = this.reactions.get(vid);
        if (status == null) status = LikeStatus.NONE;

        final ImageView likeButton = holder.likeButton;
        // The colour -1 is opaque white; the active reaction is tinted blue.
        likeButton.setColorFilter(status == LikeStatus.LIKE ? Color.parseColor("#3EA6FF") : -1);
        holder.dislikeButton.setColorFilter(status == LikeStatus.DISLIKE ? Color.parseColor("#3EA6FF") : -1);

        // -1 marks an unknown count, which shows the text "Like" instead of a number. A known
        // count is shown one higher while the local status is LIKE, so 1200 appears as the
        // formatted 1201.
        long likes = item != null ? item.likes : -1L;
        if (likes >= 0L && status == LikeStatus.LIKE) ++likes;
        holder.likeCount.setText(likes >= 0L ? CountFormat.format(likes) : "Like");

        // The subscription state is looked up by the channel URL, so every short from the same
        // channel shows the same state.
        final boolean subscribed = item != null && Intrinsics.areEqual(this.subscriptionStates.get(item.channelUrl), Boolean.TRUE);
        subscribeButton.setText(subscribed ? "Subscribed" : "Subscribe");

        int color;
        // Subscribed gives white text on a translucent white pill; otherwise the text is black
        // (-16777216) on an opaque white pill.
        if (subscribed) color = -1;
        else color = -16777216;
        subscribeButton.setTextColor(color);

        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(this.dp(16));
        if (subscribed) color = Color.parseColor("#59FFFFFF");
        else color = -1;
        gradientDrawable.setColor(color);
        subscribeButton.setBackground(gradientDrawable);
    }

    /**
     * position must be a valid index into videoIds. An uncached item only triggers a fetch. A cached
     * item gets a player only if it is within one page of the current one.
     */
    public final void preparePlayer(final int position) {
        final Integer value = position;
        // A page that already has a player is left alone, so repeated calls for the same position
        // cost nothing.
        if (this.players.containsKey(value)) return;
        final VideoInfo fromCache = this.itemCache.get(this.videoIds.get(position));

        if (fromCache == null) {
            // The fetch is queued even for a page far from the current one; only the player build
            // below is limited by distance.
            loadItem(this, this.videoIds.get(position));
            return;
        }
        final String audioUrl = fromCache.audio;
        final LinkedHashMap videoStreams = fromCache.qualities;
        // Builds players only for the current page and its direct neighbours.
        if (Math.abs(position - this.currentPosition) > 1) return;
        final ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
        final AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).setUsage(C.USAGE_MEDIA).build();
        final boolean isCurrent = position == this.currentPosition;
        // Only the player for the current page handles audio focus.
        builder.setAudioAttributes(audioAttributes, isCurrent);

        final ExoPlayer player = builder.build();
        // Each short loops until the user swipes away.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        final DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        httpFactory.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:140.0) Gecko/20100101 Firefox/140.0");
        httpFactory.setAllowCrossProtocolRedirects(true);
        final DataSourceFactory dataSourceFactory = new DataSourceFactory(httpFactory);
        final DefaultExtractorsFactory extractors = new DefaultExtractorsFactory();

        final ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractors);
        // Only streams up to 1080p are considered; the highest of them is played.
        final ArrayList<Integer> qualities = new ArrayList<>();
        // For instance, keys {360, 720, 1440} leave {360, 720}, so 720 is chosen.
        for (final Object key : videoStreams.keySet()) {
            if (((Number) key).intValue() <= 1080) qualities.add((Integer) key);
        }
        final Integer quality = (Integer) CollectionsKt.maxOrNull(qualities);
        MediaSource source;
        // A chosen video quality plus a non-empty audio URL are played as two merged sources.
        // Otherwise the single muxed URL is used, for example when every quality is above 1080 or
        // the audio URL is empty.
        if (quality != null && audioUrl.length() > 0) {
            final Object videoUrl = videoStreams.get(quality);
            final MediaSource[] elements = {sourceFactory.createMediaSource(MediaItem.fromUri((String) videoUrl)), sourceFactory.createMediaSource(MediaItem.fromUri(audioUrl))};
            source = new MergingMediaSource(elements);
        } else {
            source = sourceFactory.createMediaSource(MediaItem.fromUri(fromCache.muxed));
        }
        final List<MediaSource> singletonList = Collections.singletonList(source);
        // The true argument resets the position, so a rebuilt player starts from the beginning.
        player.setMediaSources(singletonList, true);
        player.addListener(new ShortPlayerListener(this, position, fromCache, quality, player, sourceFactory));

        player.prepare();
        // A neighbouring player buffers but stays paused until its page becomes current.
        player.setPlayWhenReady(position == this.currentPosition && this.isResumed);

        this.players.put(Integer.valueOf(position), player);
        final ShortsItem holder = this.holders.get(value);
        // Attaches the new player to the page's view when that page is already bound.
        if (holder != null) {
            final PlayerView playerView = holder.playerView;
            if (playerView != null) {
                playerView.setPlayer(player);
            }
        }
    }

    /**
     * Releases players more than one page from position, then prepares position-1..position+1 within
     * bounds. With position = 5, players 3 and 7 go and 4, 5, 6 are ensured.
     */
    public final void managePlayers(int position) {
        final HashMap<Integer, ExoPlayer> players = this.players;
        // Keys are gathered first and removed afterwards, because removing from the HashMap while
        // iterating its entry set would throw ConcurrentModificationException.
        final ArrayList<Integer> list = new ArrayList<Integer>();
        for (final Map.Entry<Integer, ExoPlayer> next : players.entrySet()) {
            if (Math.abs(next.getKey() - position) > 1) list.add(next.getKey());
        }
        final Iterator<Integer> iterator = list.iterator();
        while (iterator.hasNext()) {
            final ExoPlayer removed;
            // Each player leaving the map is released, which frees its decoders and network
            // connections.
            if ((removed = this.players.remove(iterator.next())) != null) removed.release();
        }
        int page = position - 1;
        final int lastPage = position + 1;
        if (page <= lastPage) while (true) {
            // Out-of-range neighbours are skipped: at position 0 with three ids, only 0 and 1 are
            // prepared.
            if (page >= 0 && page < this.videoIds.size()) {
                this.preparePlayer(page);
            }
            if (page == lastPage) {
                break;
            }
            ++page;
        }
    }

    public final void onPageSelected(final int currentPosition) {
        // Must be set before managePlayers, since preparePlayer measures distance and chooses
        // focus and autoplay from currentPosition.
        this.currentPosition = currentPosition;
        for (final Map.Entry<Integer, ExoPlayer> entry : this.players.entrySet()) {
            final int i = ((Number) entry.getKey()).intValue();
            final ExoPlayer exoPlayer = entry.getValue();
            // Pages other than the current one are paused and rewound, so swiping back restarts
            // them from the beginning.
            if (i != currentPosition) {
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.seekTo(0L);
            }
        }
        this.managePlayers(currentPosition);
        final ExoPlayer currentPlayer = this.players.get(currentPosition);
        // A player built inside managePlayers has already been told to play; this also resumes a
        // kept player that was paused earlier.
        if (currentPlayer != null && this.isResumed) {
            currentPlayer.setPlayWhenReady(true);
        }

        // Fetch more shorts when nearing the end of the list.
        if (this.videoIds.size() - 4 <= currentPosition && !this.isLoadingMore) {
            // With ten ids, reaching index 6 (10 - 4) queues the next batch, starting after the
            // last id.
            this.isLoadingMore = true;
            final String lastId = (String) CollectionsKt.last(this.videoIds);
            this.executor.execute(new MoreShortsTask(this.continuation, lastId, this));
        }

        // Prefetches details for the current page and up to three after it, clamped to the list:
        // with five ids at index 3, only indexes 3 and 4 are loaded.
        for (int j = Math.min(this.videoIds.size() - 1, currentPosition + 3), ii = currentPosition; ii <= j; ++ii) {
            loadItem(this, this.videoIds.get(ii));
        }

        final String videoId = (String) CollectionsKt.getOrNull(this.videoIds, currentPosition);
        // Runs once per video that has no stored reaction, and only when a SAPISID or
        // __Secure-3PAPISID cookie value is found; the second cookie is tried only when the first
        // is missing.
        if (videoId != null && !this.reactions.containsKey(videoId)) {
            String apisid = null;
            String cookie = null;
            try {
                cookie = CookieManager.getInstance().getCookie("https://www.youtube.com");
            } catch (Throwable th) {
                // Cookie store unavailable: treated as signed out.
            }
            if (cookie != null) {
                final Pattern compile = Pattern.compile("(?:^|;\\s*)SAPISID=([^;]+)");
                final Matcher matcher = compile.matcher(cookie);
                final RegexMatch match = MatcherUtils.find(matcher, 0, cookie);
                String sapisid;
                if (match != null && (sapisid = match.getGroupValues().get(1)) != null) {
                    apisid = sapisid;
                } else {
                    final Pattern securePattern = Pattern.compile("(?:^|;\\s*)__Secure-3PAPISID=([^;]+)");
                    final Matcher secureMatcher = securePattern.matcher(cookie);
                    final RegexMatch secureMatch = MatcherUtils.find(secureMatcher, 0, cookie);
                    if (secureMatch != null) {
                        apisid = secureMatch.getGroupValues().get(1);
                    }
                }
            }
            if (apisid != null) {
                // Mode 1 of VideoTask is queued for the current video only in the signed-in case
                // above.
                this.executor.execute(new VideoTask(videoId, this, 1));
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Closes the screen directly; on API 33 and above the callback registered in onCreate
        // handles back gestures.
        this.finish();
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Closes at once when the license check fails, before any view or fetch is set up.
        if (!LicenseChecker.isValid(this)) {
            finish();
            return;
        }
        getWindow().setStatusBarColor(-16_777_216);
        getWindow().setNavigationBarColor(-16777216);
        // Pauses the background service's player so that its audio does not mix with the shorts.
        final ExoPlayer player = YtPlayerService.player;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        final String stringExtra = this.getIntent().getStringExtra("id");
        // Without an "id" extra there is no first page, so the activity closes.
        if (stringExtra == null) {
            finish();
            return;
        }
        this.videoIds.add(stringExtra);
        final ViewPager2 viewPager2 = new ViewPager2(this);
        // Orientation 1 is vertical paging; an offscreen limit of 1 keeps the pages next to the
        // current one bound.
        viewPager2.setOrientation(1);
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setBackgroundColor(-16_777_216);
        viewPager2.setAdapter(new ShortsAdapter(this));
        final ShortsPageCallback pageCallback = new ShortsPageCallback(this);
        viewPager2.registerOnPageChangeCallback(pageCallback);
        this.pager = viewPager2;

        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(-16_777_216);
        final View pagerChild = pager;
        frameLayout.addView(pagerChild, new FrameLayout.LayoutParams(-1, -1));

        final ImageButton backButton = new ImageButton(this);
        backButton.setImageResource(R.drawable.yt_back);
        backButton.setColorFilter(-1);
        backButton.setBackgroundColor(0);
        backButton.setContentDescription("Back");
        backButton.setOnClickListener(new ScreenClickListener(this, 7));
        // A 48dp back button placed at the top start corner (gravity 8388659 is TOP | START).
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.dp(48), this.dp(48), 8388659);
        layoutParams.setMargins(this.dp(4), this.dp(4), 0, 0);
        frameLayout.addView(backButton, layoutParams);

        final TextView middleButton = new TextView(this);
        middleButton.setText("Shorts");
        middleButton.setTextColor(-1);
        middleButton.setTextSize(20.0f);
        // Style 1 is bold.
        middleButton.setTypeface(middleButton.getTypeface(), 1);
        middleButton.setShadowLayer(6.0f, 0.0f, 1.0f, -16777216);
        final FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2, 8388659);
        titleParams.setMargins(this.dp(54), this.dp(13), 0, 0);
        frameLayout.addView(middleButton, titleParams);
        this.setContentView(frameLayout);
        frameLayout.setOnApplyWindowInsetsListener(new InsetsListener(1));
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and above, back gestures go through this callback at default priority.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, new BackInvokeCallback(this, 4));
        }

        loadItem(this, stringExtra);
        // videoIds holds only the starting id here, so the first batch is requested after it.
        if (!this.isLoadingMore) {
            this.isLoadingMore = true;
            final String lastId = (String) CollectionsKt.last(this.videoIds);
            this.executor.execute(new MoreShortsTask(this.continuation, lastId, this));
        }

        final View pagerView = pager;
        // Runs after the pager is attached and laid out.
        pagerView.post(new PostedAction(this, 10));
    }

    @Override
    public final void onPause() {
        this.isResumed = false;
        // Every player is paused, not only the current one, and the tick stops while the screen is
        // hidden.
        for (final ExoPlayer player : this.players.values()) {
            player.setPlayWhenReady(false);
        }
        uiHandler.removeCallbacks(playbackTick);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.isResumed = true;

        // Paused again on every resume, in case the service player was started while this screen
        // was in the background.
        final ExoPlayer player = YtPlayerService.player;
        if (player != null) {
            player.setPlayWhenReady(false);
        }

        // No player is found when currentPosition is still -1 or the current page's player is not
        // built yet.
        final ExoPlayer exoPlayer = this.players.get(this.currentPosition);
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }

        uiHandler.post(playbackTick);
    }

    @Override
    public final void onDestroy() {
        // A null token removes every pending callback and message, the playback tick included,
        // before the players are released.
        uiHandler.removeCallbacksAndMessages(null);

        for (final ExoPlayer next : this.players.values()) {
            next.release();
        }

        this.players.clear();
        this.executor.shutdownNow();
        super.onDestroy();
    }
}
