/*
 * Finds image and video files in a messaging app's status folders on shared storage and in a
 * saved-status folder under Downloads, after checking that the app may read that storage. Both
 * listing methods return a list with one map per matching file, each map holding the keys path,
 * video and modified. requestStoragePermission returns true only when access is already in place.
 * Otherwise it starts the grant flow and returns false, so a caller sees the grant only on a later
 * call.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class StatusFiles {

    /**
     * Paths relative to the external storage root, covering the regular and business apps in both
     * the scoped media location and the older top-level location.
     */
    public static final List<String> STATUS_FOLDERS = CollectionsKt.listOf(new String[]{
        "Android/media/com.whatsapp/WhatsApp/Media/.Statuses",
        "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses",
        "WhatsApp/Media/.Statuses",
        "WhatsApp Business/Media/.Statuses",
    });

    public static boolean requestStoragePermission(Activity host) {
        // From API 30 the app needs all-files access, which is granted on a settings screen, so
        // this branch never returns true right after asking.
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                return true;
            }

            try {
                // Tries the app-specific settings page first. If starting it throws, it falls back
                // to the general all-files access list, and a failure there is ignored.
                host.startActivity(new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION",
                    Uri.parse("package:" + host.getPackageName())));
            } catch (Exception e) {
                try {
                    host.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                } catch (Exception ignored) {
                }
            }
            return false;
        }

        // Below API 30 the ordinary runtime permission READ_EXTERNAL_STORAGE is enough.
        String[] required = {"android.permission.READ_EXTERNAL_STORAGE"};
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : required) {
            if (host.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }

        if (missing.isEmpty()) {
            return true;
        }

        // The answer arrives later in the activity's permission result callback with request code
        // 7021, so the method returns false here.
        host.requestPermissions(missing.toArray(new String[0]), 7021);
        return false;
    }

    public static ArrayList listWhatsAppStatuses() {
        ArrayList out = new ArrayList();
        File external = Environment.getExternalStorageDirectory();
        ArrayList<File> candidates = new ArrayList<File>(STATUS_FOLDERS.size());
        for (String folder : STATUS_FOLDERS) {
            candidates.add(new File(external, folder));
        }

        ArrayList<File> folders = new ArrayList<File>();
        for (File candidate : candidates) {
            // Only existing directories are kept, so missing folders are dropped without error.
            if (candidate.isDirectory()) {
                folders.add(candidate);
            }
        }

        for (File folder : folders) {
            File[] files = folder.listFiles();
            // listFiles returns null when the folder cannot be read or an I/O error occurs, and
            // such a folder is skipped.
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }

                String name = file.getName();
                // Lowercasing with Locale.ROOT makes the extension test case-insensitive and
                // independent of the device language. For example, IMG_01.JPG becomes img_01.jpg
                // and counts as an image, while note.opus matches neither list and is skipped.
                String lower = name.toLowerCase(Locale.ROOT);
                boolean isImage = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                    || lower.endsWith(".png") || lower.endsWith(".webp");

                boolean isVideo = lower.endsWith(".mp4") || lower.endsWith(".3gp")
                    || lower.endsWith(".mkv");

                if (!isImage && !isVideo) {
                    continue;
                }

                // video holds a Boolean, modified holds File.lastModified in milliseconds since
                // the epoch (0 if unavailable), and path holds the absolute path. Results follow
                // folder order, and within a folder the unspecified order of listFiles.
                out.add(MapsKt.mapOf(new Pair[]{
                    new Pair("path", file.getAbsolutePath()),
                    new Pair("video", isVideo),
                    new Pair("modified", file.lastModified()),
                }));
            }
        }
        return out;
    }

    public static ArrayList listSavedStatuses() {
        File dir = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "Verba/Status"
        );
        ArrayList out = new ArrayList();
        // A missing or unreadable directory makes listFiles return null, which yields an empty
        // list.
        File[] files = dir.listFiles();
        if (files == null) {
            return out;
        }

        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }

            String name = file.getName();
            String lower = name.toLowerCase(Locale.ROOT);
            // Uses the same image and video extensions as listWhatsAppStatuses, so both lists
            // describe files the same way.
            boolean isVideo = lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mkv");
            if (!(lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".png") || lower.endsWith(".webp") || isVideo)) {
                continue;
            }

            out.add(MapsKt.mapOf(new Pair[]{
                new Pair("path", file.getAbsolutePath()),
                new Pair("video", isVideo),
                new Pair("modified", file.lastModified()),
            }));
        }
        return out;
    }
}
