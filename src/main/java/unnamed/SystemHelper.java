/*
 * Tracks downloads in the shared DownloadService.activeDownloads map (id to a title and progress
 * pair) and keeps the service and its notifications in step with it. startDownload adds an entry
 * and starts the service, buildDownloadNotification reads the map to build the ongoing progress
 * notification, and finishDownload removes an entry and then either stops the service or reposts
 * that notification before it may post a completion notice. Every access to the map synchronizes
 * on the map itself. The remaining methods are thin wrappers over single platform calls.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.IconCompat;

import com.landebex.lafz.DownloadService;
import com.landebex.lafz.MainActivity;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Static helpers for download notifications, files and receivers.
 * Most branch on SDK level 26 and use the older platform API below it.
 */
public abstract class SystemHelper {
    /**
     * Adds the entry with progress 0 before starting the service, and a repeated id replaces its
     * earlier entry. Any failure to start the service is swallowed, and the entry stays in the
     * map.
     */
    public static void startDownload(@NonNull Context context, @NonNull String id, @NonNull String title) {
        synchronized (DownloadService.activeDownloads) {
            DownloadService.activeDownloads.put(id, new Pair(title, 0));
        }
        Intent intent = new Intent(context, DownloadService.class);
        try {
            // From API 26 the started service is expected to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Uses the title and progress of whichever entry the map's values yield first, plus the entry
     * count. With 3 entries the title reads "Downloading 3 files"; an empty map gives
     * "Downloading" and progress 0.
     */
    public static Notification buildDownloadNotification(@NonNull Context context) {
        String title;
        Integer progressValue;
        Integer countValue;
        createNotificationChannels(context);
        synchronized (DownloadService.activeDownloads) {
            // Values are copied to locals under the lock, so the builder runs outside it.
            Pair entry = (Pair) CollectionsKt.firstOrNull((Iterable) DownloadService.activeDownloads.values());
            if (entry == null || (title = (String) entry.getFirst()) == null) {
                title = "Downloading";
            }
            progressValue = entry != null ? ((Number) entry.getSecond()).intValue() : 0;
            countValue = DownloadService.activeDownloads.size();
        }
        int progress = progressValue.intValue();
        int count = countValue.intValue();
        String strDownloadProgressText = DownloadService.progressText.length() == 0 ? "Starting…" : DownloadService.progressText;
        // The bar has a maximum of 100 and is indeterminate while progress is 0 or below, so a new
        // entry shows motion rather than an empty bar; tapping opens MainActivity.
        Notification notificationBuild = (Build.VERSION.SDK_INT >= 26 ? createNotificationBuilder(context, "lafz_downloads") : new Notification.Builder(context)).setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(count > 1 ? "Downloading " + count + " files" : title).setContentText(strDownloadProgressText).setProgress(100, progress, progress <= 0).setOngoing(true).setOnlyAlertOnce(true).setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).addFlags(536870912), 201326592)).build();
        return notificationBuild;
    }

    /**
     * Does nothing below API 26, where channels don't exist; both builders call it first, and
     * Android allows an existing channel to be created again.
     */
    public static void createNotificationChannels(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        ((NotificationManager) systemService).createNotificationChannel(new NotificationChannel("lafz_downloads", "Downloads in progress", 2));
        Object notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        ((NotificationManager) notificationService).createNotificationChannel(new NotificationChannel("lafz_downloads_done", "Download finished", 3));
    }

    /**
     * Isolates the two-argument Builder constructor, which exists only from API 26; callers do the
     * SDK check.
     */
    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * Removes the download and stops the service once none remain; otherwise it refreshes the
     * progress notification. A completion notice is posted only if the entry existed and notifyDone
     * is true.
     */
    public static void finishDownload(@NonNull Context context, @NonNull String id, @Nullable String path, boolean notifyDone) {
        String title;
        synchronized (DownloadService.activeDownloads) {
            Pair removed = (Pair) DownloadService.activeDownloads.remove(id);
            title = removed != null ? (String) removed.getFirst() : null;
        }
        boolean zIsEmpty = false;
        synchronized (DownloadService.activeDownloads) {
            zIsEmpty = DownloadService.activeDownloads.isEmpty();
        }
        // Reposting under id 7301 replaces any notification already shown with that id, now built
        // from the remaining entries.
        if (zIsEmpty) {
            context.stopService(new Intent(context, DownloadService.class));
        } else {
            try {
                Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
                ((NotificationManager) systemService).notify(7301, buildDownloadNotification(context));
            } catch (Throwable unused) {
            }
        }
        // A stored null title also suppresses the notice.
        if (title == null || !notifyDone) {
            return;
        }
        createNotificationChannels(context);
        Notification.Builder builder = (Build.VERSION.SDK_INT >= 26 ? createNotificationBuilder(context, "lafz_downloads_done") : new Notification.Builder(context)).setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle("Downloaded");
        String contentText = title;
        if (path != null) {
            // Shows the last path segment of path when one is given; otherwise it shows the stored
            // title.
            int slash = path.lastIndexOf('/');
            // For "/sdcard/Download/a.mp3" the last slash is at 16, so the text becomes "a.mp3"; a
            // path without a slash is shown whole.
            contentText = slash != -1 ? path.substring(slash + 1, path.length()) : path;
        }
        Notification notificationBuild = builder.setContentText(contentText).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).addFlags(536870912), 201326592)).build();
        try {
            // The id is 8000 plus the time modulo 100000, so it falls between 8000 and 107999 and
            // successive notices rarely replace each other.
            Object notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE);
            ((NotificationManager) notificationService).notify(8000 + ((int) (System.currentTimeMillis() % 100000)), notificationBuild);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Replaces any existing target and returns false on IOException; other exceptions, such as
     * SecurityException, propagate.
     */
    public static boolean moveFile(File read, File write) {
        try {
            Files.move(read.toPath(), write.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Passes no permission and no handler, so onReceive runs on the main thread, with flags 0;
     * returns the sticky intent that matches the filter, if any.
     */
    public static Intent registerReceiverCompat(@NonNull Context context, @Nullable BroadcastReceiver receiver, @NonNull IntentFilter filter) {
        return context.registerReceiver(receiver, filter, null, null, 0);
    }

    public static void setBadgeIconNone(Notification.Builder notification) {
        notification.setBadgeIconType(0);
    }

    public static void setNotificationColorized(Notification.Builder builder, boolean colorized) {
        builder.setColorized(colorized);
    }

    public static void setGroupAlertBehaviorCompat(@NonNull Notification.Builder builder, int groupAlertBehavior) {
        builder.setGroupAlertBehavior(groupAlertBehavior);
    }

    public static void clearSettingsText(@NonNull Notification.Builder builder) {
        builder.setSettingsText(null);
    }

    public static void setShortcutIdCompat(@NonNull Notification.Builder notificationBuilder, @NonNull String shortcutId) {
        notificationBuilder.setShortcutId(shortcutId);
    }

    public static void setTimeoutAfterCompat(@NonNull Notification.Builder builder, long durationMs) {
        builder.setTimeoutAfter(durationMs);
    }

    /**
     * Unlike startDownload, this lets exceptions reach the caller.
     */
    public static void startForegroundServiceCompat(@NonNull Context context, @NonNull Intent intent) {
        context.startForegroundService(intent);
    }

    // Rethrows any failure without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception is thrown without being wrapped; the
        // RuntimeException return type allows throw sneakyThrow(e).
        throw (T) thrown;
    }
}
