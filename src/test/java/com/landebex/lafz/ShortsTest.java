/*
 * Runs YtShortsActivity against LocalHosts, which serves fixed JSON for the YouTube player, next,
 * reel and like endpoints and a silent WAV for each media URL, with a licence stored in
 * preferences. Everything is served before the activity is built, because setup() already starts
 * the feed loading. Work happens on other threads, so waitFor keeps running the main looper until
 * a condition holds. requested and body read LocalHosts.requests, where each entry starts with the
 * method and host path and, for a POST, holds the body after the first newline.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.LikeStatus;
import unnamed.ShortsActionTask;
import unnamed.ShortsItem;

/** The Shorts feed (issue 16), with the stand-in extractor reading three shorts from the local server. */
@RunWith(RobolectricTestRunner.class)
public class ShortsTest {
    /**
     * The starting short's id; the reel answer lists it again last, yet videoIds is expected to
     * hold it only once, at the front.
     */
    static final String A = "AAAAAAAAAAA";
    private ActivityController<YtShortsActivity> controller;

    @Before
    public void setUp() throws Exception {
        LocalHosts.install();
        LocalHosts.reset();
        // Each player call answers with the same JSON, titled "Short title".
        LocalHosts.serve("www.youtube.com/youtubei/v1/player", 200, bytes(playerJson("Short title")));
        LocalHosts.serve("www.youtube.com/youtubei/v1/next", 200, bytes("{\"contents\":{\"videoOwnerRenderer\":{\"title\":{\"simpleText\":\"Chan\"},"
                + "\"subscriberCountText\":{\"simpleText\":\"1.5K subscribers\"}}},\"likeCountEntity\":{\"likeCountIfIndifferentNumber\":\"41\"}}"));
        LocalHosts.serve("www.youtube.com/youtubei/v1/reel/reel_watch_sequence", 200, bytes("{\"entries\":["
                + "{\"command\":{\"reelWatchEndpoint\":{\"videoId\":\"BBBBBBBBBBB\"}}},{\"command\":{\"reelWatchEndpoint\":{\"videoId\":\"CCCCCCCCCCC\"}}},"
                + "{\"command\":{\"reelWatchEndpoint\":{\"videoId\":\"" + A + "\"}}}],\"continuationEndpoint\":{\"continuationCommand\":{\"token\":\"T1\"}}}"));
        LocalHosts.serve("www.youtube.com/youtubei/v1/like/like", 200, bytes("{}"));
        // The three stream URLs from playerJson each answer with a 20-second WAV.
        for (String name : Arrays.asList("v720", "a", "muxed")) LocalHosts.serve("media.test/" + name + ".wav", 200, wav(20));
        // A licence with key "K" valid for 86,400,000 ms, that is 24 hours from now.
        RuntimeEnvironment.getApplication().getSharedPreferences("lafz_license", 0).edit().putString("key", "K").putBoolean("has", true)
                .putLong("until", System.currentTimeMillis() + 86_400_000L).commit();
        controller = Robolectric.buildActivity(YtShortsActivity.class, new Intent(RuntimeEnvironment.getApplication(), YtShortsActivity.class).putExtra("id", A)).setup();
    }

    @After
    public void tearDown() {
        // Tearing down the activity, removing cookies and clearing the licence keep one test's
        // sign-in and licence out of the next.
        controller.pause().stop().destroy();
        CookieManager.getInstance().removeAllCookies(null);
        RuntimeEnvironment.getApplication().getSharedPreferences("lafz_license", 0).edit().clear().commit();
    }

    @Test
    public void firstPageBindsAndPlaysItsItemTheReelAddsIdsAndLaterPagesReleaseFarPlayers() {
        YtShortsActivity act = controller.get();
        // Waits until the reel has added its two ids, page 0 has a player and its holder shows the
        // player title.
        waitFor(() -> act.videoIds.size() == 3 && act.players.containsKey(0) && act.holders.get(0) != null
                && act.holders.get(0).title.getText().toString().equals("Short title"));
        assertEquals(Arrays.asList(A, "BBBBBBBBBBB", "CCCCCCCCCCC"), act.videoIds);
        assertEquals("T1", act.continuation);
        // The channel name is the player's author "Tester" with an "@", not the "Chan" from the
        // next answer; the like count "41" comes from the next answer.
        assertEquals("@Tester", act.holders.get(0).channelName.getText().toString());
        assertEquals("41", act.holders.get(0).likeCount.getText().toString());
        // The 720p adaptive video and the audio stream are fetched, while the 360p muxed format is
        // not.
        waitFor(() -> requested("GET media.test/v720.wav") && requested("GET media.test/a.wav"));
        assertFalse(requested("GET media.test/muxed.wav"));

        // Showing page 1 prepares a player for page 2; showing page 2 then releases page 0's
        // player and keeps those of pages 1 and 2.
        act.pager.setCurrentItem(1, false);
        waitFor(() -> act.players.containsKey(2));
        act.pager.setCurrentItem(2, false);
        assertFalse(act.players.containsKey(0));
        assertTrue(act.players.containsKey(1) && act.players.containsKey(2));
    }

    @Test
    public void likeAsksToSignInWithoutTheCookieAndSendsItWithTheCookieAndDownloadHandsOnTheLink() {
        YtShortsActivity act = controller.get();
        waitFor(() -> act.holders.get(0) != null);
        ShortsItem item = act.holders.get(0);

        // Action 0 is like; without a SAPISID cookie it only shows the sign-in toast and sends no
        // POST.
        new ShortsActionTask(act, item, 0).invoke();
        assertEquals("Sign in on the YouTube screen first (profile \u2192 Sign in)", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("POST www.youtube.com/youtubei/v1/like/like"));

        CookieManager.getInstance().setCookie("https://www.youtube.com", "SAPISID=abc");
        new ShortsActionTask(act, item, 0).invoke();
        assertEquals(LikeStatus.LIKE, act.reactions.get(A));
        // The newline after the query marks the end of the request line, and the body must name
        // the liked video.
        waitFor(() -> requested("POST www.youtube.com/youtubei/v1/like/like?prettyPrint=false\n") && body("like/like").contains("\"videoId\":\"" + A + "\""));

        // Action 4 starts MainActivity with the short's URL in the "download" extra and finishes
        // this activity.
        new ShortsActionTask(act, item, 4).invoke();
        Intent handed = shadowOf(act).getNextStartedActivity();
        assertNotNull(handed);
        assertEquals(MainActivity.class.getName(), handed.getComponent().getClassName());
        assertEquals("https://www.youtube.com/shorts/" + A, handed.getStringExtra("download"));
        assertTrue(act.isFinishing());
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String playerJson(String title) {
        return "{\"playabilityStatus\":{\"status\":\"OK\"},\"videoDetails\":{\"videoId\":\"" + A + "\",\"title\":\"" + title + "\","
                + "\"author\":\"Tester\",\"channelId\":\"UC123\",\"lengthSeconds\":\"20\",\"viewCount\":\"1500\"},"
                + "\"streamingData\":{\"formats\":[{\"url\":\"https://media.test/muxed.wav\",\"mimeType\":\"video/mp4\",\"height\":360}],"
                + "\"adaptiveFormats\":[{\"url\":\"https://media.test/v720.wav\",\"mimeType\":\"video/mp4\",\"height\":720},"
                + "{\"url\":\"https://media.test/a.wav\",\"mimeType\":\"audio/mp4\",\"averageBitrate\":128000}]}}";
    }

    /**
     * A prefix match, so a request line that carries a query string still counts.
     */
    static boolean requested(String start) {
        for (String request : LocalHosts.requests) {
            if (request.startsWith(start)) return true;
        }
        return false;
    }

    /** The body of the last POST to youtubei/v1/endpoint, or "". */
    static String body(String endpoint) {
        // Later matches overwrite earlier ones, so the last POST wins; the body is everything
        // after the first newline.
        String found = "";
        for (String request : LocalHosts.requests) {
            if (request.startsWith("POST www.youtube.com/youtubei/v1/" + endpoint + "?")) found = request.substring(request.indexOf('\n') + 1);
        }
        return found;
    }

    /** Runs the main looper until the condition holds; the fetches and players work on other threads. */
    static void waitFor(BooleanSupplier condition) {
        // Fails the test after 60 seconds of waiting.
        long end = System.currentTimeMillis() + 60_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor runs main-looper tasks due within 50 ms, and the sleep gives the worker
            // threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A silent mono 16-bit 8 kHz WAV file of the given length. */
    static byte[] wav(int seconds) {
        // Sample bytes are seconds × 8000 samples × 2 bytes; for 20 seconds that is 320,000.
        int data = seconds * 8000 * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte header holds a RIFF size of 36 + data, a 16-byte fmt chunk with PCM format
        // 1, one channel, 8000 Hz, a byte rate of 16000 (8000 × 2), block align 2 and 16 bits,
        // then the data size.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        // All-zero samples make the audio silent.
        out.write(new byte[data], 0, data);
        return out.toByteArray();
    }
}
