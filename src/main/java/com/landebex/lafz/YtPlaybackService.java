/*
 * Runs as a foreground service whose media-style notification shows a title and one Play or Pause
 * action, rebuilt on every start command from the intent's title and playing extras. The action
 * broadcasts the same play/pause actions that YoutubeActivity's receiver listens for, and tapping
 * the notification brings that activity to the front. While playing, a partial wake lock is held
 * with a four-hour timeout, and it is released by a paused command or on destroy.
 */
package com.landebex.lafz;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Keeps YouTube playback alive in the background with a foreground-service media notification,
 * holding a partial wake lock while playing.
 */
public final class YtPlaybackService extends Service {
    public static final int ZERO_VALUE=0;
    private static final String CHANNEL="lafz_youtube";
    /**
     * The fixed id makes each start command replace the same notification.
     */
    private static final int NOTIFICATION_ID=4712;
    public PowerManager.WakeLock wakeLock;
    @Override public IBinder onBind(Intent intent){return null;}

    @Override public int onStartCommand(Intent intent,int flags,int startId){
        // A null intent gives the default title and a paused state.
        String title=intent!=null?intent.getStringExtra("title"):null; if(title==null)title="YouTube";
        boolean isPlaying=intent==null?false:intent.getBooleanExtra("playing",false);
        NotificationManager manager=getSystemService(NotificationManager.class);
        // The channel is created only once, at low importance, on API 26+.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&manager.getNotificationChannel(CHANNEL)==null)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,"YouTube playback",NotificationManager.IMPORTANCE_LOW));
        // Tapping the notification brings YoutubeActivity back to the front
        PendingIntent content=PendingIntent.getActivity(this,0,new Intent(this,YoutubeActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP),PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        // The action is the opposite of the state: playing offers pause.
        String action=isPlaying?"com.landebex.lafz.YT_PAUSE":"com.landebex.lafz.YT_PLAY";
        PendingIntent pending=PendingIntent.getBroadcast(this,1,new Intent(action).setPackage(getPackageName()),PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder=Build.VERSION.SDK_INT>=Build.VERSION_CODES.O?new Notification.Builder(this,CHANNEL):new Notification.Builder(this);
        // The notification is ongoing only while playing, alerts only once, and shows action 0 in
        // the compact view.
        Notification notification=builder.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(title).setContentText(isPlaying?"Playing in the background":"Paused").setContentIntent(content).setOngoing(isPlaying).setOnlyAlertOnce(true).addAction(new Notification.Action.Builder(isPlaying?android.R.drawable.ic_media_pause:android.R.drawable.ic_media_play,isPlaying?"Pause":"Play",pending).build()).setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0)).build();
        // Called on every command. On API 29+ the media-playback service type is declared.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)startForeground(NOTIFICATION_ID,notification,ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK); else startForeground(NOTIFICATION_ID,notification);

        // Keep the CPU awake while playing
        if(isPlaying) {
            if(wakeLock==null){
                PowerManager pm=(PowerManager)getSystemService(POWER_SERVICE);
                wakeLock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"lafz:youtube");
                // Not reference counted, so repeated acquires do not stack and one release frees
                // the lock.
                wakeLock.setReferenceCounted(false);
            }
            // Each playing command acquires again and restarts the timeout of 4 × 60 × 60 × 1000 =
            // 14,400,000 ms.
            if(wakeLock!=null) wakeLock.acquire(4*60*60*1000L); // max 4 hours
        } else {
            if(wakeLock!=null&&wakeLock.isHeld()) wakeLock.release();
        }
        return START_NOT_STICKY;
    }

    @Override public void onDestroy(){
        // Releases the lock if it is still held, so it never outlives the service.
        if(wakeLock!=null&&wakeLock.isHeld()) wakeLock.release();
        super.onDestroy();
    }
}
