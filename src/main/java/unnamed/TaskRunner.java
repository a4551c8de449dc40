/*
 * Runs one of several jobs chosen by kind. Kind 4 drains a JobIntentService's pending work on the
 * calling thread. It hands each Firebase background message to Dart through a task posted to the
 * main looper, waits on a latch, and then posts kind 3 so processorFinished is called. Kinds 11,
 * 12 and 13 are UI refresh loops for a mini player, a player screen and a shorts screen, and they
 * re-post themselves every 300, 250 and 100 ms.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.landebex.lafz.R;
import com.landebex.lafz.YoutubeActivity;
import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtPlayerService;
import com.landebex.lafz.YtShortsActivity;

import io.flutter.plugins.firebase.messaging.AppContextHolder;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.firebase.messaging.JobEngine;
import io.flutter.plugins.firebase.messaging.JobIntentService;
import io.flutter.plugins.firebase.messaging.MessageDispatcher;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * Runnable whose work is selected by {@code kind}; {@code target} is the object the task operates on.
 */
public final class TaskRunner implements Runnable {
   /**
    * Selects the branch of run(); 3, 4 and 11 to 13 have their own cases and any other value does
    * nothing.
    */
   public final int kind;
   /**
    * The type depends on kind: for 3 it is the kind-4 TaskRunner, for 4 a MessageDispatcher, for
    * 11 a YoutubeActivity, for 12 a YtPlayerActivity, and for 13 a YtShortsActivity.
    */
   public final Object target;

   public TaskRunner(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 3:
            ((MessageDispatcher) ((TaskRunner) this.target).target).service.processorFinished();
            return;
         case 4:
            // Each pass takes one work item and completes it; the loop leaves only through the
            // return when no work remains, so control never falls through into case 11.
            while (true) {
               JobIntentService service = ((MessageDispatcher) this.target).service;
               JobEngine store = service.jobEngine;
               GenericWorkItem work;
               // The job engine is polled first. When it is absent or empty, the oldest entry of
               // startedWork (index 0) is taken, under that list's own lock.
               if (store == null || (work = store.poll()) == null) {
                  ArrayList queue = service.startedWork;
                  synchronized (queue) {
                     if (service.startedWork.size() > 0) {
                        work = (GenericWorkItem) service.startedWork.remove(0);
                     } else {
                        work = null;
                     }
                  }
               }

               MessageDispatcher dispatcher = (MessageDispatcher) this.target;
               if (work == null) {
                  ((Handler) dispatcher.handler).post(new TaskRunner(this, 3));
                  return;
               }

               JobIntentService owner = dispatcher.service;
               Intent intent = work.getIntent();
               Context context = (FlutterFirebaseMessagingBackgroundService) owner;
               // getClass() throws a NullPointerException here if backgroundExecutor is null,
               // before any message is handled.
               FlutterFirebaseMessagingBackgroundService.backgroundExecutor.getClass();
               dispatch: {
                  // A nonzero callback_handle means a Dart handler has been registered. A zero or
                  // missing value only logs a warning, and the message is dropped while its work
                  // item is still completed.
                  if (AppContextHolder.context.getSharedPreferences("io.flutter.firebase.messaging.callback", 0).getLong("callback_handle", 0L) != 0L) {
                     List queued = FlutterFirebaseMessagingBackgroundService.waitingIntents;
                     synchronized (queued) {
                        // The readiness check and the add share the waitingIntents lock. A
                        // not-yet-ready executor gets the intent queued, and break dispatch skips
                        // the latch but still reaches complete().
                        if (!FlutterFirebaseMessagingBackgroundService.backgroundExecutor.ready.get()) {
                           Log.i("FLTFireMsgService", "Service has not yet started, messages will be queued.");
                           queued.add(intent);
                           break dispatch;
                        }
                     }

                     // The latch with count 1 is handed to the task posted to the main looper, and
                     // this thread blocks in await until it is released. An interrupt is only
                     // logged before moving on.
                     CountDownLatch latch = new CountDownLatch(1);
                     (new Handler(context.getMainLooper())).post(new BackgroundMessageTask(18, intent, latch));

                     try {
                        latch.await();
                     } catch (InterruptedException e) {
                        Log.i("FLTFireMsgService", "Exception waiting to execute Dart callback", e);
                     }
                  } else {
                     Log.w("FLTFireMsgService", "A background message could not be handled in Dart as no onBackgroundMessage handler has been registered.");
                  }
               }

               // Reached for every item, whether it was dispatched, queued or dropped.
               work.complete();
            }
         case 11: {
            PlaybackController controller = YtPlayerService.controller;
            ExoPlayer player = YtPlayerService.player;
            VideoInfo item = YtPlayerService.currentItem;
            YoutubeActivity activity = (YoutubeActivity) this.target;
            View miniLayout = activity.miniLayout;
            // Service-wide static player state is read, and the mini player is updated only while
            // its layout is visible and a player exists.
            if (miniLayout != null && miniLayout.getVisibility() == View.VISIBLE && player != null) {
               ImageView playPause = activity.playPauseButton;
               if (playPause == null) {
                  // throwUninitializedPropertyAccessException always throws, so the throw null
                  // after it and after its other calls is never reached.
                  Intrinsics.throwUninitializedPropertyAccessException("miniPlay");
                  throw null;
               }
               // The pause icon shows while playing and not ended; the play icon shows otherwise.
               playPause.setImageResource(player.isPlaying() && player.getPlaybackState() != Player.STATE_ENDED ? R.drawable.yt_pause : R.drawable.yt_play);

               long duration = player.getDuration();
               View progress = activity.progressIndicator;
               if (progress == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("miniLine");
                  throw null;
               }
               // The bar is scaled to position over duration, capped at 1. For example, 30000 ms
               // of 120000 gives 0.25. A duration of zero or less gives 0.
               progress.setScaleX(duration > 0L ? RangesKt.coerceAtMost((float) player.getCurrentPosition() / duration, 1.0F) : 0.0F);

               if (item != null) {
                  TextView title = activity.miniTitle;
                  if (title == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("miniTitle");
                     throw null;
                  }
                  // The title and channel are rewritten only when the shown title differs from the
                  // current item, so an unchanged item is not reset on every tick.
                  if (!Intrinsics.areEqual(title.getText(), item.title)) {
                     TextView titleView = activity.miniTitle;
                     if (titleView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("miniTitle");
                        throw null;
                     }
                     titleView.setText(item.title);
                     TextView channel = activity.miniChannel;
                     if (channel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("miniChannel");
                        throw null;
                     }
                     channel.setText(item.uploader);
                  }
               }
            }

            View web = activity.web;
            if (web == null) {
               Intrinsics.throwUninitializedPropertyAccessException("web");
               throw null;
            }
            // This same runner is re-posted on the web view, so the refresh repeats every 300 ms
            // even when the mini layout was hidden.
            web.postDelayed(this, 300L);
            return;
         }
         case 12: {
            YtPlayerActivity activity = (YtPlayerActivity) this.target;
            activity.refreshControls();
            // Controls are refreshed, then the runner is rescheduled on the activity's main
            // handler every 250 ms.
            activity.mainHandler.postDelayed(this, 250L);
            return;
         }
         case 13: {
            YtShortsActivity activity = (YtShortsActivity) this.target;
            // Both lookups use currentPosition, and a null from either skips the progress update.
            ExoPlayer player = (ExoPlayer) activity.players.get(activity.currentPosition);
            ShortsItem shortsItem = (ShortsItem) activity.holders.get(activity.currentPosition);
            if (player != null && shortsItem != null) {
               ExoPlayer control = player;
               // A duration of zero or less leaves the line at its previous scale, avoiding a
               // division by a non-positive duration.
               if (control.getDuration() > 0L) {
                  shortsItem.progressLine.setScaleX(RangesKt.coerceAtMost((float) control.getCurrentPosition() / control.getDuration(), 1.0F));
               }
            }

            if (shortsItem != null) {
               byte visibility;
               // The overlay is hidden (8, View.GONE) once a player exists and is either not
               // buffering or the item is marked buffered; otherwise it is shown (0,
               // View.VISIBLE).
               if (player != null && (player.getPlaybackState() != Player.STATE_BUFFERING || shortsItem.buffered)) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               shortsItem.overlay.setVisibility(visibility);
            }

            // Reschedules itself every 100 ms on the activity's UI handler.
            activity.uiHandler.postDelayed(this, 100L);
            return;
         }
      }
   }
}
