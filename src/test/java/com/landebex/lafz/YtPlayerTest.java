package com.landebex.lafz;

import static com.landebex.lafz.ShortsTest.waitFor;
import static com.landebex.lafz.ShortsTest.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaSession;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;

import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.CaptionTrack;
import unnamed.DataSourceFactory;
import unnamed.DialogClickListener;
import unnamed.MenuClickListener;
import unnamed.PlaybackController;
import unnamed.PlaybackRequest;
import unnamed.PlayerActionTask;
import unnamed.SleepTimerClickListener;
import unnamed.VideoInfo;

/** The player (issue 17): the session service, loading and playing a video, its controls and screen. */
@RunWith(RobolectricTestRunner.class)
public class YtPlayerTest {
    private static final String ID = "abcdefghijk";
    private static final String NEXT_ID = "bcdefghijkl";
    private ServiceController<YtPlayerService> service;

    @Before
    public void setUp() throws Exception {
        LocalHosts.install();
        LocalHosts.reset();
        LocalHosts.serve("media.test/a.wav", 200, wav(30));
        LocalHosts.serve("media.test/v360.wav", 200, wav(30));
        LocalHosts.serve("media.test/v720.wav", 200, wav(30));
        LocalHosts.serve("media.test/muxed.wav", 200, wav(30));
        LocalHosts.serve("www.youtube.com/api/timedtext", 200, "WEBVTT\n\n00:00.000 --> 00:05.000\nHello\n".getBytes(StandardCharsets.UTF_8));
        service = Robolectric.buildService(YtPlayerService.class).create();
        // Robolectric's audio track takes each write at once, so an audio track would play a clip out
        // between two looks; without it the player's clock runs with the test's, and READY lasts.
        ExoPlayer player = YtPlayerService.player;
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true).build());
    }

    @After
    public void tearDown() {
        service.destroy();
        YtPlayerService.defaultCallback.clear();
        YtPlayerService.lastQuery = null;
        YtPlayerService.lastUrl = "";
        YtPlayerService.maxResolution = 720;
        YtPlayerService.mediaCache = null;
        YtPlayerService.resumeEnabled = false;
        YtPlayerService.lastPosition = 0L;
        YtPlayerService.pendingItems = Collections.emptyList();
    }

    @Test
    public void serviceGivesSessionOverItsPlayerAndClearsItOnDestroy() {
        MediaSession session = service.get().onGetSession(MediaSession.ControllerInfo.createTestOnlyControllerInfo(
                "com.landebex.lafz", 1, 1, 0, 0, true, new android.os.Bundle()));
        assertNotNull(session);
        assertSame(YtPlayerService.player, session.getPlayer());
        assertNotNull(session.getSessionActivity());
        service.destroy();
        assertNull(YtPlayerService.player);
        service = Robolectric.buildService(YtPlayerService.class).create();
    }

    @Test
    public void loadVideoPlaysMergedStreamsWithCaptionsFromSavedPositionAndFetchesSegments() {
        LocalHosts.serve("www.youtube.com/youtubei/v1/player", 200, playerJson().getBytes(StandardCharsets.UTF_8));
        LocalHosts.serve("www.youtube.com/youtubei/v1/next", 200, nextJson().getBytes(StandardCharsets.UTF_8));
        LocalHosts.serve("sponsor.ajay.app/api/skipSegments", 200, "[{\"segment\":[20.5,25],\"category\":\"sponsor\"}]".getBytes(StandardCharsets.UTF_8));
        YtPlayerService.resumePrefs.edit().putLong(ID, 12_000L).commit();
        YtPlayerService.lastUrl = "en-GB";

        PlaybackController.loadVideo(YtPlayerService.controller, ID, 6);
        ExoPlayer player = YtPlayerService.player;
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY && !YtPlayerService.pendingItems.isEmpty());

        assertEquals(ID, YtPlayerService.currentItem.videoId);
        assertEquals(NEXT_ID, ((PlaybackRequest) YtPlayerService.currentItem.related.get(0)).videoId);
        assertTrue(player.getCurrentPosition() >= 11_000L);
        assertTrue(player.getPlayWhenReady());
        assertEquals(Collections.singletonList("en"), player.getTrackSelectionParameters().preferredTextLanguages);
        assertTrue(requested("media.test/v720.wav"));
        assertTrue(requested("media.test/a.wav"));
        assertTrue(requested("www.youtube.com/api/timedtext"));
        assertFalse(requested("media.test/muxed.wav"));
        Pair segment = (Pair) YtPlayerService.pendingItems.get(0);
        assertEquals(20.5, (Double) segment.getFirst(), 0.0);
        assertEquals(25.0, (Double) segment.getSecond(), 0.0);

        // The session's media notification keeps the service in the foreground and opens the player screen.
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != null);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Test video", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(YtPlayerActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void qualityLoopSpeedAndSleepTimerActOnThePlayer() {
        VideoInfo video = video(ID, Collections.emptyList());
        PlaybackController.preparePlayback(video, 0L, false);
        ExoPlayer player = YtPlayerService.player;
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertTrue(requested("media.test/v720.wav"));

        new DialogClickListener(1, Arrays.asList(720, 360), video).onClick(new DialogInterface() {
            public void cancel() {
            }

            public void dismiss() {
            }
        }, 1);
        assertEquals(360, YtPlayerService.maxResolution);
        waitFor(() -> requested("media.test/v360.wav"));

        YtPlayerActivity activity = screen(new Intent());
        new MenuClickListener(activity, 0).onClick(null, 3);
        assertEquals(Player.REPEAT_MODE_ONE, player.getRepeatMode());
        assertTrue(PlaybackController.isPlayerReady());
        new MenuClickListener(activity, 1).onClick(null, 5);
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0.0f);

        new SleepTimerClickListener(new int[]{0, 15, -1}, activity, new ArrayList<>(Arrays.asList("Off", "In 15 minutes", "End"))).onClick(null, 1);
        assertTrue(player.getPlayWhenReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertFalse(player.getPlayWhenReady());
        assertEquals(0L, YtPlayerService.lastPosition);
    }

    @Test
    public void nextPlaysTheFirstRelatedVideoAndPreviousGoesBackInHistory() {
        PlaybackRequest related = new PlaybackRequest(NEXT_ID, "Next", "Someone", 30, "", 5, "1 day ago", "", false);
        PlaybackController.preparePlayback(video(ID, Collections.singletonList(related)), 0L, false);

        PlaybackController.replayCurrent();
        assertEquals(NEXT_ID, YtPlayerService.lastQuery);
        assertEquals(Collections.singletonList(ID), new ArrayList<>(YtPlayerService.defaultCallback));

        PlaybackController.preparePlayback(video(NEXT_ID, Collections.emptyList()), 0L, false);
        YtPlayerService.controller.playPrevious();
        assertEquals(ID, YtPlayerService.lastQuery);
        assertTrue(YtPlayerService.defaultCallback.isEmpty());
    }

    @Test
    public void positionIsSavedOnlyBetweenTenSecondsInAndFifteenBeforeTheEnd() {
        PlaybackController.preparePlayback(video(ID, Collections.emptyList()), 12_000L, false);
        ExoPlayer player = YtPlayerService.player;
        player.setPlayWhenReady(false);
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        PlaybackController.savePlaybackPosition();
        assertTrue(YtPlayerService.resumePrefs.getLong(ID, 0L) >= 12_000L);
        player.seekTo(20_000L);
        PlaybackController.savePlaybackPosition();
        assertFalse(YtPlayerService.resumePrefs.contains(ID));
    }

    @Test
    public void screenShowsTheVideoSkipsSegmentsAndHandsTheDownloadOn() {
        VideoInfo video = video(ID, Collections.emptyList());
        PlaybackController.preparePlayback(video, 0L, false);
        ExoPlayer player = YtPlayerService.player;
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        YtPlayerActivity activity = screen(new Intent());
        assertSame(video, activity.currentVideo);
        assertEquals("Title " + ID, activity.titleText.getText().toString());
        assertEquals("Title " + ID, activity.videoTitle.getText().toString());
        assertEquals(android.view.View.VISIBLE, activity.controls.getVisibility());

        YtPlayerService.lastQuery = ID;
        YtPlayerService.pendingItems = Collections.singletonList(new Pair(2.0, 8.0));
        player.seekTo(3_000L);
        activity.refreshControls();
        assertTrue(player.getCurrentPosition() >= 8_000L);

        new PlayerActionTask(activity, 11).invoke();
        Intent handed = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), handed.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=" + ID, handed.getStringExtra("download"));
        assertTrue(activity.isFinishing());
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void googlevideoStreamsAreFetchedInRangedChunks() throws Exception {
        LocalHosts.serve("rr1.googlevideo.com/videoplayback", 200, new byte[25]);
        DataSource source = new DataSourceFactory(new DefaultHttpDataSource.Factory()).createDataSource();
        assertEquals(25, source.open(new DataSpec(Uri.parse("https://rr1.googlevideo.com/videoplayback?id=1&clen=25"))));
        byte[] buffer = new byte[64];
        int total = 0;
        for (int n; (n = source.read(buffer, 0, buffer.length)) != -1; ) total += n;
        source.close();
        assertEquals(25, total);
        assertTrue(LocalHosts.requests.get(0).startsWith("GET rr1.googlevideo.com/videoplayback?id=1&clen=25&range=0-24"));
    }

    private static YtPlayerActivity screen(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("lafz_license", 0).edit().putString("key", "K").putBoolean("has", true)
                .putLong("until", System.currentTimeMillis() + 86_400_000L).commit();
        return Robolectric.buildActivity(YtPlayerActivity.class, intent.setClass(context, YtPlayerActivity.class)).setup().get();
    }

    private static VideoInfo video(String id, java.util.List related) {
        LinkedHashMap qualities = new LinkedHashMap();
        qualities.put(720, "https://media.test/v720.wav");
        qualities.put(360, "https://media.test/v360.wav");
        ArrayList captions = new ArrayList(Collections.singletonList(new CaptionTrack("en", "English", "https://www.youtube.com/api/timedtext?v=" + id + "&fmt=vtt", false)));
        return new VideoInfo(id, "Title " + id, "Uploader", 1000, 30, "", qualities, "https://media.test/a.wav", "https://media.test/muxed.wav",
                new ArrayList(related), "Description", false, 10, "1 day ago", "1 Jan 2024", "", 100, false,
                "https://www.youtube.com/channel/UC123", new ArrayList(), captions, new ArrayList(), "Music");
    }

    private static boolean requested(String hostAndPath) {
        for (String request : LocalHosts.requests) {
            if (request.startsWith("GET " + hostAndPath)) return true;
        }
        return false;
    }

    private static String playerJson() {
        return "{\"playabilityStatus\":{\"status\":\"OK\"},\"videoDetails\":{\"videoId\":\"" + ID + "\",\"title\":\"Test video\",\"author\":\"Tester\","
                + "\"channelId\":\"UC123\",\"lengthSeconds\":\"30\",\"viewCount\":\"1234\",\"shortDescription\":\"Hello\","
                + "\"thumbnail\":{\"thumbnails\":[{\"url\":\"https://i.ytimg.com/vi/" + ID + "/hqdefault.jpg\",\"width\":480,\"height\":360}]}},"
                + "\"streamingData\":{\"formats\":[{\"url\":\"https://media.test/muxed.wav\",\"mimeType\":\"video/mp4\",\"height\":360}],"
                + "\"adaptiveFormats\":[{\"url\":\"https://media.test/v720.wav\",\"mimeType\":\"video/mp4\",\"height\":720},"
                + "{\"url\":\"https://media.test/v360.wav\",\"mimeType\":\"video/mp4\",\"height\":360},"
                + "{\"url\":\"https://media.test/a.wav\",\"mimeType\":\"audio/mp4\",\"averageBitrate\":128000}]},"
                + "\"captions\":{\"playerCaptionsTracklistRenderer\":{\"captionTracks\":[{\"baseUrl\":\"https://www.youtube.com/api/timedtext?v=" + ID
                + "&lang=en\",\"name\":{\"simpleText\":\"English\"},\"languageCode\":\"en\"}]}}}";
    }

    private static String nextJson() {
        return "{\"contents\":{\"secondaryResults\":[{\"compactVideoRenderer\":{\"videoId\":\"" + NEXT_ID + "\",\"title\":{\"simpleText\":\"Next video\"},"
                + "\"longBylineText\":{\"runs\":[{\"text\":\"Someone\"}]},\"lengthText\":{\"simpleText\":\"0:30\"},"
                + "\"viewCountText\":{\"simpleText\":\"5 views\"},\"publishedTimeText\":{\"simpleText\":\"1 day ago\"}}}]}}";
    }
}
