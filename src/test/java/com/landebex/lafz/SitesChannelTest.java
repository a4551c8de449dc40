/*
 * Checks how a picked download link reaches the pending reply held in
 * MainActivity.downloadCallback. Both routes, a result under code 4711 and a new intent with a
 * "download" extra, answer that reply once and clear it. With no reply pending, a new intent's
 * link goes to the page as a lafz/sites download call.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SitesChannelTest {
    // Behind the licence gate: the pending reply is the one `open` leaves on the activity.
    @Test
    public void aPickedLinkAnswersThePendingOpenOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page open = new Page();
        activity.downloadCallback = open;
        Intent picked = new Intent().putExtra("download", "https://www.youtube.com/watch?v=abc");
        // An OK result answers with the extra and clears downloadCallback, so a repeated result
        // cannot answer a second time.
        activity.onActivityResult(4711, Activity.RESULT_OK, picked);
        assertEquals("https://www.youtube.com/watch?v=abc", open.value);
        assertNull(activity.downloadCallback);
        activity.onActivityResult(4711, Activity.RESULT_OK, picked);
        assertEquals(1, open.replies);

        Page cancelled = new Page();
        activity.downloadCallback = cancelled;
        // A cancelled result still answers exactly once, with null.
        activity.onActivityResult(4711, Activity.RESULT_CANCELED, null);
        assertEquals(1, cancelled.replies);
        assertNull(cancelled.value);
    }

    @Test
    public void aDownloadLinkGoesToThePendingReplyElseToThePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Page.listen(activity);
        Page open = new Page();
        activity.downloadCallback = open;
        controller.newIntent(new Intent().putExtra("download", "https://www.youtube.com/shorts/x1"));
        assertEquals("https://www.youtube.com/shorts/x1", open.value);
        // While a reply is pending, the link goes to that reply and the page hears nothing.
        assertTrue(Page.received.isEmpty());
        controller.newIntent(new Intent().putExtra("download", "https://www.youtube.com/shorts/x2"));
        assertEquals(1, open.replies);
        // The reply was already cleared, so the second link goes to the page and the first reply
        // stays at one answer.
        assertEquals("[lafz/sites download https://www.youtube.com/shorts/x2]", Page.received.toString());
    }
}
