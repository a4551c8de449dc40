/*
 * Checks the lafz/status channel on files in the WhatsApp statuses folder of Robolectric's
 * external storage: listing them, saving one and listing the saved copy. It also checks that
 * access follows the all-files app-op and opens its settings screen when denied, and that
 * lafz/publish hands a file to the media scanner.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class StatusChannelTest {
    @Test
    public void listsSavesAndListsTheSavedStatuses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        folder.mkdirs();
        // Four files with different extensions show which ones list accepts and how it marks
        // videos.
        for (String name : new String[]{"a.jpg", "b.PNG", "c.mp4", "d.opus"}) {
            Files.write(new File(folder, name).toPath(), new byte[]{1});
        }
        Map<String, Boolean> found = new HashMap<>();
        for (Object item : (List<?>) Page.send(activity, "lafz/status", "list", null).value) {
            Map<?, ?> status = (Map<?, ?>) item;
            found.put(new File((String) status.get("path")).getName(), (Boolean) status.get("video"));
            assertTrue(status.get("modified") instanceof Long);
        }
        // The upper-case PNG is listed, so the extension check ignores case; the opus file is left
        // out; only the mp4 counts as video.
        assertEquals(Map.of("a.jpg", false, "b.PNG", false, "c.mp4", true), found);

        // save answers with the new file's path, and saved must list exactly that one file.
        String saved = (String) Page.send(activity, "lafz/status", "save", Map.of("path", new File(folder, "c.mp4").getPath())).value;
        List<?> savedList = (List<?>) Page.send(activity, "lafz/status", "saved", null).value;
        assertEquals(1, savedList.size());
        assertEquals(saved, ((Map<?, ?>) savedList.get(0)).get("path"));
        assertEquals(true, ((Map<?, ?>) savedList.get(0)).get("video"));
    }

    @Test
    public void accessFollowsTheAllFilesPermission() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // With the app-op ignored, access answers false and opens the settings screen for
        // all-files access.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Binder.getCallingUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(false, Page.send(activity, "lafz/status", "access", null).value);
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Binder.getCallingUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once the mode is allowed, the same call answers true.
        assertEquals(true, Page.send(activity, "lafz/status", "access", null).value);
    }

    @Test
    public void publishAnswersTheScan() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = new File(activity.getExternalFilesDir(null), "clip.mp4");
        Files.write(file.toPath(), new byte[]{1});
        assertEquals(true, Page.send(activity, "lafz/publish", "publish", Map.of("path", file.getPath())).value);
        // The scanner must have been given exactly this one path.
        assertEquals(java.util.Set.of(file.getPath()), ShadowMediaScannerConnection.getSavedPaths());
    }
}
