/*
 * Drives MainActivity's lafz/screen and lafz/voice channels under Robolectric, sending method
 * calls through flutterEngine and checking the replies, the consent and permission requests they
 * raise and the services they start. The screen tests follow the hand-off between the activity and
 * ScreenRecordService: start asks for capture consent, a granted result starts the service, and a
 * later stop sends the service a "stop" action whose handling produces the single stop reply. A
 * refused consent or a superseded start answers false and starts nothing. The voice test checks
 * the audio permission request and that stop yields a path only once the file has content.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class RecordingChannelsTest {
    MainActivity activity;

    @Before
    public void start() {
        // setup() takes a new activity through create, start and resume, so each test begins with
        // empty queues of started activities and services.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void screenRecordingStartsOnConsentAndStopAnswers() {
        Page start = new Page();
        activity.flutterEngine.send("lafz/screen", "start", null, start);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // The consent screen is started for a result under request code 5120, and receiveResult
        // below must hand the result back on that same intent.
        assertEquals(5120, consent.requestCode);
        // As Android's consent screen returns it: the grant carries the projection's binder.
        Intent data = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, data);
        // The start reply only comes once the consent result has been handled.
        start.await();
        assertEquals(true, start.value);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), service.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, service.getIntExtra("code", 0));
        assertTrue(service.getParcelableExtra("data") instanceof Intent);

        // Robolectric only records startService, so the service is built here from the recorded
        // intent; startCommand must leave its MediaRecorder recording.
        ScreenRecordService recorder = Robolectric.buildService(ScreenRecordService.class, service).create().startCommand(0, 1).get();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder.recorder).getState());
        String path = recorder.outputPath;
        Page stop = new Page();
        activity.flutterEngine.send("lafz/screen", "stop", null, stop);
        Intent stopIntent = shadowOf(activity).getNextStartedService();
        assertEquals("stop", stopIntent.getAction());
        // The stop intent is only recorded, not delivered, so it is passed to the service by hand;
        // the stop page's single reply depends on this call.
        recorder.onStartCommand(stopIntent, 0, 2);
        stop.await();
        assertEquals(1, stop.replies);
        assertEquals(path, stop.value);
        // The recording is written under the app's external Movies folder.
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), new File(path).getParentFile());
        assertTrue(shadowOf(recorder).isStoppedBySelf());
    }

    @Test
    public void refusedConsentAndSupersededStartAnswerFalse() {
        Page first = new Page();
        activity.flutterEngine.send("lafz/screen", "start", null, first);
        Page start = new Page();
        activity.flutterEngine.send("lafz/screen", "start", null, start);
        // A second start answers the first, still waiting for its consent, with false.
        assertEquals(1, first.replies);
        assertEquals(false, first.value);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        start.await();
        assertEquals(false, start.value);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void voiceRecordingAsksThenRecordsIntoTheFile() throws Exception {
        // Without RECORD_AUDIO, perm answers false and raises a permission request with code 7022;
        // after the grant the same call answers true.
        assertEquals(false, Page.send(activity, "lafz/voice", "perm", null).value);
        assertEquals(7022, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).grantPermissions("android.permission.RECORD_AUDIO");
        assertEquals(true, Page.send(activity, "lafz/voice", "perm", null).value);

        File file = new File(activity.getCacheDir(), "note.m4a");
        assertEquals(true, Page.send(activity, "lafz/voice", "start", Map.of("path", file.getPath())).value);
        // Stop answers null while the file is still empty; once bytes are written it answers with
        // the file's path.
        assertNull(Page.send(activity, "lafz/voice", "stop", null).value);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        assertEquals(file.getPath(), Page.send(activity, "lafz/voice", "stop", null).value);
    }
}
