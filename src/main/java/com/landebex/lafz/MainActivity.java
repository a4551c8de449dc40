/*
 * Connects the page's method channels to native work and to the download notification.
 * configureFlutterEngine opens one channel per name in CHANNELS and keeps the tool,
 * download-intent and engine channels for later pushes. onDownloadProgress records a job's percent
 * in DownloadService.activeDownloads, refreshes the notification at most once a second and posts
 * the report to the main thread. Intents and activity results complete pending MethodResult
 * handlers, clearing each after its answer. initLibraries installs the engine and initialises
 * youtube-dl and FFmpeg once per activity.
 */
package com.landebex.lafz;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yausername.ffmpeg.FFmpeg;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.flutter.plugins.firebase.messaging.MessagingPlugin;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.BaseActivity;
import unnamed.FlutterEngine;
import unnamed.LicenseChannelHandler;
import unnamed.MethodCall;
import unnamed.MethodChannel;
import unnamed.EngineInstaller;
import unnamed.MediaItem;
import unnamed.ShortcutHelper;
import unnamed.EngineProgressCallback;
import unnamed.ProgressUpdateTask;
import unnamed.MethodResult;
import unnamed.ReplySuccessTask;
import unnamed.SystemHelper;
import unnamed.DeferredTask;

// Main screen: forwards download progress to the download notification and hands the results of
// platform calls back to the page on the main thread.
public final class MainActivity extends BaseActivity {

    public static final int zeroValue;

    /**
     * Volatile so the unlocked first check in initLibraries sees a set done by another thread.
     */
    public volatile boolean initialized;

    /**
     * Unbounded cached pool: each concurrent job may get its own thread.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Pending completion handlers for platform calls.
    public MethodResult downloadCallback;
    /**
     * Set to channels[5], the "lafz/sites" channel.
     */
    public MethodChannel downloadIntentCallback;
    public MethodResult screenRecordCallback;
    /**
     * Set to channels[0], the "lafz/shortcuts" channel.
     */
    public MethodChannel toolCallback;
    // The engine channel: download progress and engine install progress go to the page on it.
    public MethodChannel engineChannel;

    static {
        zeroValue = 0;
    }

    /**
     * A null status skips the map and notification work, but the report is still posted at the
     * end. The percent is truncated, so 42.9 becomes 42.
     */
    public static void onDownloadProgress(String status, MainActivity activity, String id, float percent, long eta, String line) {
        if (status != null) {
            Context ctx = activity.getApplicationContext();
            LinkedHashMap map = DownloadService.activeDownloads;
            Pair entry;
            int progress = (int) (percent);
            synchronized (map) {
                // Only ids already in the map are updated; an unknown id is never added here, and
                // no notification follows for it.
                entry = (Pair) map.get(id);
                if (entry != null) {
                    Object title = entry.getFirst();
                    map.put(id, new Pair(title, progress));
                }
            }
            if (entry != null) {
                // Throttle: update the notification at most once per second.
                long now = System.currentTimeMillis();
                // lastNotifyTime is static and shared by all jobs, so two downloads together still
                // refresh the notification at most once per second.
                if (now - DownloadService.lastNotifyTime >= 1000L) {
                    DownloadService.lastNotifyTime = now;

                    String speed = null;
                    // From "[download]  42.3% of 10MiB at 1.2MiB/s ETA 00:05" it captures
                    // "1.2MiB/s", giving "42%  ·  1.2MiB/s"; with no match the text is just "42%".
                    Pattern speedPattern = Pattern.compile("at\\s+(\\S+/s)");
                    Matcher speedMatcher = speedPattern.matcher(line);
                    if (speedMatcher.find() && (speed = speedMatcher.group(1)) != null) {
                        speed = progress + "%  ·  " + speed;
                    } else {
                        speed = progress + "%";
                    }
                    DownloadService.progressText = speed;

                    try {
                        // a failing progress notification must not fail the download
                        Notification notif = SystemHelper.buildDownloadNotification(ctx);
                        Object notifMgr = ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                        ((NotificationManager) notifMgr).notify(DownloadService.NOTIF_ID, notif);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        // Runs for every report, whether or not the notification was touched.
        activity.mainHandler.post(new ProgressUpdateTask(activity, id, percent, eta, line));
    }

    // The page's channels, one per LicenseChannelHandler process: the index is the process.
    public static final String[] CHANNELS = {"lafz/shortcuts", "lafz/self", "lafz/license", "lafz/screen",
            "lafz/voice", "lafz/sites", "lafz/engine", "lafz/instagram", "lafz/status", "lafz/publish"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A shortcut or a link that starts the app is handled as one that reaches it while open.
        onNewIntent(getIntent());
    }

    @Override
    public void configureFlutterEngine(FlutterEngine engine) {
        // The handler gets the channel's index, and fields are read below by position (0, 5, 6),
        // so reordering CHANNELS changes which channel each field holds.
        MethodChannel[] channels = new MethodChannel[CHANNELS.length];
        for (int i = 0; i < CHANNELS.length; i++) {
            channels[i] = new MethodChannel(engine, CHANNELS[i]);
            channels[i].setMethodCallHandler(new LicenseChannelHandler(this, i));
        }
        // The firebase_messaging plugin has its own channel.
        new MessagingPlugin(this, engine);
        toolCallback = channels[0];
        downloadIntentCallback = channels[5];
        engineChannel = channels[6];
    }

    public static void onYtdlError(MethodCall call, MainActivity activity, MethodResult completion, Throwable error) {
        String tag = "LafzYtdl";
        String callName = call.method;
        Log.e(tag, callName + " failed", error);
        // Failures are logged on this thread, and the completion is finished on the main thread
        // with the "ytdl" tag.
        activity.mainHandler.post(new DeferredTask(10, completion, "ytdl", error));
    }

    public static void onYtdlSuccess(MainActivity activity, MethodResult completion, Object reply) {
        // The successful reply is likewise delivered on the main thread.
        activity.mainHandler.post(new ReplySuccessTask(completion, reply, 1));
    }

    public static void onIgError(MethodCall call, MainActivity activity, MethodResult completion, Throwable error) {
        Log.e("LafzIg", call.method + " failed", error);
        // Same as onYtdlError, but logged as "LafzIg" and tagged "ig".
        activity.mainHandler.post(new DeferredTask(10, completion, "ig", error));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intrinsics.areEqual(intent.getAction(), "com.landebex.lafz.TOOL")) {
            String tool = intent.getStringExtra("tool");
            if (tool != null) {
                // A blank tool name is ignored, and its extra stays on the intent.
                if (StringsKt.isBlank(tool)) tool = null;
                if (tool != null) {
                    // The call below sends no arguments, so the tool name travels only through
                    // ShortcutHelper.pendingShortcut; removing the extra stops a later read of
                    // this Intent from handing it over again.
                    ShortcutHelper.pendingShortcut = tool;
                    intent.removeExtra("tool");
                    // hand the requested tool over to the running page
                    if (toolCallback != null) toolCallback.invokeMethod("tool", null, null);
                }
            }
        }
        // A download link arriving while the app is open goes to the pending callback, or else to the page.
        String dl = intent.getStringExtra("download");
        if (dl != null) {
            MethodResult dc = downloadCallback;
            // A pending downloadCallback wins and is answered once; the channel is used only when
            // none is pending.
            if (dc != null) {
                dc.success(dl);
                downloadCallback = null;
            } else if (downloadIntentCallback != null) {
                downloadIntentCallback.invokeMethod("download", dl, null);
            }
        }
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // The callback is completed with null when no data came back, and is cleared either way.
        if (req == 4711) {
            if (downloadCallback != null)
                downloadCallback.success(data != null ? data.getStringExtra("download") : null);
            downloadCallback = null;
        }
        if (req == 5120) {
            // screen capture permission result: start the recorder and report back
            if (res == RESULT_OK && data != null) {
                // The result code and the permission Intent travel to ScreenRecordService as the
                // "code" and "data" extras.
                Intent recordIntent = new Intent(this, ScreenRecordService.class).putExtra("code", res)
                        .putExtra("data", data);
                // From API 26 a background start must go through startForegroundService.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(recordIntent);
                } else {
                    startService(recordIntent);
                }
                // TRUE means the service was started, not that recording has begun.
                if (screenRecordCallback != null) screenRecordCallback.success(Boolean.TRUE);
            } else {
                if (screenRecordCallback != null) screenRecordCallback.success(Boolean.FALSE);
            }
            screenRecordCallback = null;
        }
    }

    public final void initLibraries() throws YoutubeDLException {
        if (initialized) return;
        synchronized (this) {
            // Second check inside the lock: a thread that waited here while another finished setup
            // returns without running it again.
            if (initialized) return;

            // If any step throws, initialized stays false, so the next call retries the whole
            // sequence.
            EngineInstaller.INSTANCE.installEngine(
                    getApplicationContext(),
                    new EngineProgressCallback(this, zeroValue)
            );
            YoutubeDL.getInstance().init(getApplicationContext());
            FFmpeg.getInstance().init(getApplicationContext());

            initialized = true;
        }
    }

    public static JSONObject toJson(MediaItem item) {
        Pair[] entries = new Pair[4];
        String url = item.url;
        entries[0] = new Pair("url", url);
        Boolean isVideo = item.isVideo;
        entries[1] = new Pair("video", isVideo);
        Integer width = item.width;
        entries[2] = new Pair("w", width);
        Integer height = item.height;
        entries[3] = new Pair("h", height);
        Map map = MapsKt.mapOf(entries);


        // Keys are url, video, w and h; a 1080×1920 video gives
        // {"url":…,"video":true,"w":1080,"h":1920}.
        return new JSONObject(map);
    }
}
