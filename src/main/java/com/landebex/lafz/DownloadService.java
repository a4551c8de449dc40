package com.landebex.lafz;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.LinkedHashMap;

import unnamed.SystemHelper;

// Foreground service that keeps downloads running: holds a partial wake lock and a Wi-Fi lock,
// shows the download notification and stops itself once no download is active any more.
public final class DownloadService extends Service {

    /**
     * The same id is used for startForeground and for the progress updates posted from
     * MainActivity, so both replace one notification.
     */
    public static final int NOTIF_ID = 7301;

    // job id -> (title, progress percent). Written from MainActivity's progress callback on any
    // thread, so every access is a synchronized block.
    public static final LinkedHashMap activeDownloads = new LinkedHashMap();

    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;

    // Progress line shown in the notification, e.g. "42%  ·  1.2MiB/s". Updated from
    // MainActivity's progress callback.
    public static String progressText = "";
    // Time of the last notification update, used to throttle updates.
    public static long lastNotifyTime;

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Each lock is released in its own try, so a failure releasing the wake lock still lets
        // the Wi-Fi lock be released.
        try {
            if (wakeLock != null) wakeLock.release();
        } catch (Throwable ignored) {
        }
        try {
            if (wifiLock != null) wifiLock.release();
        } catch (Throwable ignored) {
        }
        wakeLock = null;
        wifiLock = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int sid) {
        // Foreground is entered on every start, even when the map is empty and the service stops
        // itself a few lines below.
        Notification n = SystemHelper.buildDownloadNotification(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                    NOTIF_ID,
                    n,
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIF_ID, n);
        }

        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Lafz:download");
            // Not reference counted, so the single release() in onDestroy frees the lock whatever
            // happened before.
            wakeLock.setReferenceCounted(false);
            // 6 × 60 × 60 × 1000 = 21,600,000 ms: the wake lock drops by itself after six hours
            // even if the service is never destroyed.
            wakeLock.acquire(6L * 60L * 60L * 1000L);
        }
        if (wifiLock == null) {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Lafz:download");
            wifiLock.setReferenceCounted(false);
            wifiLock.acquire();
        }

        // auto-exit once nothing is downloading any more
        boolean stillGoing = true;
        synchronized (activeDownloads) {
            if (activeDownloads.isEmpty()) stillGoing = false;
        }
        if (!stillGoing) {
            stopSelf();
        }
        // Not recreated after the process is killed.
        return Service.START_NOT_STICKY;
    }
}
