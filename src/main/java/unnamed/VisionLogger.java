/*
 * Sends rate-limited log events through a VisionClient created for the "mlkit:vision" library id,
 * and both constructor branches build identical state. Each logging method sends a one-event
 * LogRequest only when lastRequestTime is still -1 or when more than 1800000 ms of elapsed
 * realtime have passed since it. It then attaches a TimestampCallback, holding this logger and the
 * send time, to the returned task. Neither method writes lastRequestTime itself.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public final class VisionLogger {
    public final VisionClient client;
    public final AtomicLong lastRequestTime;

    public VisionLogger(final Context context, final int processType) {
        switch (processType) {
            case 1: {
                this.lastRequestTime = new AtomicLong(-1L);
                final LibraryId libraryId = new LibraryId("mlkit:vision");
                this.client = new VisionClient(context, VisionClient.API, libraryId, ClientSettings.DEFAULT);
                return;
            }
            default: {
                this.lastRequestTime = new AtomicLong(-1L);
                final LibraryId libraryId = new LibraryId("mlkit:vision");
                this.client = new VisionClient(context, VisionClient.API, libraryId, ClientSettings.DEFAULT);
                return;
            }
        }
    }

    // Logs at most once every 30 minutes.
    public synchronized void logFrameEvent(final int n, final int n2, final long n3, final long n4) {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        // Example: a last time of 1000 and a current time of 1801001 give a gap of 1800001, so the
        // event is sent. At 1801000 the gap is exactly 1800000, and nothing is sent.
        // elapsedRealtime keeps counting through deep sleep and ignores wall clock changes.
        if (this.lastRequestTime.get() == -1L || elapsedRealtime - this.lastRequestTime.get() > 1800000L) {
            final PendingTask pendingTask = this.client.send(new LogRequest(0, Arrays.asList(new LogEvent[]{new LogEvent(n, n2, 0, n3, n4, null, null, 0, -1)})));
            final TimestampCallback timestampCallback = new TimestampCallback(this, elapsedRealtime, 6);
            pendingTask.addListener(TaskExecutors.DEFAULT, timestampCallback);
        }
    }

    public synchronized void logVisionEvent(final long n, final long n2, final int n3) {
        final AtomicLong lastRequestTime = this.lastRequestTime;
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        if (lastRequestTime.get() == -1L || elapsedRealtime - this.lastRequestTime.get() > 1800000L) {
            // The first LogEvent argument is fixed at 25503 here, with n3 in the second position.
            // logFrameEvent takes both of these values from its caller.
            final PendingTask pendingTask = this.client.send(new LogRequest(0, Arrays.asList(new LogEvent[]{new LogEvent(25503, n3, 0, n, n2, null, null, 0, -1)})));
            final TimestampCallback timestampCallback = new TimestampCallback(this, elapsedRealtime, 7);
            pendingTask.addListener(TaskExecutors.DEFAULT, timestampCallback);
        }
    }
}
