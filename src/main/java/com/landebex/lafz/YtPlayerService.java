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

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import unnamed.PlaybackController;
import unnamed.PlaybackTask;
import unnamed.PlayerStateListener;
import unnamed.VideoInfo;

/**
 * Media session service that owns one shared player in static fields. Other screens read `player`
 * to pause it, so it is null whenever the service is not alive.
 */
public final class YtPlayerService extends MediaSessionService {

    // The shared player. Volatile for safe cross-thread hand-off.
    public static volatile ExoPlayer player;
    public static final PlaybackController controller = new PlaybackController(13);
    /**
     * A single thread, so tasks submitted here run one at a time in submission order.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Told of each load: (null, "Loading…"), (video, "") once it plays, or (null, error). */
    public static Function2<VideoInfo, String, Unit> mediaCache;
    public static int sessionCounter;
    public static volatile VideoInfo currentItem;
    public static boolean isActive;
    public static int maxResolution = 720;
    public static List pendingItems = CollectionsKt.emptyList();
    public static String lastUrl = "";
    public static String lastQuery;
    public static long lastPosition;
    public static boolean resumeEnabled;
    public static SharedPreferences resumePrefs;

    public static final PlaybackTask releaseTask = new PlaybackTask(4);
    public static final ArrayDeque<String> defaultCallback = new ArrayDeque<>();
    public static final PlaybackTask startRunnable = new PlaybackTask(3);

    public MediaSession mediaSession;

    @Override
    public final MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        // Every controller gets the same session; after onDestroy this returns null.
        return mediaSession;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Focus is handled for movie content played as media; playback pauses when the output
        // becomes noisy, and a network wake lock is held while playing.
        final ExoPlayer localPlayer = new ExoPlayer.Builder(this)
                .setAudioAttributes(new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).setUsage(C.USAGE_MEDIA).build(), true)
                .setHandleAudioBecomingNoisy(true).setWakeMode(C.WAKE_MODE_NETWORK).build();
        player = localPlayer;

        // Opened before any listener is attached, so the static prefs are ready once the player
        // can report state.
        resumePrefs = getSharedPreferences("yt_resume", MODE_PRIVATE);

        localPlayer.addListener(new PlayerStateListener(localPlayer));

        // Tapping the notification opens the full-screen player UI.
        final PendingIntent sessionActivity = PendingIntent.getActivity(this, 0,
                new Intent(this, YtPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mediaSession = new MediaSession.Builder(this, localPlayer).setSessionActivity(sessionActivity).build();
        // Added to the service, so that media3 shows its notification and keeps it in the foreground.
        addSession(mediaSession);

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

        final MediaSession session = this.mediaSession;
        if (session != null) {
            // The player is released before the session.
            session.getPlayer().release();
            session.release();
        }
        this.mediaSession = null;
        player = null;
        currentItem = null;
        super.onDestroy();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        final ExoPlayer p = player;
        // Keeps the service alive after the task is swiped away only while it is playing with a
        // non-empty timeline.
        if (p == null || !p.getPlayWhenReady() || p.getCurrentTimeline().getWindowCount() == 0) stopSelf();
    }
}