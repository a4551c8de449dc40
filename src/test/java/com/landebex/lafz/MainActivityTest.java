/*
 * Starts MainActivity and checks it stays open and registers its channels: one per entry in
 * CHANNELS, plus the messaging plugin's.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndRegistersTheChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // One channel per handler process, and the messaging plugin's.
        assertEquals(MainActivity.CHANNELS.length + 1, activity.flutterEngine.channels.size());
    }
}
