// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its
// JobIntentService.JobServiceEngineImpl, which hands the work of a JobScheduler job to the service.
package io.flutter.plugins.firebase.messaging;

import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.app.job.JobWorkItem;
import android.content.Intent;

import unnamed.GenericWorkItem;

public final class JobEngine extends JobServiceEngine {
    private final JobIntentService service;
    private final Object lock = new Object();
    private JobParameters params;

    public JobEngine(JobIntentService service) {
        super(service);
        this.service = service;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        this.params = params;
        service.ensureProcessorRunning();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        synchronized (lock) {
            this.params = null;
        }
        // Work not yet taken stays with the job, which the system runs again.
        return true;
    }

    /** The next work item of the running job, or null when it has none. */
    public GenericWorkItem poll() {
        final JobWorkItem item;
        synchronized (lock) {
            if (params == null) {
                return null;
            }
            item = params.dequeueWork();
        }
        if (item == null) {
            return null;
        }
        item.getIntent().setExtrasClassLoader(service.getClassLoader());
        return new GenericWorkItem() {
            @Override
            public void complete() {
                synchronized (lock) {
                    if (params != null) {
                        params.completeWork(item);
                    }
                }
            }

            @Override
            public Intent getIntent() {
                return item.getIntent();
            }
        };
    }
}
