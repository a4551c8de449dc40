/*
 * Acts as the page in tests, sending one channel call to MainActivity or running one background
 * task, then waiting on the main looper until the first answer comes back. Each answer lands in
 * one of its fields and counts as a reply. A static list records the calls the host sends to the
 * page once `listen` has been called.
 */
package com.landebex.lafz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import unnamed.MethodCall;
import unnamed.MethodResult;

/** Plays the page in tests: sends channel calls to MainActivity and waits for the reply; records the calls the host makes to the page. */
final class Page implements MethodResult {
    Object value;
    String errorCode;
    String errorMessage;
    boolean notImplemented;
    /**
     * Counts the answers received; `await` stops at the first, and a count above 1 would mean the
     * call answered more than once.
     */
    int replies;

    /**
     * Shared by every test, so `listen` clears it before recording.
     */
    static final List<String> received = new ArrayList<>();

    static void listen(MainActivity activity) {
        received.clear();
        // Replacing pageListener keeps only the latest listener; each call is recorded as "channel
        // method arguments".
        activity.flutterEngine.pageListener = (channel, call, callback) -> received.add(channel + " " + call.method + " " + call.arguments);
    }

    static Page send(MainActivity activity, String channel, String method, Object arguments) {
        Page page = new Page();
        activity.flutterEngine.send(channel, method, arguments, page);
        page.await();
        return page;
    }

    void await() {
        try {
            // Waits up to 60 seconds, running main-thread work every 5 ms; after a timeout the
            // fields just stay empty and the test's asserts fail.
            for (long end = System.currentTimeMillis() + 60_000; replies == 0 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked so callers need not declare it.
            throw new RuntimeException(e);
        }
    }

    /** Runs a background task as the handler would, and waits for its reply. */
    static Page run(java.util.function.Function<Page, Runnable> task) {
        Page page = new Page();
        // The task is built with this Page as its result, so its answer arrives here while `await`
        // keeps the main looper moving.
        Thread thread = new Thread(task.apply(page));
        thread.start();
        page.await();
        return page;
    }

    public void success(Object result) {
        value = result;
        replies++;
    }

    public void error(String code, String message, Object details) {
        errorCode = code;
        errorMessage = message;
        replies++;
    }

    public void notImplemented() {
        notImplemented = true;
        replies++;
    }

    static MethodCall call(String method, Object arguments) {
        return new MethodCall(method, arguments);
    }
}
