/*
 * Calls the engine channel methods through MethodCallTask on a real MainActivity under
 * Robolectric, with Page listening as the page. Each test then checks the reply, the messages
 * recorded in Page.received, the files written, the requests LocalHosts saw and the notifications
 * posted. putEngineInPlace makes the engine look installed by creating its library folders and
 * recording versions, so it must run before any test that uses the engine. Downloads land in the
 * Lafz folder under the app's external files dir through the -o template.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MethodCallTask;

/** The download engine; its gated jobs are run as the handler runs them once the licence gate has passed. */
@RunWith(RobolectricTestRunner.class)
public class EngineChannelTest {
    MainActivity activity;
    File downloads;

    @Before
    public void start() throws Exception {
        LocalHosts.install();
        LocalHosts.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page.listen(activity);
        downloads = new File(activity.getExternalFilesDir(null), "Lafz");
    }

    void putEngineInPlace() {
        for (String name : new String[]{"python", "ffmpeg"}) {
            // Creates usr/lib under the python and ffmpeg package folders in the no-backup files
            // dir.
            new File(activity.getNoBackupFilesDir(), "youtubedl-android/packages/" + name + "/usr/lib").mkdirs();
        }
        // Records version "0" for both libraries in the youtubedl-android preferences.
        activity.getSharedPreferences("youtubedl-android", Context.MODE_PRIVATE).edit()
                .putString("pythonLibVersion", "0").putString("ffmpegLibVersion", "0").commit();
    }

    /**
     * Runs a MethodCallTask with the given kind and returns the Page holding its reply.
     */
    Page run(String method, Map<String, Object> args, int kind) {
        return Page.run(page -> new MethodCallTask(activity, Page.call(method, args), page, kind));
    }

    Map<String, Object> downloadArgs(String id, String path) {
        Map<String, Object> args = new HashMap<>();
        args.put("id", id);
        args.put("url", LocalHosts.base + path);
        args.put("title", "Clip");
        // The output template names the file from the title and extension the engine finds, not
        // from the "title" argument.
        args.put("args", List.of("-o", downloads.getPath() + "/%(title)s.%(ext)s"));
        return args;
    }

    List<String> notificationTitles() {
        List<String> titles = new java.util.ArrayList<>();
        // Collects the titles of every notification posted so far.
        for (Notification n : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    @Test
    public void engineReadyOnlyOnceTheEngineIsInPlace() {
        // Reports false before putEngineInPlace and true after it.
        assertEquals(false, Page.send(activity, "lafz/engine", "engineReady", null).value);
        putEngineInPlace();
        assertEquals(true, Page.send(activity, "lafz/engine", "engineReady", null).value);
    }

    @Test
    public void installEngineEndsInTheManifestCheck() {
        LocalHosts.serve("downloads.example/manifest.json", 200, "{\"files\":{}}".getBytes());
        // The served signature fails the check, so the install ends in the "ytdl" error with this
        // message.
        LocalHosts.serve("downloads.example/manifest.sig", 200, "MEUCIQDx".getBytes());
        Page install = Page.run(page -> new MethodCallTask(activity, page, Page.call("installEngine", null)));
        assertEquals("ytdl", install.errorCode);
        assertEquals("The update server's files are not signed by Lafz", install.errorMessage);
        // The first message to the page is an engineProgress update, sent before the manifest
        // check fails.
        assertTrue(Page.received.get(0).startsWith("lafz/engine engineProgress"));
        assertFalse(activity.initialized);
    }

    @Test
    public void versionAndInfoComeFromTheEngine() throws Exception {
        putEngineInPlace();
        // The version must start with digit groups of four, two and two separated by single
        // characters.
        assertTrue(((String) run("version", null, 6).value).matches("\\d{4}\\.\\d{2}\\.\\d{2}.*"));
        LocalHosts.serve("127.0.0.1/media/clip.mp4", 200, new byte[200_000]);
        // The engine derives title "clip" and extension "mp4" from the URL path of 200,000 zero
        // bytes.
        Page info = run("info", Map.of("url", LocalHosts.base + "/media/clip.mp4", "id", "i1"), 7);
        JSONObject json = new JSONObject((String) info.value);
        assertEquals("clip", json.getString("title"));
        assertEquals("mp4", json.getString("ext"));
    }

    @Test
    public void downloadWritesTheFileAndTellsThePageAndTheNotification() throws Exception {
        putEngineInPlace();
        byte[] body = new byte[1_500_000];
        // One non-zero byte means a file of only zeros would fail the content comparison.
        body[7] = 42;
        LocalHosts.serveSlowly("127.0.0.1/media/clip.mp4", body, 20);
        Page download = run("download", downloadArgs("d1", "/media/clip.mp4"), 8);
        String path = (String) download.value;
        assertTrue(download.errorMessage, path.endsWith("/clip.mp4"));
        assertTrue(java.util.Arrays.equals(body, Files.readAllBytes(new File(path).toPath())));
        // Progress messages carry the download id, here d1.
        assertTrue(Page.received.stream().anyMatch(c -> c.startsWith("lafz/engine progress") && c.contains("id=d1")));
        // The progress notification carries the download's title; the finished one says so.
        assertTrue(notificationTitles().contains("Clip"));
        assertTrue(notificationTitles().contains("Downloaded"));
        // A finished download is removed from the active set.
        assertTrue(DownloadService.activeDownloads.isEmpty());
    }

    @Test
    public void aHostThatServesRangesIsFetchedInPiecesByTheFastPath() throws Exception {
        putEngineInPlace();
        byte[] body = new byte[9_000_000];
        // Every 4096th byte holds its block index cast to a byte, so a piece written at the wrong
        // offset changes the file. 9,000,000 bytes in 4,194,304-byte pieces make three requests:
        // two full pieces plus 611,392 bytes.
        for (int i = 0; i < body.length; i += 4096) body[i] = (byte) (i / 4096);
        LocalHosts.serve("127.0.0.1/media/big.mp4", 200, body);
        LocalHosts.replies.get("127.0.0.1/media/big.mp4").ranges = true;
        String path = (String) run("download", downloadArgs("d3", "/media/big.mp4"), 8).value;
        assertTrue(java.util.Arrays.equals(body, Files.readAllBytes(new File(path).toPath())));
        // Three 4 MiB pieces besides yt-dlp's own look and the size probe; no part file is left.
        assertEquals(3, LocalHosts.requests.stream().filter(r -> r.startsWith("GET 127.0.0.1/media/big.mp4")).count() - 2);
        // Only the finished file remains in the folder.
        assertEquals(1, new File(path).getParentFile().list().length);
        assertTrue(Page.received.stream().anyMatch(c -> c.contains("line=[Merger] Joining video and audio")));
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        putEngineInPlace();
        // Served slowly so the download is still running when cancel arrives.
        LocalHosts.serveSlowly("127.0.0.1/media/long.mp4", new byte[3_000_000], 200);
        Page download = new Page();
        // Runs on its own thread because this thread must send cancel while the download is in
        // progress.
        Thread thread = new Thread(new MethodCallTask(activity, Page.call("download", downloadArgs("d2", "/media/long.mp4")), download, 8));
        thread.start();
        // Idles the main looper until the first progress message shows that the download has
        // started.
        while (Page.received.stream().noneMatch(c -> c.startsWith("lafz/engine progress"))) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(true, Page.send(activity, "lafz/engine", "cancel", Map.of("id", "d2")).value);
        download.await();
        // A cancelled download ends in the "ytdl" error, not in a path.
        assertEquals("ytdl", download.errorCode);
        // No "Downloaded" notification is posted, and the download leaves the active set.
        assertFalse(notificationTitles().contains("Downloaded"));
        assertTrue(DownloadService.activeDownloads.isEmpty());
    }
}
