// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its
// JobIntentService, a service that takes work either from startService (queue startedWork) or from
// a JobScheduler job (engine jobEngine) and runs it off the main thread, one item at a
// time, through unnamed.TaskRunner kinds 4 and 3.
package io.flutter.plugins.firebase.messaging;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.GenericWorkItem;
import unnamed.TaskRunner;

public abstract class JobIntentService extends Service {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /** The JobScheduler side; it has work only while a job runs. */
    public JobEngine jobEngine;
    /** Work that came through startService. */
    public final ArrayList startedWork = new ArrayList();
    private MessageDispatcher processor;

    /**
     * High-priority work starts the service at once (an app may do so briefly after a
     * high-priority push); otherwise, or when the start is refused, it becomes job work.
     */
    public static void enqueueWork(Context context, Class<?> service, int jobId, Intent work, boolean highPriority) {
        ComponentName component = new ComponentName(context, service);
        if (highPriority) {
            try {
                context.startService(new Intent(work).setComponent(component));
                return;
            } catch (IllegalStateException e) {
                // Background start not allowed now: the job below takes it.
            }
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.enqueue(new JobInfo.Builder(jobId, component).setOverrideDeadline(0).build(), new JobWorkItem(work));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        jobEngine = new JobEngine(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return jobEngine.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Intent work = intent != null ? intent : new Intent();
        synchronized (startedWork) {
            startedWork.add(new GenericWorkItem() {
                @Override
                public void complete() {
                    stopSelf(startId);
                }

                @Override
                public Intent getIntent() {
                    return work;
                }
            });
            ensureProcessorRunning();
        }
        return START_REDELIVER_INTENT;
    }

    void ensureProcessorRunning() {
        synchronized (startedWork) {
            if (processor == null) {
                processor = new MessageDispatcher(this, new Handler(Looper.getMainLooper()));
                WORKER.execute(new TaskRunner(processor, 4));
            }
        }
    }

    /** The work loop found nothing more; a start that came in meanwhile runs a new loop. */
    public void processorFinished() {
        synchronized (startedWork) {
            processor = null;
            if (startedWork.size() > 0) {
                ensureProcessorRunning();
            }
        }
    }
}
