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

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.landebex.lafz.R;
import com.landebex.lafz.YoutubeActivity;
import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtPlayerService;
import com.landebex.lafz.YtShortsActivity;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable whose work is selected by {@code kind}; {@code target} is the object the task operates on.
 */
public final class TaskRunner implements Runnable {
   /**
    * Selects the branch of run(); 0 to 19 have their own cases and any other value runs the
    * default release of a ReleaseHolder.
    */
   public final int kind;
   public final Object target;

   public TaskRunner(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Fixes kind 17, whose branch in run() always throws. The dialog is only null-checked and not
    * kept; the client becomes the target.
    */
   public TaskRunner(CancelableDialog dialog, Client client) {
      this.kind = 17;
      Objects.requireNonNull(dialog);
      this.target = client;
   }

   public TaskRunner(ResponseHandler handler) {
      this.kind = 16;
      Objects.requireNonNull(handler);
      this.target = handler;
   }

   /**
    * Runs under the holder's lock. If holds remain after clearHolds, holdCount is forced to 1 so
    * that one releaseLock call drops the lock.
    */
   private final void onTimeout() {
      WakeLockHolder holder = (WakeLockHolder) this.target;
      synchronized (holder.lock) {
         if (holder.isHeld()) {
            Log.e("WakeLock", String.valueOf(holder.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
            holder.clearHolds();
            if (!holder.isHeld()) {
               return;
            }
            holder.holdCount = 1;
            holder.releaseLock();
            return;
         }
      }
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            PlayerFragment fragment = (PlayerFragment) this.target;
            Handler handler = fragment.handler;
            MediaPlayerControl player = fragment.player;
            if (player != null) {
               // The item is re-read only when the player's current item differs from the last one
               // seen.
               if (player.getCurrentItem() != fragment.lastItem) {
                  fragment.updateItem();
               }
               // Poll faster while buffering, slower while ready.
               int state = fragment.player.getPlaybackState();
               // Only states 2 and 3 repost this task. Any other state, or a null player, ends the
               // polling loop until something posts it again.
               if (state != 2) {
                  if (state == 3) {
                     if (fragment.player.isPlaying()) {
                        handler.postDelayed(this, 500L);
                     } else {
                        handler.postDelayed(this, 1000L);
                     }
                  }
               } else {
                  handler.postDelayed(this, 200L);
               }
            }
            return;
         }
         case 1: {
            AnimationHolder holder = (AnimationHolder) this.target;
            ValueAnimator animator = holder.animator;
            // State 1 cancels the running animation and then falls through to the fade. Any state
            // other than 1 or 2 leaves the animator alone.
            switch (holder.state) {
               case 1:
                  animator.cancel();
               case 2:
                  break;
               default:
                  return;
            }

            holder.state = 3;
            // The fade starts from the current animated value, so there is no jump. For example,
            // 0.6 goes to 0 over 500 ms.
            animator.setFloatValues(new float[]{((Float) animator.getAnimatedValue()).floatValue(), 0.0F});
            animator.setDuration(500L);
            animator.start();
            return;
         }
         case 2:
            throw new IllegalStateException("FragmentManager has not been attached to a host.");
         case 3:
            ((io.flutter.plugins.firebase.messaging.a) ((MessageDispatcher) ((TaskRunner) this.target).target).service).c();
            return;
         case 4:
            // Drains work from the store first and then from the service's list, which is taken
            // under its lock. When both are empty it posts kind 3 on the dispatcher's handler and
            // returns.
            while (true) {
               io.flutter.plugins.firebase.messaging.a service = (io.flutter.plugins.firebase.messaging.a) ((MessageDispatcher) this.target).service;
               MessageStore store = service.f;
               IntentRefresher work;
               if (store == null || (work = store.poll()) == null) {
                  ArrayList queue = service.s;
                  synchronized (queue) {
                     if (service.s.size() > 0) {
                        work = (IntentRefresher) service.s.remove(0);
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

               io.flutter.plugins.firebase.messaging.a owner = (io.flutter.plugins.firebase.messaging.a) dispatcher.service;
               Intent intent = work.getIntent();
               Context context = (FlutterFirebaseMessagingBackgroundService) owner;
               FlutterFirebaseMessagingBackgroundService.w.getClass();
               dispatch: {
                  // A stored handle of 0 means no background handler is registered. The message is
                  // logged and skipped, but it is still refreshed below.
                  if (AppContextHolder.context.getSharedPreferences("io.flutter.firebase.messaging.callback", 0).getLong("callback_handle", 0L) != 0L) {
                     List queued = FlutterFirebaseMessagingBackgroundService.v;
                     // The started flag is checked and the intent appended under the same lock.
                     // Until the service starts, intents wait in this list instead of being
                     // dispatched.
                     synchronized (queued) {
                        if (!((AtomicBoolean) FlutterFirebaseMessagingBackgroundService.w.p).get()) {
                           Log.i("FLTFireMsgService", "Service has not yet started, messages will be queued.");
                           queued.add(intent);
                           break dispatch;
                        }
                     }

                     // Blocks this worker thread until the main-thread task counts down. An
                     // interrupt is only logged, and the loop goes on to the next item.
                     CountDownLatch latch = new CountDownLatch(1);
                     (new Handler(context.getMainLooper())).post(new GetAudioManagerTask(18, intent, latch));

                     try {
                        latch.await();
                     } catch (InterruptedException e) {
                        Log.i("FLTFireMsgService", "Exception waiting to execute Dart callback", e);
                     }
                  } else {
                     Log.w("FLTFireMsgService", "A background message could not be handled in Dart as no onBackgroundMessage handler has been registered.");
                  }
               }

               // Runs for every item, whether it was dispatched, queued or skipped.
               work.refresh();
            }
         case 5: {
            Object pendingValue;
            // The value is taken and reset to UNSET under the lock, so each posted value is
            // delivered once, on the thread checked below.
            synchronized (((ObservableValue) this.target).lock) {
               pendingValue = ((ObservableValue) this.target).value;
               ((ObservableValue) this.target).value = ObservableValue.UNSET;
            }

            ObservableValue observable = (ObservableValue) this.target;
            ObservableValue.checkThread("setValue");
            // The version is bumped before dispatch so that observers can tell the new value from
            // the one they last saw.
            ++observable.version;
            observable.pending = pendingValue;
            observable.dispatch(null);
            return;
         }
         case 6:
            ((Refresher) this.target).refresh();
            return;
         case 7: {
            MessengerClient client = (MessengerClient) this.target;
            BinderRegistry registry = client.owner.registry;
            Scheduler scheduler = client.scheduler;
            scheduler.getClass();
            registry.remove(((Messenger) scheduler.messenger).getBinder());
            return;
         }
         case 8:
            ((StaggeredGridLayoutManager) this.target).z0();
            return;
         case 9: {
            PendingViewPost post = (PendingViewPost) this.target;
            ((View) post.view).postDelayed((io.flutter.plugin.platform.a) post.action, 128L);
            return;
         }
         case 10: {
            DrawListener listener = (DrawListener) this.target;
            listener.view.getViewTreeObserver().removeOnDrawListener(listener);
            return;
         }
         case 11: {
            PlaybackController2 listenerPool = YtPlayerService.listenerPool;
            MediaPlayerControl player = YtPlayerService.player;
            VideoInfo item = YtPlayerService.currentItem;
            YoutubeActivity activity = (YoutubeActivity) this.target;
            View miniLayout = activity.miniLayout;
            if (miniLayout != null && miniLayout.getVisibility() == 0 && player != null) {
               ImageView playPause = activity.playPauseButton;
               if (playPause == null) {
                  ViewUtil.reportMissing("miniPlay");
                  throw null;
               }
               // Shows pause only while playing in a state other than 4. Otherwise it shows play.
               playPause.setImageResource(player.isPlaying() && player.getPlaybackState() != 4 ? R.drawable.yt_pause : R.drawable.yt_play);

               long duration = player.getDuration();
               View progress = activity.progressIndicator;
               if (progress == null) {
                  ViewUtil.reportMissing("miniLine");
                  throw null;
               }
               // Fraction of playback, clamped with 1.0 as the bound. For example, 30000 of 120000
               // ms gives 0.25. A duration of 0 or less gives 0.
               progress.setScaleX(duration > 0L ? MathUtil.clamp((float) player.getCurrentPosition() / duration, 1.0F) : 0.0F);

               if (item != null) {
                  TextView title = activity.miniTitle;
                  if (title == null) {
                     ViewUtil.reportMissing("miniTitle");
                     throw null;
                  }
                  // Title and channel are rewritten only when the shown title differs, so an
                  // unchanged item does not reset the views every tick.
                  if (!ViewUtil.equal(title.getText(), item.title)) {
                     TextView titleView = activity.miniTitle;
                     if (titleView == null) {
                        ViewUtil.reportMissing("miniTitle");
                        throw null;
                     }
                     titleView.setText(item.title);
                     TextView channel = activity.miniChannel;
                     if (channel == null) {
                        ViewUtil.reportMissing("miniChannel");
                        throw null;
                     }
                     channel.setText(item.uploader);
                  }
               }
            }

            // Reposts every 300 ms even while the mini layout is hidden or there is no player. The
            // loop stops only if the web view is missing, which throws.
            View web = activity.webView;
            if (web == null) {
               ViewUtil.reportMissing("web");
               throw null;
            }
            web.postDelayed(this, 300L);
            return;
         }
         case 12: {
            YtPlayerActivity activity = (YtPlayerActivity) this.target;
            int unset = YtPlayerActivity.UNSET_INT;
            activity.refreshControls();
            activity.mainHandler.postDelayed(this, 250L);
            return;
         }
         case 13: {
            YtShortsActivity activity = (YtShortsActivity) this.target;
            // Player and holder are looked up by the current page, and either may be null.
            ExoPlayer player = (ExoPlayer) activity.players.get(activity.currentPosition);
            ShortsItem shortsItem = (ShortsItem) activity.holders.get(activity.currentPosition);
            if (player != null && shortsItem != null) {
               MediaPlayerControl control = (MediaPlayerControl) player;
               if (control.getDuration() > 0L) {
                  shortsItem.progressLine.setScaleX(MathUtil.clamp((float) control.getCurrentPosition() / control.getDuration(), 1.0F));
               }
            }

            if (shortsItem != null) {
               byte visibility;
               // The overlay is GONE (8) unless the player is buffering (state 2) and the item is
               // not yet buffered. With no player it stays VISIBLE (0).
               if (player != null && (((MediaPlayerControl) player).getPlaybackState() != 2 || shortsItem.buffered)) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               shortsItem.overlay.setVisibility(visibility);
            }

            // Repeats every 100 ms for as long as the handler keeps it.
            activity.uiHandler.postDelayed(this, 100L);
            return;
         }
         case 14:
            ((SignInClient) this.target).disconnect();
            return;
         case 15: {
            SignInClient client = (SignInClient) ((ClientWrapper) this.target).client;
            String name = client.logger.getClass().getName();
            ClientLogger logger = client.logger;
            String message = name.concat(" disconnecting because it was signed out.");
            ((Logger2) logger).log(message);
            return;
         }
         case 16: {
            ResultPayload payload = new ResultPayload(4, null, null);
            ((ResponseHandler) this.target).consumer.accept(payload);
            return;
         }
         case 17:
            throw null;
         case 18:
            this.onTimeout();
            return;
         case 19: {
            IOException timeout = new IOException("TIMEOUT");
            // Logs only when fail accepts the timeout.
            if (((ResponseCallback) this.target).fail(timeout)) {
               Log.w("Rpc", "No response");
            }

            return;
         }
         default: {
            ReleaseHolder holder = (ReleaseHolder) this.target;
            // The release happens under the holder's lock. A null releasable is skipped.
            synchronized (holder.lock) {
               Releasable releasable = (Releasable) holder.releasable;
               if (releasable != null) {
                  releasable.release();
               }
            }

            return;
         }
      }
   }
}
