/*
 * Checks the licence channel and the gate it puts in front of the other channels, working directly
 * on the "lafz_license" preferences. Activation goes to the licence host that LocalHosts answers,
 * and is refused here. The other tests write key, held flag and expiry themselves, then read back
 * what the channel answers or stores.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseChannelTest {
    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        LocalHosts.install();
        LocalHosts.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same preferences the channel reads and writes, so tests can set up a state and
        // inspect the result directly.
        prefs = activity.getSharedPreferences("lafz_license", 0);
    }

    @Test
    public void activateAnyKeyIsRefusedAndTheGateStaysShut() {
        Page page = Page.send(activity, "lafz/license", "activate", Map.of("key", "ABCD-1234"));
        assertEquals("refused", page.errorCode);
        // The first recorded request carries the key in its body, so activation did reach the
        // licence host before being refused.
        assertTrue(LocalHosts.requests.get(0).contains("ABCD-1234"));
        assertEquals(false, Page.send(activity, "lafz/license", "valid", null).value);
        // With no held licence, calls on the sites, engine and Instagram channels all answer
        // "locked" instead of running.
        assertEquals("locked", Page.send(activity, "lafz/sites", "open", Map.of("url", "https://m.youtube.com")).errorCode);
        assertEquals("locked", Page.send(activity, "lafz/sites", "instagram", null).errorCode);
        assertEquals("locked", Page.send(activity, "lafz/engine", "download", Map.of("url", "x")).errorCode);
        assertEquals("locked", Page.send(activity, "lafz/instagram", "dp", Map.of("username", "x")).errorCode);
    }

    @Test
    public void storedStateAnswersAndChanges() {
        // Auto-login answers true while nothing has been stored.
        assertEquals(true, Page.send(activity, "lafz/license", "autoLogin", null).value);
        Page.send(activity, "lafz/license", "setAutoLogin", Map.of("on", false));
        assertEquals(false, Page.send(activity, "lafz/license", "autoLogin", null).value);

        Page.send(activity, "lafz/license", "bump", Map.of("n", 99_999));
        Page.send(activity, "lafz/license", "bump", Map.of("n", 5));
        // Bump adds n and caps the total: 99,999 + 5 = 100,004, stored as 100,000.
        assertEquals(100_000, prefs.getInt("pacts", 0));
        Page.send(activity, "lafz/license", "bump", null);
        // With no arguments the count stays as it is.
        assertEquals(100_000, prefs.getInt("pacts", 0));

        prefs.edit().putString("key", "K").putBoolean("has", false).apply();
        // A stored key is only given back while "has" is true.
        assertNull(Page.send(activity, "lafz/license", "saved", null).value);
        prefs.edit().putBoolean("has", true).apply();
        assertEquals("K", Page.send(activity, "lafz/license", "saved", null).value);

        Page.send(activity, "lafz/license", "signOut", null);
        assertNull(prefs.getString("key", null));
        assertFalse(prefs.getBoolean("has", true));
        // Signing out removes the key, clears the held flag, sets the expiry to 0 and turns
        // auto-login off.
        assertEquals(0L, prefs.getLong("until", -1));
        assertEquals(false, prefs.getBoolean("auto", true));
    }

    @Test
    public void theGateNeedsKeyHeldAndUnexpired() {
        long future = System.currentTimeMillis() + 60_000;
        prefs.edit().putString("key", "K").putBoolean("has", true).putLong("until", future).apply();
        // The gate is open only with a held key and an expiry still in the future; each of the two
        // later changes alone closes it.
        assertEquals(true, Page.send(activity, "lafz/license", "valid", null).value);
        prefs.edit().putLong("until", System.currentTimeMillis() - 1).apply();
        assertEquals(false, Page.send(activity, "lafz/license", "valid", null).value);
        prefs.edit().putLong("until", future).putBoolean("has", false).apply();
        assertEquals(false, Page.send(activity, "lafz/license", "valid", null).value);
    }

    @Test
    public void anUnknownMethodIsNotImplemented() {
        // An unknown method answers notImplemented, both on the licence channel and on the publish
        // channel.
        assertTrue(Page.send(activity, "lafz/license", "nope", null).notImplemented);
        assertTrue(Page.send(activity, "lafz/publish", "nope", null).notImplemented);
    }
}
