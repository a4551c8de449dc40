package com.landebex.lafz;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.media3.session.MediaSessionService;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AppPlayer;
import unnamed.AudioSettings;
import unnamed.CachingBitmapFetcher;
import unnamed.ContextBitmapFetcher;
import unnamed.DefaultCallback;
import unnamed.DisplayLimits;
import unnamed.EmptyLists;
import unnamed.LimitedBitmapFetcher;
import unnamed.PendingIntentChecks;
import unnamed.PlaybackController2;
import unnamed.PlaybackTask;
import unnamed.PlayerBuilder;
import unnamed.PlayerCallback2;
import unnamed.PlayerSession;
import unnamed.PlayerSessionImpl;
import unnamed.PlayerStateListener;
import unnamed.ScaledBitmapFetcher;
import unnamed.ServiceRunnable;
import unnamed.SessionBuilder;
import unnamed.SessionControllerInfo;
import unnamed.StateChecks;
import unnamed.VideoInfo;
import unnamed.WrappedPlayer;

/**
 * Media session service that owns one shared player in static fields. Other screens read `player`
 * to pause it, so it is null whenever the service is not alive.
 */
public final class YtPlayerService extends MediaSessionService {

    // The shared player. Volatile for safe cross-thread hand-off.
    public static volatile AppPlayer player;
    public static final PlaybackController2 listenerPool = new PlaybackController2(13);
    /**
     * A single thread, so tasks submitted here run one at a time in submission order.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PlayerCallback2 mediaCache;
    public static int sessionCounter;
    public static volatile VideoInfo currentItem;
    public static boolean isActive;
    public static int maxResolution = 720;
    public static List pendingItems = EmptyLists.EMPTY;
    public static String lastUrl = "";
    public static String lastQuery;
    public static long lastPosition;
    public static boolean resumeEnabled;
    public static SharedPreferences resumePrefs;

    public static final PlaybackTask releaseTask = new PlaybackTask(4);
    public static final DefaultCallback defaultCallback = new DefaultCallback();
    public static final ServiceRunnable startRunnable = new ServiceRunnable(3);

    public PlayerSession mediaSession;

    @Override
    public final PlayerSession onGetSession(SessionControllerInfo controllerInfo) {
        // Every controller gets the same session; after onDestroy this returns null.
        return mediaSession;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        final PlayerBuilder builder = new PlayerBuilder(this);
        final AudioSettings audioAttributes = new AudioSettings(3, 0, 1, 1, 0, false, true);
        // The builder only accepts settings before it is built, so each setter is guarded by this
        // check.
        StateChecks.checkState(!builder.built);
        builder.audioAttributes = audioAttributes;
        builder.handleAudioFocus = true;
        StateChecks.checkState(!builder.built);
        builder.handleAudioBecomingNoisy = true;
        StateChecks.checkState(!builder.built);
        builder.wakeMode = 2;
        builder.wakeModeSet = true;
        final AppPlayer localPlayer = builder.build();
        player = localPlayer;

        // Opened before any listener is attached, so the static prefs are ready once the player
        // can report state.
        resumePrefs = getSharedPreferences("yt_resume", MODE_PRIVATE);

        localPlayer.listeners.add(new PlayerStateListener(localPlayer));

        // Tapping the notification opens the full-screen player UI.
        final PendingIntent sessionActivity = PendingIntent.getActivity(this, 0,
                new Intent(this, YtPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final SessionBuilder sessionBuilder = new SessionBuilder(this, new WrappedPlayer(localPlayer));
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 31) {
            // On API 31 and later the session activity must be an activity PendingIntent;
            // checkArgument throws otherwise.
            StateChecks.checkArgument(PendingIntentChecks.isActivity(sessionActivity));
        }
        sessionBuilder.sessionActivity = sessionActivity;
        StateChecks.checkState(!sessionBuilder.built);
        // Marks the builder as used; any later checkState on it fails.
        sessionBuilder.built = true;

        final Context context = sessionBuilder.context;
        int bitmapSize = (Integer) PlayerSessionImpl.BITMAP_SIZE.get();
        // Below API 27 artwork is at least 320dp; on a display with density 3.0 that is 960 px.
        if (sdk < 27) {
            bitmapSize = Math.max(bitmapSize,
                    (int) TypedValue.applyDimension(1, 320.0F, context.getResources().getDisplayMetrics()));
        }
        if (sessionBuilder.bitmapLoader == null) {
            final ScaledBitmapFetcher baseLoader = new ScaledBitmapFetcher(context);
            // Just under twice the target size, e.g. a bitmapSize of 512 gives 1023.
            baseLoader.maxSize = bitmapSize * 2 - 1;
            sessionBuilder.bitmapLoader = new ContextBitmapFetcher(baseLoader);
        }
        final ScaledBitmapFetcher scaledLoader = new ScaledBitmapFetcher(sessionBuilder.bitmapLoader, bitmapSize, 7);
        sessionBuilder.bitmapLoader = scaledLoader;
        if (sdk == 29) {
            // On API 29 artwork is limited to a sixth of the display size; the limits are computed once.
            final AtomicReference limitsRef = SessionBuilder.DISPLAY_LIMITS;
            DisplayLimits limits = (DisplayLimits) limitsRef.get();
            if (limits == null) {
                final Display defaultDisplay = context.getSystemService(WindowManager.class).getDefaultDisplay();
                final Point size = new Point();
                defaultDisplay.getSize(size);
                final Point realSize = new Point();
                defaultDisplay.getRealSize(realSize);
                final int y = realSize.y;
                final int x = realSize.x;
                // Swaps the axes and subtracts the decoration from the other axis. For example,
                // size 1080x2220 and real size 1080x2340 give a rotated size of 2340x960.
                final int rotatedX = y - (x - size.x);
                final int rotatedY = x - (y - size.y);
                final Point rotated = new Point(rotatedX, rotatedY);
                // With those numbers the limits are max(180, 370) = 370 and max(390, 160) = 390.
                final int[] sizes = {Math.max(size.x / 6, size.y / 6), Math.max(rotated.x / 6, rotated.y / 6)};
                limits = new DisplayLimits(2, sizes);
                // Stored in a static reference, so later sessions skip measuring the display.
                limitsRef.set(limits);
            }
            sessionBuilder.bitmapLoader = new LimitedBitmapFetcher(11, scaledLoader, limits);
        }
        // Caching wraps the whole chain, so cached bitmaps are already scaled and limited.
        sessionBuilder.bitmapLoader = new CachingBitmapFetcher(sessionBuilder.bitmapLoader);

        mediaSession = new PlayerSession(sessionBuilder.context, sessionBuilder.id, sessionBuilder.player,
                sessionBuilder.sessionActivity, sessionBuilder.customLayout, sessionBuilder.mediaButtonPreferences,
                sessionBuilder.commandButtons, sessionBuilder.callback, sessionBuilder.tokenExtras,
                sessionBuilder.sessionExtras, sessionBuilder.bitmapLoader, sessionBuilder.playIfSuppressed,
                sessionBuilder.periodicPositionUpdates);

        // Deferred start; cancelled in onDestroy.
        mainHandler.postDelayed(startRunnable, 500L);
    }

    @Override
    public final void onDestroy() {
        // Both runnables are static, so these calls also cancel work posted by an earlier
        // instance.
        mainHandler.removeCallbacks(startRunnable);
        // Cancel pending release job
        mainHandler.removeCallbacks(releaseTask);

        final PlayerSession session = this.mediaSession;
        if (session != null) {
            final PlayerSessionImpl impl = session.impl;
            // The session is readied for release before its player is released. It is removed from
            // the registry under the shared lock before the session itself is released.
            impl.prepareRelease();
            impl.playerWrapper.player.release();
            try {
                synchronized (PlayerSession.LOCK) {
                    PlayerSession.SESSIONS.remove(session.impl.id);
                }
                session.impl.releaseSession();
            } catch (final Exception ignored) {
            }
        }
        this.mediaSession = null;
        player = null;
        currentItem = null;
        super.onDestroy();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        final AppPlayer p = player;
        // Keeps the service alive after the task is swiped away only while it is playing with a
        // non-empty timeline.
        if (p == null || !p.isPlayWhenReady() || p.currentTimeline().windowCount() == 0) stopSelf();
    }
}
