// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its
// JobIntentService.CommandProcessor, one run of the service's work loop (unnamed.TaskRunner kind 4
// on a worker thread; kind 3 on the main handler when the queue is empty).
package io.flutter.plugins.firebase.messaging;

import android.os.Handler;

public final class MessageDispatcher {
    public final JobIntentService service;
    public final Handler handler;

    public MessageDispatcher(JobIntentService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }
}
