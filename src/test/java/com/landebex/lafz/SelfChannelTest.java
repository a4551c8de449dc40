/*
 * Checks the lafz/self channel and RemoteUpdater against LocalHosts, which answers host-and-path
 * keys with the given status and bytes and records each request. Most tests serve an update
 * manifest whose signature does not verify and show that nothing it names is fetched, stored or
 * offered. Downloaded and cached files are kept or read only when their SHA-256 matches the
 * expected hash. Each test resets LocalHosts and builds a fresh activity before running.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RemoteUpdater;

@RunWith(RobolectricTestRunner.class)
public class SelfChannelTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // Reset runs before each test, so the served paths and the requests list the assertions
        // read belong to this test alone.
        LocalHosts.install();
        LocalHosts.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Every test that calls this meets the rejection path, because the served signature never
     * verifies against the embedded key.
     */
    static void serveManifest(String manifest) {
        LocalHosts.serve("downloads.example/manifest.json", 200, manifest.getBytes(StandardCharsets.UTF_8));
        // A signature the embedded key does not verify: no key is made for it.
        LocalHosts.serve("downloads.example/manifest.sig", 200, "MEUCIQDx".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void selfInformation() {
        Map<?, ?> self = (Map<?, ?>) Page.send(activity, "lafz/self", "self", null).value;
        // This build reports build 1, version "1.0" and genuine false; certs is only required to
        // be a list.
        assertEquals(1L, self.get("build"));
        assertEquals("1.0", self.get("version"));
        assertEquals(false, self.get("genuine"));
        assertTrue(self.get("certs") instanceof java.util.List);
        assertTrue(Page.send(activity, "lafz/self", "canInstall", null).value instanceof Boolean);
        Page.send(activity, "lafz/self", "askInstall", null);
        // askInstall opens Android's settings screen for allowing installs from this app.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void anUnverifiedManifestIsNeverTrusted() {
        serveManifest("{\"build\":99,\"apk\":\"lafz.apk\",\"files\":{\"lafz.apk\":{\"sha256\":\"00\",\"size\":1}}}");
        Page check = Page.send(activity, "lafz/self", "check", null);
        assertEquals("update", check.errorCode);
        assertEquals("The update server's files are not signed by Lafz", check.errorMessage);
        assertEquals("update", Page.send(activity, "lafz/self", "download", null).errorCode);
        // The signature check happens before any file fetch, so the apk named in the manifest is
        // never requested.
        assertFalse(LocalHosts.requests.toString().contains("lafz.apk"));
    }

    @Test
    public void syncStoresNothingFromAnUnverifiedManifest() {
        serveManifest("{\"version\":1,\"files\":{\"yt.js\":{\"sha256\":\"00\"}}}");
        // syncFiles may throw SecurityException for the bad signature; either way the assertions
        // below require that no manifest and no cached file were written.
        try {
            RemoteUpdater.INSTANCE.syncFiles(activity, null);
        } catch (SecurityException expected) {
        }
        assertFalse(new File(activity.getFilesDir(), "remote/manifest.json").exists());
        assertNull(RemoteUpdater.readCachedFile(activity, "yt.js"));
    }

    @Test
    public void downloadFileKeepsOnlyAMatchingFile() throws Exception {
        byte[] body = "engine bytes".getBytes(StandardCharsets.UTF_8);
        LocalHosts.serve("downloads.example/engine/python.zip", 200, body);
        File dest = new File(activity.getCacheDir(), "python.zip");
        // The progress callback is ignored here; only the file's final content matters.
        RemoteUpdater.downloadFile("engine/python.zip", dest, RemoteUpdater.sha256Hex(body), percent -> { });
        assertEquals("engine bytes", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));

        File other = new File(activity.getCacheDir(), "ffmpeg.zip");
        try {
            // The expected hash is that of other bytes, so the download must be discarded: neither
            // the target nor its ".part" temporary file may remain.
            RemoteUpdater.downloadFile("engine/python.zip", other, RemoteUpdater.sha256Hex("else".getBytes()), percent -> { });
        } catch (SecurityException expected) {
        }
        assertFalse(other.exists());
        assertFalse(new File(other.getPath() + ".part").exists());
    }

    @Test
    public void cachedFilesAreReadOnlyWhenTheirHashMatches() throws Exception {
        File dir = new File(activity.getFilesDir(), "remote");
        dir.mkdirs();
        Files.write(new File(dir, "yt.js").toPath(), "script".getBytes(StandardCharsets.UTF_8));
        String hash = RemoteUpdater.sha256Hex("script".getBytes(StandardCharsets.UTF_8));
        // The cached manifest records the hash of "script", which is what readCachedFile compares
        // the file against.
        Files.write(new File(dir, "manifest.json").toPath(), ("{\"files\":{\"yt.js\":{\"sha256\":\"" + hash + "\"}}}").getBytes());
        assertEquals("script", RemoteUpdater.readCachedFile(activity, "yt.js"));
        // Changing the bytes breaks the hash match, so null is returned instead of the changed
        // text.
        Files.write(new File(dir, "yt.js").toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        assertNull(RemoteUpdater.readCachedFile(activity, "yt.js"));
    }

    @Test
    public void installOpensTheInstallerOrAnswersAnError() throws Exception {
        // Without a path, install answers with the error code "install".
        assertEquals("install", Page.send(activity, "lafz/self", "install", null).errorCode);
        File apk = new File(activity.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1});
        Page.send(activity, "lafz/self", "install", Map.of("path", apk.getPath()));
        Intent view = shadowOf(activity).getNextStartedActivity();
        // The apk in the cache folder is offered through a content URI of the updates authority
        // under a "cache" path.
        assertEquals("content://com.landebex.lafz.updates/cache/update.apk", view.getData().toString());
    }

    @Test
    public void closeAnswersAndEndsTheTask() {
        Page.send(activity, "lafz/self", "close", null);
        // After close the activity is finishing.
        assertTrue(activity.isFinishing());
    }
}
