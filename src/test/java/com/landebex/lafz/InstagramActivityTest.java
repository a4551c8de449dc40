/*
 * Drives the Instagram screen end to end under Robolectric, with every Instagram API and media
 * request answered by LocalHosts from replies each test registers. Each test builds the activity
 * after writing a held, unexpired licence into preferences. It then works the screen through its
 * menu items, the page probe, the JavaScript bridge or direct download actions. Because saving
 * runs off the main thread, `await` keeps draining the main looper until the saved file, dialog,
 * toast or clipboard the test expects shows up. Files saved in a test are deleted afterwards, so
 * one test's output cannot satisfy another's wait.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.ValueCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DownloadAction;
import unnamed.DownloadMenuItem;
import unnamed.MediaSaver;

/** The Instagram screen (issue 15) behind a held licence, with LocalHosts standing in for Instagram. */
@RunWith(RobolectricTestRunner.class)
public class InstagramActivityTest {
    /**
     * Prefixes in the "host/path" form that LocalHosts keys its replies on; tests append an
     * endpoint or file path and leave out the scheme.
     */
    static final String API = "www.instagram.com/api/v1/";
    static final String CDN = "scontent.cdninstagram.com";
    InstagramActivity act;

    @Before
    public void setUp() throws Exception {
        // The server is created only on the first `install`, so one server serves the whole run;
        // `reset` drops the replies and recorded requests a previous test left behind.
        LocalHosts.install();
        LocalHosts.reset();
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        // what an accepted licence leaves behind
        ctx.getSharedPreferences("lafz_license", 0).edit().putString("key", "k").putBoolean("has", true)
                .putLong("until", System.currentTimeMillis() + 86_400_000L).commit();
        // The activity is built after the preferences are committed so that it finds a held
        // licence whose expiry lies one day (86,400,000 ms) ahead.
        act = Robolectric.buildActivity(InstagramActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Deleting every saved file keeps an `exists()` or `length()` wait in a later test from
        // passing on an earlier test's download.
        for (File f : files()) f.delete();
    }

    static File[] files() {
        File[] list = MediaSaver.folder().listFiles();
        // `listFiles` gives null when the folder is missing or is not a directory, and the empty
        // array lets callers loop without a check.
        return list == null ? new File[0] : list;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 rounds of 20 ms, about ten seconds, running any main-thread work queued
        // by background downloads between checks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs work posted during the last sleep before the final check fails the
        // test with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static File saved(String name) {
        return new File(MediaSaver.folder(), name);
    }

    static void serve(String hostAndPath, String body) {
        LocalHosts.serve(hostAndPath, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    static String item(String url, boolean video) {
        // Builds one media item as the API returns it: a photo is media_type 1 with its URL as an
        // image candidate, and a video is media_type 2 with its URL in video_versions and an empty
        // candidate list; both report 1080×1920.
        String version = "{\"url\":\"" + url + "\",\"width\":1080,\"height\":1920}";
        return video ? "{\"media_type\":2,\"video_versions\":[" + version + "],\"image_versions2\":{\"candidates\":[]}}"
                : "{\"media_type\":1,\"image_versions2\":{\"candidates\":[" + version + "]}}";
    }

    /** Feeds the page's answer to the last probe (a JSON string literal, as WebView gives it). */
    void answerProbe(String json) {
        ValueCallback<String> cb = shadowOf(act.webView).getLastEvaluatedJavascriptCallback();
        // WebView hands evaluateJavascript results over JSON-encoded, so the answer is quoted into
        // a string literal; null becomes an empty string literal, which is how a page with nothing
        // to report answers.
        cb.onReceiveValue(json == null ? "\"\"" : org.json.JSONObject.quote(json));
    }

    CharSequence[] menuAt(String url) {
        act.webView.loadUrl(url);
        // Clicking the screen listener opens the action menu as an AlertDialog, and the latest
        // dialog's items are what the test compares.
        new unnamed.ScreenClickListener(act, 0).onClick(null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }

    @Test
    public void menuListsTheActionsOfThePage() {
        String screen = "Download what's on screen", caption = "Copy caption", auto = "Auto-scroll reels: OFF (tap to turn on)";
        // A post page gives the three common entries; the auto-scroll label reads OFF because the
        // flag starts false.
        assertArrayEquals(new CharSequence[]{screen, caption, auto},
                menuAt("https://www.instagram.com/p/ABC/"));
        // A highlight page inserts the whole-highlight entry second, and a profile page appends
        // the story and HD profile photo entries, naming the user taken from the path, "x".
        assertArrayEquals(new CharSequence[]{screen, "Download this whole highlight", caption, auto},
                menuAt("https://www.instagram.com/stories/highlights/179/"));
        assertArrayEquals(new CharSequence[]{screen, caption, auto, "Download all of @x's stories",
                "Download @x's profile photo (HD)"}, menuAt("https://www.instagram.com/x/"));
    }

    @Test
    public void probeWithUrlSavesTheFile() throws Exception {
        serve(CDN + "/a.jpg", "JPEG");
        new DownloadMenuItem(act, 1).invoke();
        // Choosing entry 1 evaluates the page's probe script, whose callback `answerProbe` later
        // fills in.
        assertTrue(shadowOf(act.webView).getLastEvaluatedJavascript().contains("lafzIg.probe()"));
        answerProbe("{\"url\":\"https://" + CDN + "/a.jpg\",\"video\":false}");
        // The wait is on the length, 4 bytes for "JPEG", because the file can exist before all of
        // it is written.
        await(() -> saved("instagram_message.jpg").length() == 4);
        assertEquals("JPEG", new String(Files.readAllBytes(saved("instagram_message.jpg").toPath())));
    }

    @Test
    public void pageScriptAndItsMessagesReachTheApp() throws Exception {
        // The page script is installed to run at document start and defines `window.lafzIg`, which
        // the other calls into the page test for.
        assertTrue(((String) act.documentStartScript.getValue()).contains("window.lafzIg = {"));
        serve(CDN + "/b.mp4", "MP4");
        // The bridge is registered under the name "LafzIg", and calling its `download` directly
        // behaves like a message from the page; "MP4" is 3 bytes, saved under the .mp4 name
        // because video is true.
        unnamed.InstagramJsBridge bridge = (unnamed.InstagramJsBridge) shadowOf(act.webView).getJavascriptInterface("LafzIg");
        bridge.download("{\"url\":\"https://" + CDN + "/b.mp4\",\"video\":true}");
        await(() -> saved("instagram_message.mp4").length() == 3);
    }

    @Test
    public void probeWithCodeShowsThePicker() throws Exception {
        // short code "C" is media id 2
        serve(API + "media/2/info/", "{\"items\":[{\"code\":\"C\",\"user\":{\"username\":\"x\"},"
                + "\"caption\":{\"text\":\"hello\"},\"carousel_media\":[" + item("https://" + CDN + "/1.jpg", false)
                + "," + item("https://" + CDN + "/2.mp4", true) + "]}]}");
        serve(CDN + "/1.jpg", "one");
        serve(CDN + "/2.mp4", "two");
        new DownloadMenuItem(act, 1).invoke();
        answerProbe("{\"code\":\"C\"}");
        // A short code sends the app to the media info endpoint, and the picker dialog only
        // appears once that answer arrives off the main thread.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists a download-all entry with the item count, one row per carousel item
        // with its width and height, and a copy-caption entry last.
        assertArrayEquals(new CharSequence[]{"Download all 2", "Photo 1  ·  1080×1920", "Video 2  ·  1080×1920",
                "Copy caption"}, shadowOf(picker).getItems());
        shadowOf(picker).clickOnItem(0);
        // Carousel files are named username_code_position, here x_C_1.jpg and x_C_2.mp4 from the
        // item's user and code.
        await(() -> saved("x_C_1.jpg").exists() && saved("x_C_2.mp4").length() == 3);
        // Item 3 copies the caption text "hello" to the clipboard.
        shadowOf(picker).clickOnItem(3);
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void longPrivateCodeUsesItsLeadingCharacters() throws Exception {
        // 11 + 28 characters: the id comes from the first 11 ("C" then ten "A" = 2 * 64^10)
        String code = "CAAAAAAAAAA" + "Z".repeat(28);
        // `64^10 shiftLeft 1` is 2 × 2^60 = 2^61, which still fits a long; it is the only info
        // path served, so the lookup must use just the leading 11 characters or it gets a 404.
        serve(API + "media/" + java.math.BigInteger.valueOf(64).pow(10).shiftLeft(1) + "/info/",
                "{\"items\":[{\"code\":\"CAAAAAAAAAA\",\"user\":{\"username\":\"x\"},\"caption\":{\"text\":\"cap\"},"
                        + "\"image_versions2\":{\"candidates\":[{\"url\":\"https://" + CDN + "/p.jpg\"}]}}]}");
        act.handleInterceptedJson("{\"code\":\"" + code + "\"}", true);
        // Only a successful info lookup gets as far as putting a clip on the clipboard, so its
        // arrival shows the right id was used.
        await(() -> ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void emptyProbeAsksForAPost() {
        new DownloadMenuItem(act, 1).invoke();
        answerProbe(null);
        // An empty answer from the probe ends in a toast and starts no request.
        assertEquals("Open a post, reel or story first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoScrollFlipsAndIsKept() {
        assertFalse(act.autoScroll);
        // Entry 3 flips auto-scroll from false to true.
        new DownloadMenuItem(act, 3).invoke();
        assertTrue(act.autoScroll);
        // The flag is kept in the "ig" preferences under "autoScroll".
        assertTrue(act.getSharedPreferences("ig", 0).getBoolean("autoScroll", false));
        // The flag is pushed into the page, guarded by `window.lafzIg &&` so the call is skipped
        // when the page script has not loaded.
        assertEquals("window.lafzIg && lafzIg.setAutoScroll(true)", shadowOf(act.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void highlightStoriesAndProfilePhotoAreSaved() throws Exception {
        serve(API + "feed/reels_media/", "{\"reels_media\":[{\"items\":[" + item("https://" + CDN + "/s1.jpg", false)
                + "," + item("https://" + CDN + "/s2.mp4", true) + "]}]}");
        serve(API + "users/web_profile_info/", "{\"data\":{\"user\":{\"id\":\"42\",\"profile_pic_url_hd\":\"https://" + CDN + "/small.jpg\"}}}");
        serve(API + "users/42/info/", "{\"user\":{\"hd_profile_pic_url_info\":{\"url\":\"https://" + CDN + "/big.jpg\",\"width\":1080,\"height\":1080}}}");
        serve(CDN + "/s1.jpg", "s1");
        serve(CDN + "/s2.mp4", "s2");
        serve(CDN + "/big.jpg", "big");
        // Action 0 with "179" downloads a highlight; files are numbered highlight_179_1, _2 in
        // item order.
        new DownloadAction(act, "179", 0).invoke();
        await(() -> saved("highlight_179_1.jpg").exists() && saved("highlight_179_2.mp4").exists());
        // The reel id goes out as the query value "highlight:179", URL-encoded with %3A for the
        // colon.
        assertTrue(LocalHosts.requests.stream().anyMatch(r -> r.contains("reel_ids=highlight%3A179")));
        // Stories use the same reels_media reply, because a reply registered without a query
        // matches any query; files are named username_story_position.
        new DownloadAction(act, "x", 1).invoke();
        await(() -> saved("x_story_1.jpg").exists() && saved("x_story_2.mp4").exists());
        new DownloadAction(act, "x", 2).invoke();
        // The profile photo takes the user id 42 from web_profile_info, then the HD URL from
        // users/42/info; 3 bytes means big.jpg was saved, not the small URL from the first answer.
        await(() -> saved("x_profile.jpg").length() == 3);
    }

    @Test
    public void unknownUserIsNotFound() throws Exception {
        // Nothing is served for this user, so the profile lookup gets a 404 and the action ends in
        // a "Could not find" toast.
        new DownloadAction(act, "nobody", 2).invoke();
        await(() -> "Could not find @nobody".equals(ShadowToast.getTextOfLatestToast()));
    }
}
