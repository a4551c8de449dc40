package unnamed;

import android.content.Intent;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.util.concurrent.CountDownLatch;

/**
 * Main-thread step of the messaging service's work loop (TaskRunner kind 4); kind 18 hands the
 * queued message to the page's background handler, and the latch is counted down once it answers.
 */
public final class BackgroundMessageTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public BackgroundMessageTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 18 is the only kind the program makes.
        FlutterFirebaseMessagingBackgroundService.backgroundExecutor.executeDartCallbackInBackgroundIsolate((Intent) this.first, (CountDownLatch) this.second);
    }
}
