/*
 * Serves as many small callbacks behind one Runnable: the constructor stores kind and three
 * untyped arguments, and run() casts them to whatever its branch needs, so a caller must pass the
 * types and order that branch reads. Branches return nothing and act through shared state instead:
 * static fields such as ObservableValue.instance, ImageLoader.memoryCache and
 * YtPlayerService.player, and public fields of the activities and dialogs passed in. Most branches
 * update views or show toasts, while kind 23 makes a YouTube request and hands its outcome back
 * through the dialog's handler. A wrong argument type surfaces as ClassCastException inside run().
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;
import kotlin.Pair;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.landebex.lafz.InstagramActivity;
import com.landebex.lafz.MainActivity;
import com.landebex.lafz.YoutubeActivity;
import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtPlayerService;
import com.landebex.lafz.YtShortsActivity;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver;
import io.flutter.plugins.firebase.messaging.MessageStore;
import io.flutter.plugins.firebase.messaging.MessagingUtils;
import io.flutter.plugins.firebase.messaging.ObservableValue;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

/**
 * Runs one of several deferred tasks; {@code kind} selects the task and the three
 * arguments are interpreted accordingly.
 */
public final class DeferredTask implements Runnable {
    /**
     * Selects which branch of run() executes. Cases 7-10 and 22-28 each have their own branch; any other
     * value runs the final Shorts-binding branch.
     */
    public final int kind;
    /**
     * Meaning depends on kind; for example kind 7 expects a RemoteMessage here and kind 24 a
     * String cache key.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public DeferredTask(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 7:
                // Kind 7 takes a RemoteMessage, a Context and a broadcast PendingResult; the
                // finally block finishes the PendingResult on every exit from the try, including
                // the foreground return and any exception.
                RemoteMessage pushMessage = (RemoteMessage) this.first;
                Context context = (Context) this.second;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.third;
                HashMap notifications = FlutterFirebaseMessagingReceiver.notifications;
                try {
                    // Only messages carrying a notification payload are saved to the MessageStore;
                    // data-only messages skip it.
                    if (pushMessage.getNotification() != null) {
                        MessageStore.getInstance().store(pushMessage);
                    }
                    boolean foreground = MessagingUtils.isAppForeground(context);
                    boolean highPriority = true;
                    // In the foreground the message goes to the shared ObservableValue, created on
                    // first use, and the background service is not involved.
                    if (foreground) {
                        if (ObservableValue.instance == null) {
                            ObservableValue.instance = new ObservableValue();
                        }
                        ObservableValue.instance.post(pushMessage);
                        return;
                    }
                    Intent backgroundIntent = new Intent(context, FlutterFirebaseMessagingBackgroundService.class);
                    // The message is written into a Parcel and its marshalled bytes travel as the
                    // "notification" byte array extra of the service intent.
                    Parcel parcel = Parcel.obtain();
                    pushMessage.writeToParcel(parcel, 0);
                    backgroundIntent.putExtra("notification", parcel.marshall());
                    BaseBundle data = pushMessage.toIntent().getExtras();
                    // The original priority wins; google.priority is read only when no original
                    // priority is present.
                    String priority = data.getString("google.original_priority");
                    if (priority == null) {
                        priority = data.getString("google.priority");
                    }
                    // Only the string "high" keeps highPriority true; "normal", any other string
                    // and null all end up passing false to enqueueMessageProcessing.
                    if (!"high".equals(priority)) {
                        if ("normal".equals(priority)) {
                            highPriority = false;
                        }
                        highPriority = false;
                    }
                    FlutterFirebaseMessagingBackgroundService.enqueueMessageProcessing(context, backgroundIntent, highPriority);
                    return;
                } finally {
                    pendingResult.finish();
                }
            case 8:
                Object photoResult = this.first;
                InstagramActivity instagramActivity = (InstagramActivity) this.second;
                String username = (String) this.third;
                int instagramValue = InstagramActivity.zeroValue;
                // photoResult is either a Throwable or a MediaItem. On success the file is
                // named after the user; for example, "user" becomes "user_profile".
                if (!(photoResult instanceof Throwable)) {
                    MediaItem downloadItem = (MediaItem) photoResult;
                    HashMap savedEntries = MediaSaver.entries;
                    // Success shows a short toast (duration 0) after the save call, while a
                    // failure below shows a long one (duration 1).
                    MediaSaver.saveToDownloads(instagramActivity, downloadItem, username.concat("_profile"));
                    Toast.makeText(instagramActivity, "Saving @" + username + "'s photo to Download/Lafz/Instagram", 0).show();
                }
                Throwable photoError = photoResult instanceof Throwable ? (Throwable) photoResult : null;
                if (photoError != null) {
                    String photoErrorMessage = photoError.getMessage();
                    // A throwable without a message still gets a readable fallback text.
                    if (photoErrorMessage == null) {
                        photoErrorMessage = "Could not get the photo";
                    }
                    Toast.makeText(instagramActivity, photoErrorMessage, 1).show();
                    return;
                }
                return;
            case 9:
                InstagramActivity lookupActivity = (InstagramActivity) this.first;
                Throwable lookupError = (Throwable) this.second;
                String missingHandle = (String) this.third;
                int lookupValue = InstagramActivity.zeroValue;
                // Kind 9 reports a failed lookup with the error's own message, or else one naming
                // the handle, so "user" gives "Could not find @user".
                String lookupMessage = lookupError.getMessage();
                if (lookupMessage == null) {
                    lookupMessage = "Could not find @".concat(missingHandle);
                }
                Toast.makeText(lookupActivity, lookupMessage, 1).show();
                return;
            case 10:
                // Kind 10 answers a method-channel call with an error under the given code; the
                // message falls back to toString() when getMessage() is null, and no details
                // object is sent.
                MethodResult channelResult = (MethodResult) this.first;
                String errorCode = (String) this.second;
                Throwable failure = (Throwable) this.third;
                int mainValue = MainActivity.zeroValue;
                String failureMessage = failure.getMessage();
                if (failureMessage == null) {
                    failureMessage = failure.toString();
                }
                channelResult.error(errorCode, failureMessage, null);
                return;
            case 22:
                FrameLayout frameLayout = (FrameLayout) this.first;
                ExoPlayer exoPlayer = (ExoPlayer) this.second;
                YoutubeActivity youtubeActivity = (YoutubeActivity) this.third;
                int youtubeValue = YoutubeActivity.ZERO_VALUE;
                // Kind 22 acts only while the frame is visible and the service's shared player is
                // still the one captured, so a player replaced in the meantime is left alone.
                if (frameLayout.getVisibility() == View.VISIBLE) {
                    if (YtPlayerService.player == exoPlayer) {
                        PlayerView miniVideo = youtubeActivity.miniVideo;
                        // miniVideo is a lateinit view; the Kotlin intrinsic throws
                        // UninitializedPropertyAccessException, so the throw null after it is
                        // never reached.
                        if (miniVideo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("miniVideo");
                            throw null;
                        }
                        // PlayerView.setPlayer does nothing when given the player it already
                        // holds, so clearing it first makes the view attach the player afresh.
                        miniVideo.setPlayer(null);
                        PlayerView attachedVideo = youtubeActivity.miniVideo;
                        if (attachedVideo != null) {
                            attachedVideo.setPlayer(exoPlayer);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("miniVideo");
                            throw null;
                        }
                    }
                }
                return;
            case 23:
                Comment comment = (Comment) this.first;
                CommentsDialog commentsDialog = (CommentsDialog) this.second;
                String commentText = (String) this.third;
                String videoId = commentsDialog.videoId;
                String postError = null;
                try {
                    // A non-null comment makes this a reply to that comment's id; null posts a new
                    // comment on the dialog's video.
                    if (comment != null) {
                        YouTubeRequests.replyToComment(videoId, comment.id, commentText);
                    } else {
                        YouTubeRequests.postComment(videoId, commentText);
                    }
                } catch (Throwable th) {
                    Log.w("LafzYt", "post comment", th);
                    postError = th.getMessage();
                    if (postError == null) {
                        postError = "error";
                    }
                }
                // The result task carries postError, null on success, plus the comment and text
                // that were sent.
                commentsDialog.handler.post(new CommentResultTask(commentsDialog, postError, comment, commentText));
                return;
            case 24:
                String imageKey = (String) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                ImageView imageView = (ImageView) this.third;
                // The bitmap is cached under its key even if the view has moved on to another
                // image.
                ImageLoader.memoryCache.put(imageKey, bitmap);
                // Only a view whose tag still equals this key gets the bitmap, so a view retagged
                // for another image keeps its own.
                if (Intrinsics.areEqual(imageView.getTag(), imageKey)) {
                    imageView.setImageBitmap(bitmap);
                    return;
                }
                return;
            case 25:
                YtPlayerActivity playerActivity = (YtPlayerActivity) this.first;
                VideoInfo loadedVideo = (VideoInfo) this.second;
                Pair statusPair = (Pair) this.third;
                VideoInfo currentVideo = playerActivity.currentVideo;
                // The status is applied only if the activity still shows the video it was loaded
                // for. The pair holds the like status first and the subscribed flag second.
                if (Intrinsics.areEqual(currentVideo != null ? currentVideo.videoId : null, loadedVideo.videoId)) {
                    playerActivity.likeState = (LikeStatus) statusPair.getFirst();
                    playerActivity.isSubscribed = (Boolean) statusPair.getSecond();
                    // Both fields are set before either refresh call runs.
                    playerActivity.updateLikeCounts();
                    playerActivity.updateSubscribeButton();
                    return;
                }
                return;
            case 26:
                YtPlayerActivity failedActivity = (YtPlayerActivity) this.first;
                VideoInfo failedVideo = (VideoInfo) this.second;
                LikeStatus fallbackStatus = (LikeStatus) this.third;
                VideoInfo shownVideo = failedActivity.currentVideo;
                // Kind 26 restores fallbackStatus only for the video still shown, but the toast
                // appears in every case.
                if (Intrinsics.areEqual(shownVideo != null ? shownVideo.videoId : null, failedVideo.videoId)) {
                    failedActivity.likeState = fallbackStatus;
                    failedActivity.updateLikeCounts();
                }
                Toast.makeText(failedActivity, "Could not reach YouTube. Try again.", 0).show();
                return;
            case 27:
                YtPlayerActivity thumbActivity = (YtPlayerActivity) this.first;
                String savedPath = (String) this.second;
                Bitmap thumbnail = (Bitmap) this.third;
                // A null path means the save failed; otherwise a 1280 by 720 bitmap saved at path
                // p reads "Thumbnail saved (1280×720) in p".
                Toast.makeText(thumbActivity,
                        savedPath != null
                        ? "Thumbnail saved (" + thumbnail.getWidth() + "×" + thumbnail.getHeight() + ") in " + savedPath
                        : "Could not save the thumbnail", 1).show();
                return;
            case 28:
                YtShortsActivity shortsActivity = (YtShortsActivity) this.first;
                String shortsVideoId = (String) this.second;
                Pair shortsStatus = (Pair) this.third;
                // Kind 28 records the like status for the id whether or not it is shown; the
                // subscribed flag is stored per channelUrl, and only when the video's info is
                // already in itemCache.
                shortsActivity.reactions.put(shortsVideoId, (LikeStatus) shortsStatus.getFirst());
                VideoInfo cachedInfo = (VideoInfo) shortsActivity.itemCache.get(shortsVideoId);
                if (cachedInfo != null) {
                    shortsActivity.subscriptionStates.put(cachedInfo.channelUrl, (Boolean) shortsStatus.getSecond());
                }
                // The holder is looked up by the id's index in videoIds, and controls are
                // refreshed only when holders returns an item for it.
                ShortsItem shortsItem = (ShortsItem) shortsActivity.holders.get(shortsActivity.videoIds.indexOf(shortsVideoId));
                if (shortsItem != null) {
                    shortsActivity.updateControls(shortsItem);
                    return;
                }
                return;
            default:
                YtShortsActivity boundActivity = (YtShortsActivity) this.first;
                VideoInfo boundInfo = (VideoInfo) this.second;
                String boundVideoId = (String) this.third;
                int shortsValue = YtShortsActivity.INITIAL_POSITION;
                // A destroyed activity is skipped so nothing is bound after teardown.
                if (boundActivity.isDestroyed()) {
                    return;
                }
                int indexOf = boundActivity.videoIds.indexOf(boundVideoId);
                // An id no longer in videoIds is ignored.
                if (indexOf >= 0) {
                    ShortsItem boundItem = (ShortsItem) boundActivity.holders.get(indexOf);
                    if (boundItem != null) {
                        boundActivity.bindItem(boundItem, boundInfo);
                    }
                    // The player is prepared only for the current item or a direct neighbour; with
                    // currentPosition 5, indexes 4, 5 and 6 qualify and 7 does not.
                    if (Math.abs(indexOf - boundActivity.currentPosition) <= 1) {
                        boundActivity.preparePlayer(indexOf);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
