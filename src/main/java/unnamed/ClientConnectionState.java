/*
 * Tracks an enabled flag and a started flag, and posts work when the enabled flag changes while
 * started. The factory builds two handlers: one on the given looper for the posted work, and one
 * on the main looper for a one-second timer. Mode chooses the integer passed to the client's
 * constructor. In setEnabled it also chooses whether changes go through scheduleStart (mode 0) or
 * scheduleStop (any other mode).
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ClientConnectionState {
    public final r82 mainHandler;
    public final r82 workHandler;
    public final Object apiClient;
    public boolean enabled;
    public boolean started;
    public final int mode;
    /**
     * Mode 1 passes 23 to the client and any other mode passes 22; the handlers are built the same
     * way either way. The client receives the application context rather than the context passed
     * in.
     */
    public ClientConnectionState(Context context, Looper looper, p82 factory, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.apiClient = new ii1(context.getApplicationContext(), 23);
                this.workHandler = factory.a(looper, null);
                this.mainHandler = factory.a(Looper.getMainLooper(), null);
                break;
            default:
                this.apiClient = new ii1(context.getApplicationContext(), 22);
                this.workHandler = factory.a(looper, null);
                this.mainHandler = factory.a(Looper.getMainLooper(), null);
                break;
        }
    }

    /**
     * When both arguments are true, one task is posted to the work handler. Otherwise an
     * AtomicBoolean starting at true is shared by two tasks: a timer posted on the main looper to
     * run after 1000 ms, and a work task. For example, disabling while started calls this with
     * (true, false) and takes the timed path.
     */
    public void scheduleStart(boolean enabled, boolean started) {
        r82 handler = this.workHandler;
        if (enabled && started) {
            handler.e(new an2(this, enabled, started, 0));
            return;
        }
        AtomicBoolean b = new AtomicBoolean(true);
        Runnable timeout = new z31(24, this, b);
        mainHandler.a.postDelayed(timeout, 1000L);
        handler.e(new bn2(this, b, enabled, started, 0));
    }

    /**
     * Same shape as scheduleStart, but the tasks carry the variant value 1 and the timer uses code
     * 26 instead of 24.
     */
    public void scheduleStop(boolean enabled, boolean started) {
        r82 handler = this.workHandler;
        if (enabled && started) {
            handler.e(new an2(this, enabled, started, 1));
            return;
        }
        AtomicBoolean b = new AtomicBoolean(true);
        Runnable timeout = new z31(26, this, b);
        mainHandler.a.postDelayed(timeout, 1000L);
        handler.e(new bn2(this, b, enabled, started, 1));
    }

    /**
     * A repeated value is ignored. A changed value is stored and, only while started, rescheduled
     * with enabled true and the new value: enabling takes the single-task path, and disabling
     * takes the timed path.
     */
    public final void setEnabled(boolean z) {
        int i = this.mode;
        switch (i) {
            case 0:
                if (this.enabled != z) {
                    this.enabled = z;
                    if (this.started) {
                        scheduleStart(true, z);
                        return;
                    }
                    return;
                }
                return;
            default:
                if (this.enabled != z) {
                    this.enabled = z;
                    if (this.started) {
                        scheduleStop(true, z);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
