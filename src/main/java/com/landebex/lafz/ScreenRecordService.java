package com.landebex.lafz;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;

import unnamed.RecordingCallback;

// Foreground service that records the screen into an MPEG-4 file after the user's capture consent
// (extras code and data). The action "stop" ends the recording and hands the file's path to
// stopCallback.
public final class ScreenRecordService extends Service {

    public static final int NOTIF_ID = 7401;

    // Answers the page's "stop" once the recording has ended.
    public static RecordingCallback stopCallback;

    public MediaProjection projection;
    public MediaRecorder recorder;
    public VirtualDisplay display;
    public String outputPath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "stop".equals(intent.getAction())) {
            finishRecording();
            return START_NOT_STICKY;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("lafz_record", "Screen recording", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, "lafz_record")
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("Recording the screen")
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(NOTIF_ID, notification, 32);
        } else {
            startForeground(NOTIF_ID, notification);
        }
        if (intent != null && recorder == null) {
            try {
                startRecording(intent.getIntExtra("code", 0), intent.getParcelableExtra("data"));
            } catch (Throwable e) {
                Log.e("LafzRecord", "recording failed", e);
                stopRecording();
            }
        }
        return START_NOT_STICKY;
    }

    public void startRecording(int code, Intent data) throws Exception {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Encoders want even sizes.
        int width = metrics.widthPixels & ~1;
        int height = metrics.heightPixels & ~1;
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        outputPath = new File(dir, "Lafz_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        MediaRecorder mediaRecorder = Build.VERSION.SDK_INT >= 31 ? new MediaRecorder(this) : new MediaRecorder();
        recorder = mediaRecorder;
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoEncodingBitRate(8_000_000);
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.prepare();
        MediaProjectionManager manager = getSystemService(MediaProjectionManager.class);
        projection = manager.getMediaProjection(code, data);
        // Android 14 wants a callback before capture; the projection's end (the user or the system
        // revoking it) ends the recording as "stop" does.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                finishRecording();
            }
        }, null);
        display = projection.createVirtualDisplay("Lafz", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        mediaRecorder.start();
    }

    /** The "stop" action: ends the recording, hands its path to stopCallback and stops the service. */
    public void finishRecording() {
        String path = stopRecording();
        RecordingCallback callback = stopCallback;
        stopCallback = null;
        if (callback != null) callback.onResult(path);
        stopSelf();
    }

    /** Ends the recording; the file's path, or null when nothing was recorded. */
    public String stopRecording() {
        String path = recorder != null ? outputPath : null;
        try {
            if (recorder != null) recorder.stop();
        } catch (Throwable ignored) {
        }
        try {
            if (recorder != null) recorder.release();
        } catch (Throwable ignored) {
        }
        recorder = null;
        if (display != null) display.release();
        display = null;
        if (projection != null) projection.stop();
        projection = null;
        stopForeground(STOP_FOREGROUND_REMOVE);
        return path;
    }

    @Override
    public void onDestroy() {
        stopRecording();
        super.onDestroy();
    }
}
