/*
 * Runs one deferred job per instance, chosen by kind, with the job's three inputs held in untyped
 * slots. The constructors fill kind and the slots, and run switches on kind and casts each slot to
 * the type that branch expects. A slot of the wrong type therefore fails with ClassCastException
 * when the job runs, not when it is built. The jobs cover releasing an audio track, scheduling
 * transport events, forwarding media source events and errors, loading emoji fonts, sending custom
 * session commands, updating the period queue, releasing a session, handling media buttons and
 * completing futures; a kind with no case does nothing.
 */
package unnamed;

// Library code split out of DeferredTask: not in the build. The branches are copies of media3
// (audio track release, session, source events, analytics queue), datatransport scheduling, emoji2
// font loading, firebase-messaging's intent lambda and Guava future transforms, which R8 merged
// into the class and which nothing in the program creates; the build uses the real libraries.
// DeferredTask's declaration before the split:
// public final class DeferredTask implements Runnable {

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
import android.util.Pair;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.media3.exoplayer.ExoPlayer;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.landebex.lafz.InstagramActivity;
import com.landebex.lafz.MainActivity;
import com.landebex.lafz.YoutubeActivity;
import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtPlayerService;
import com.landebex.lafz.YtShortsActivity;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver;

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
final class DeferredTaskLib {
    /**
     * Selects the branch in run. The general constructor accepts any int, and a value without a
     * case makes run return at once.
     */
    public final int kind;
    /**
     * The three slots mean different things per kind; for kind 0, for example, first is the
     * AudioTrack, second the Handler and third the listener.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * General constructor: the caller must pass objects whose runtime types match the casts in run
     * for that kind, since nothing is checked here.
     */
    public DeferredTask(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Always kind 11; owner is not stored, so only the controller, the action name and its extras
     * reach run.
     */
    public DeferredTask(ControllerOwner owner, SessionController controller, String action, Bundle extras) {
        this.kind = 11;
        this.first = controller;
        this.second = action;
        this.third = extras;
    }

    /**
     * Always kind 2; the callback is not stored, so run sees only the scheduler, the target and
     * the event.
     */
    public DeferredTask(EventScheduler scheduler, TransportTarget target, ScheduleCallback callback, TransportEvent event) {
        this.kind = 2;
        this.first = scheduler;
        this.second = target;
        this.third = event;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // Flush then release the track; the finally block runs even if either call throws.
            case 0:
                AudioTrack audioTrack = (AudioTrack) this.first;
                Handler handler = (Handler) this.second;
                AudioListener audioListener = (AudioListener) this.third;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    // Skips the notification when the handler's thread has ended, so nothing is
                    // posted to a looper that can no longer run it.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new SimpleRunnable(audioListener, 4));
                    }
                    // The pending count is shared and changed only under the lock. With two
                    // releases pending, the first brings it to 1 and the second to 0, and only
                    // that last one shuts the executor down and leaves the field null.
                    synchronized (AudioTrackReleaser.LOCK) {
                        int remaining = AudioTrackReleaser.pendingCount - 1;
                        AudioTrackReleaser.pendingCount = remaining;
                        if (remaining == 0) {
                            ExecutorService releaseExecutor = AudioTrackReleaser.executor;
                            // getClass() here throws NullPointerException if the executor field is
                            // already null, before shutdown is called.
                            releaseExecutor.getClass();
                            releaseExecutor.shutdown();
                            AudioTrackReleaser.executor = null;
                        }
                    }
                }
            // Hands the callback and payload to the session's application handler, posting or
            // running there.
            case 1:
                ControllerCallback controllerCallback = (ControllerCallback) this.first;
                Threads.postOrRun(((MediaSessionImpl) this.second).applicationHandler, new IndexedRunnable(8, controllerCallback, (CallbackPayload) this.third));
                return;
            case 2:
                EventScheduler scheduler = (EventScheduler) this.first;
                TransportTarget target = (TransportTarget) this.second;
                TransportEvent event = (TransportEvent) this.third;
                // Null check on the scheduler before its logger and registry are used.
                scheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                try {
                    // The backend is found by the target's name; when none is registered, the
                    // event is only logged and dropped.
                    EventBackend backend = scheduler.backendRegistry.get(target.backendName);
                    if (backend == null) {
                        String warning = "Transport backend '" + target.backendName + "' is not registered";
                        logger.warning(warning);
                        new IllegalArgumentException(warning);
                        return;
                    }
                    // The event is decorated by the backend and then scheduled inside the guard's
                    // critical section.
                    scheduler.guard.runCriticalSection(new SchedulerTask(0, scheduler, target, ((DefaultEventBackend) backend).decorate(event)));
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    return;
                }
            case 3:
                EventTarget errorTarget = (EventTarget) this.first;
                SourceEventListener errorListener = (SourceEventListener) this.second;
                Exception error = (Exception) this.third;
                // Forwards a source error with the target's window index and period id.
                errorListener.onSourceError(errorTarget.windowIndex, errorTarget.periodId, error);
                return;
            case 4:
                EventTarget formatTarget = (EventTarget) this.first;
                ((SourceEventListener) this.second).onMediaEvent(formatTarget.windowIndex, formatTarget.periodId, (MediaLoadData) this.third);
                return;
            case 5:
                // Loads emoji font metadata on the given executor and reports to the loader
                // callback.
                final FontRequestLoader fontLoader = (FontRequestLoader) this.first;
                final LoaderCallback loaderCallback = (LoaderCallback) this.second;
                final ThreadPoolExecutor loaderExecutor = (ThreadPoolExecutor) this.third;
                try {
                    FontProviderConfig config = FontProviderLookup.find(fontLoader.context);
                    // With no provider config, the exception thrown below is caught by the same
                    // handler, so the callback gets onFailed and the executor is shut down.
                    if (config != null) {
                        FontMetadataLoader metadataLoader = (FontMetadataLoader) (MetadataLoader) config.loaderHelper;
                        synchronized (metadataLoader.lock) {
                            // The executor is set under the loader's lock before load starts.
                            metadataLoader.executor = loaderExecutor;
                        }
                        ((MetadataLoader) config.loaderHelper).load(new LoaderCallbackAdapter(loaderCallback, loaderExecutor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    loaderCallback.onFailed(th);
                    loaderExecutor.shutdown();
                    return;
                }
            case 6:
                FirebaseMessagingService messagingService = (FirebaseMessagingService) this.first;
                Intent intent = (Intent) this.second;
                TaskSource taskSource = (TaskSource) this.third;
                // The finally block sets the task's result even when handleIntent throws, so
                // anyone waiting on it completes; the exception still leaves run.
                try {
                    messagingService.handleIntent(intent);
                    return;
                } finally {
                    taskSource.setResult(null);
                }
                return;
            case 11:
                SessionController controller = (SessionController) this.first;
                String action = (String) this.second;
                Bundle extras = (Bundle) this.third;
                // Checks the calling thread before the controller's state is read.
                controller.verifyThread();
                SessionControllerImpl controllerImpl = controller.impl;
                // When disconnected the command set is empty, so only ActionFilter can admit the
                // action.
                SessionCommandSet commandSet = !controllerImpl.isConnected() ? SessionCommandSet.EMPTY : controllerImpl.getAvailableCommands();
                Iterator commandIterator = commandSet.commands.iterate();
                Object match;
                // Linear scan for a command with code 0 whose custom action equals the name; match
                // stays null when none does.
                while (true) {
                    if (!commandIterator.hasNext()) {
                        match = null;
                        break;
                    } else {
                        match = commandIterator.next();
                        SessionCommand command = (SessionCommand) match;
                        if (command.commandCode == 0 && command.customAction.equals(action)) {
                            break;
                        }
                    }
                }
                // An action that is neither offered by the session nor allowed by the filter is
                // dropped silently.
                if (match != null || ActionFilter.isAllowed(action)) {
                    SessionCommand customCommand = new SessionCommand(action, extras);
                    controller.verifyThread();
                    FutureResult commandFuture;
                    if (controllerImpl.isConnected()) {
                        commandFuture = controllerImpl.sendCustomCommand(customCommand, extras);
                    } else {
                        // While disconnected, a result with code -100 is returned at once instead
                        // of sending.
                        commandFuture = FutureUtils.immediate(new CommandResult(-100));
                    }
                    ResultCallback resultCallback = new ResultCallback(action, 1);
                    SameThreadExecutor executor = SameThreadExecutor.INSTANCE;
                    // The result listener runs on the thread that completes the future.
                    commandFuture.addListener(new FutureListener(0, commandFuture, resultCallback), executor);
                    return;
                }
                return;
            case 12:
                QueueUpdater queueUpdater = (QueueUpdater) this.first;
                PeriodQueue periodQueue = (PeriodQueue) this.second;
                PeriodId readingPeriod = (PeriodId) this.third;
                EventCollector collector = queueUpdater.collector;
                PeriodList periods = periodQueue.getPeriods();
                PeriodQueueTracker tracker = collector.queueTracker;
                PlayerState player = collector.player;
                player.getClass();
                tracker.getClass();
                // The tracker keeps its own copy of the period list.
                tracker.periodQueue = FrozenList.copyOf(periods);
                // An empty list leaves the playing and reading periods as they were.
                if (!periods.isEmpty()) {
                    tracker.playingPeriod = (PeriodId) periods.get(0);
                    readingPeriod.getClass();
                    tracker.readingPeriod = readingPeriod;
                }
                // The current period is resolved only when none is set yet.
                if (((PeriodId) tracker.currentPeriod) == null) {
                    tracker.currentPeriod = PeriodQueueTracker.resolveCurrentPeriod(player, (FrozenList) tracker.periodQueue, (PeriodId) tracker.playingPeriod, (TimelinePeriod) tracker.timelinePeriod);
                }
                // Refreshes the tracker against the player's current timeline after the queue
                // changes.
                tracker.refresh(player.getCurrentTimeline());
                return;
            case 13:
                MediaSessionImpl releasingSession = (MediaSessionImpl) this.first;
                AtomicBoolean released = (AtomicBoolean) this.second;
                final CountDownLatch latch = (CountDownLatch) this.third;
                // The session's player listener is removed first, if there is one.
                PlayerListener sessionListener = releasingSession.playerListener;
                if (sessionListener != null) {
                    releasingSession.playerWrapper.removeListener(sessionListener);
                }
                // compareAndSet makes sure the stub and the legacy session are released once, even
                // if several tasks share this flag.
                if (released.compareAndSet(false, true)) {
                    releasingSession.sessionStub.release();
                    releasingSession.legacySession.release();
                }
                // The latch is counted down on every path, so a thread waiting for the release can
                // continue.
                latch.countDown();
                return;
            case 14:
                MediaButtonHandler buttonHandler = (MediaButtonHandler) this.first;
                ControllerInfo controllerInfo = (ControllerInfo) this.second;
                KeyEvent keyEvent = (KeyEvent) this.third;
                MediaSessionImpl buttonSession = (MediaSessionImpl) buttonHandler.session;
                // Key events from the media notification controller are applied directly; other
                // controllers get command 1 dispatched through the stub.
                if (buttonSession.isMediaNotificationController(controllerInfo)) {
                    buttonSession.applyMediaButtonKeyEvent(keyEvent, false, false);
                } else {
                    SessionStub stub = buttonSession.sessionStub;
                    RemoteUser remoteUser = controllerInfo.remoteUser;
                    remoteUser.getClass();
                    stub.getClass();
                    stub.dispatchCommand(1, new StubTask(stub, 0), remoteUser, true);
                }
                // The pending task is cleared on both paths.
                buttonHandler.pendingTask = null;
                return;
            case 15:
                MediaSessionImpl playSession = (MediaSessionImpl) this.first;
                PlayRequest playRequest = (PlayRequest) this.third;
                // A released session ignores the play request; the second slot is not used by this
                // kind.
                if (!playSession.isReleased()) {
                    playSession.prepareIfNeeded();
                    PlayerUtils.handlePlayAction(playSession.playerWrapper, playRequest);
                    return;
                }
                return;
            case 16:
                ((ForwardingEventListener) this.first).owner.listener.onMediaEvent((Integer) ((Pair) this.second).first, (PeriodId) ((Pair) this.second).second, (MediaLoadData) this.third);
                return;
            case 17:
                ((ForwardingEventListener) this.first).owner.listener.onSourceError((Integer) ((Pair) this.second).first, (PeriodId) ((Pair) this.second).second, (Exception) this.third);
                return;
            case 18:
                SurfaceBinder.attach((SurfaceBinder) this.first, (SurfaceView) this.second, (SimpleRunnable) this.third);
                return;
            case 19:
                // Stores the new key on the controller and saves the entry's state before
                // refreshing.
                KeyedUpdate keyedUpdate = (KeyedUpdate) this.first;
                String newKey = (String) this.second;
                KeyedEntry keyedEntry = (KeyedEntry) this.third;
                KeyedController keyedController = (KeyedController) keyedUpdate.holder.target;
                RefreshableView refreshableView = keyedController.view;
                keyedController.currentKey = newKey;
                EntryState entryState = keyedEntry.saveState();
                // A null state leaves the store unchanged; otherwise it is put under the entry's
                // index and the view is marked as needing refresh.
                if (entryState != null) {
                    ViewAdapter viewAdapter = refreshableView.adapter;
                    viewAdapter.stateStore.entries.put(keyedEntry.getIndex(), entryState);
                    refreshableView.needsRefresh = true;
                }
                // refresh is called whether or not state was saved.
                refreshableView.refresh();
                return;
            case 20:
                // Completes the target future with the transform of the source future's value.
                FutureResult sourceFuture = (FutureResult) this.first;
                final SettableBase targetFuture = (SettableResult) this.second;
                final Transform transform = (Transform) this.third;
                Object value;
                try {
                    value = FutureUtils.getDone(sourceFuture);
                } catch (CancellationException e) {
                    targetFuture.cancel(false);
                    return;
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    // The execution exception is unwrapped to its cause, or kept as is when there
                    // is no cause.
                    targetFuture.setException(cause != null ? cause : e);
                    return;
                } catch (RuntimeException | Error e) {
                    targetFuture.setException(e);
                    return;
                }
                try {
                    targetFuture.set(transform.apply(value));
                } catch (Throwable th) {
                    targetFuture.setException(th);
                }
                return;
            case 21:
                SettableBase settable = (SettableResult) this.first;
                ServiceCallback serviceCallback = (ServiceCallback) this.second;
                CommandResult commandResult = (CommandResult) this.third;
                try {
                    // A cancelled future skips both the service callback and the completion; any
                    // throwable from either fails the future.
                    if (!(settable.state instanceof CancelledState)) {
                        serviceCallback.run();
                        settable.complete(commandResult);
                    }
                } catch (Throwable th) {
                    settable.setException(th);
                }
                return;
        }
    }
}
