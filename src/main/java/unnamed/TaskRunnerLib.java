/*
 * Runs one of many unrelated jobs, picked by kind, on target, which is cast to whatever type that
 * kind expects; each construction must therefore pair a kind with a matching target. The general
 * constructor takes both values, and the other two fix kind at 17 or 16 after a null check. The
 * jobs include a polling loop that reposts itself on a fragment's handler, an animator that winds
 * down to zero, a value handed from a lock-guarded slot to observers, binder unregistration,
 * wake-lock and RPC timeouts, and releasing a held resource under its lock.
 */
package unnamed;

// Library code split out of TaskRunner: not in the build. The branches are copies of androidx
// (fragment, lifecycle LiveData, recyclerview), GMS (wake lock, sign-in, Rpc), the Flutter engine
// and a player-screen poll whose class is not in the tree, which R8 merged into the class and
// which nothing in the program creates; the build uses the real libraries. TaskRunner's
// declaration before the split:
// public final class TaskRunner implements Runnable {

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
final class TaskRunnerLib {
   public final int kind;
   public final Object target;

   public TaskRunner(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Only dialog is null-checked and it is not kept; target becomes client, and run() with kind 17
    * throws.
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
    * Reached from kind 18. Under holder.lock it does nothing when nothing is held. Otherwise it
    * logs the tag, clears the holds, and if the lock still counts as held, sets holdCount to 1
    * before calling releaseLock().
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
            // A null player ends the loop, because nothing is posted again; a changed current item
            // is refreshed before any rescheduling.
            if (player != null) {
               if (player.getCurrentItem() != fragment.lastItem) {
                  fragment.updateItem();
               }
               // Poll faster while buffering, slower while ready.
               int state = fragment.player.getPlaybackState();
               // State 2 repeats after 200 ms, and state 3 repeats after 500 ms while playing or
               // 1000 ms otherwise; any other state posts nothing, which stops the polling.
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
            // State 1 cancels the animator and falls through to the shared path; state 2 joins
            // that path directly; every other state returns. Example: state 1 at animated value
            // 0.6 cancels, sets state 3 and animates from 0.6 to 0 over 500 ms.
            switch (holder.state) {
               case 1:
                  animator.cancel();
               case 2:
                  break;
               default:
                  return;
            }

            holder.state = 3;
            animator.setFloatValues(new float[]{((Float) animator.getAnimatedValue()).floatValue(), 0.0F});
            animator.setDuration(500L);
            animator.start();
            return;
         }
         case 2:
            throw new IllegalStateException("FragmentManager has not been attached to a host.");
         case 5: {
            Object pendingValue;
            // The value is taken and UNSET put back in one locked step, so two runs never deliver
            // the same pending value; the version bump and dispatch happen outside the lock.
            synchronized (((ObservableValue) this.target).lock) {
               pendingValue = ((ObservableValue) this.target).value;
               ((ObservableValue) this.target).value = ObservableValue.UNSET;
            }

            ObservableValue observable = (ObservableValue) this.target;
            ObservableValue.checkThread("setValue");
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
            // getClass() throws if scheduler is null, before the registry is touched.
            scheduler.getClass();
            registry.remove(((Messenger) scheduler.messenger).getBinder());
            return;
         }
         case 8:
            ((StaggeredGridLayoutManager) this.target).z0();
            return;
         case 9: {
            // Schedules the stored action on the stored view to run 128 ms from now.
            PendingViewPost post = (PendingViewPost) this.target;
            ((View) post.view).postDelayed((io.flutter.plugin.platform.a) post.action, 128L);
            return;
         }
         case 10: {
            DrawListener listener = (DrawListener) this.target;
            // The listener removes itself from its own view's tree observer, so it receives no
            // further draw callbacks.
            listener.view.getViewTreeObserver().removeOnDrawListener(listener);
            return;
         }
         case 14:
            ((SignInClient) this.target).disconnect();
            return;
         case 15: {
            SignInClient client = (SignInClient) ((ClientWrapper) this.target).client;
            String name = client.logger.getClass().getName();
            ClientLogger logger = client.logger;
            // The message begins with the logger's class name, followed by " disconnecting because
            // it was signed out."
            String message = name.concat(" disconnecting because it was signed out.");
            ((Logger2) logger).log(message);
            return;
         }
         case 16: {
            // Passes the handler's consumer a new ResultPayload built from 4 and two nulls.
            ResultPayload payload = new ResultPayload(4, null, null);
            ((ResponseHandler) this.target).consumer.accept(payload);
            return;
         }
         case 17:
            // throw null raises NullPointerException.
            throw null;
         case 18:
            this.onTimeout();
            return;
         case 19: {
            IOException timeout = new IOException("TIMEOUT");
            // A warning is logged only when fail(timeout) returns true.
            if (((ResponseCallback) this.target).fail(timeout)) {
               Log.w("Rpc", "No response");
            }

            return;
         }
         default: {
            // Every kind without its own case, such as 3, 4, 11 to 13, 20 or above, or a negative
            // value, ends up here; release() runs under holder.lock and only when releasable is
            // non-null.
            ReleaseHolder holder = (ReleaseHolder) this.target;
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
