/*
 * Checks pinning tool shortcuts over lafz/shortcuts and how a tool intent reaches the page. A
 * pinned shortcut's id gets a "tool_" prefix, its label falls back to "Lafz" when none is given,
 * and its intent carries the TOOL action. When that intent arrives, the page is told "tool" and
 * the tool name waits in ShortcutHelper.pendingShortcut until one "take" returns it.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ShortcutHelper;

@RunWith(RobolectricTestRunner.class)
public class ShortcutChannelTest {
    @Test
    public void pinnedShortcutOpensItsToolOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Page.listen records the calls the activity makes to the page into Page.received.
        Page.listen(activity);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 bitmap compressed to PNG gives valid icon bytes for both pins.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, Object> args = new HashMap<>();
        args.put("id", "voice");
        args.put("label", "Voice");
        args.put("icon", png.toByteArray());
        assertEquals(true, Page.send(activity, "lafz/shortcuts", "pin", args).value);
        args.remove("label");
        args.put("id", "status");
        assertEquals(true, Page.send(activity, "lafz/shortcuts", "pin", args).value);

        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(2, pinned.size());
        // The list's order is not relied on, so the voice shortcut is picked by its id and status
        // is the other one.
        ShortcutInfo voice = pinned.get(0).getId().equals("tool_voice") ? pinned.get(0) : pinned.get(1);
        ShortcutInfo status = voice == pinned.get(0) ? pinned.get(1) : pinned.get(0);
        assertEquals("Voice", voice.getShortLabel().toString());
        assertEquals("Lafz", status.getShortLabel().toString());
        Intent intent = voice.getIntent();
        assertEquals("com.landebex.lafz.TOOL", intent.getAction());

        controller.newIntent(intent);
        assertTrue(Page.received.contains("lafz/shortcuts tool null"));
        assertEquals("voice", Page.send(activity, "lafz/shortcuts", "take", null).value);
        // A second take answers null: the pending tool is handed out only once.
        assertNull(Page.send(activity, "lafz/shortcuts", "take", null).value);

        // A blank tool is ignored.
        controller.newIntent(new Intent("com.landebex.lafz.TOOL").putExtra("tool", "  "));
        // A tool name of only spaces leaves nothing pending.
        assertNull(ShortcutHelper.pendingShortcut);
    }

    @Test
    public void aToolIntentThatStartsTheAppIsKept() {
        // pendingShortcut is static and can survive the previous test, so it is cleared first.
        ShortcutHelper.pendingShortcut = null;
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction("com.landebex.lafz.TOOL").putExtra("tool", "recorder");
        // Here the tool arrives in the intent that creates the activity, not through onNewIntent,
        // and must still be kept for take.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("recorder", Page.send(activity, "lafz/shortcuts", "take", null).value);
    }
}
