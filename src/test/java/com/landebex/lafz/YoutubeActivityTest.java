/*
 * Runs YoutubeActivity under Robolectric with a licence stored in preferences and the update check
 * marked as just done. Tests cover the licence gate, loading pages into the WebView and injecting
 * the LafzBridge script, request blocking and outside links, full screen, back handling,
 * picture-in-picture with play and pause broadcasts, and the mini player bound to
 * YtPlayerService's static player. Others cover returning download links, the JavaScript bridge
 * and YtPlaybackService's notification and wake lock. YtPlayerService keeps its player and item in
 * static fields, so they are released and cleared after each test.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import unnamed.RemoteUpdater;
import unnamed.VideoInfo;
import unnamed.YoutubeBridge;

/** The YouTube screen (issue 14), behind a held licence. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeActivityTest {
    @Before
    public void holdLicence() {
        Context context = RuntimeEnvironment.getApplication();
        // A licence with key "K" valid for 24 hours (86,400,000 ms).
        context.getSharedPreferences("lafz_license", 0).edit().putString("key", "K").putBoolean("has", true)
                .putLong("until", System.currentTimeMillis() + 86_400_000L).commit();
        // No update check against the update host
        RemoteUpdater.lastCheckMillis = System.currentTimeMillis();
    }

    @After
    public void resetPlayer() {
        // The static player outlives the activity, so it is released before the fields are
        // cleared.
        if (YtPlayerService.player != null) YtPlayerService.player.release();
        YtPlayerService.player = null;
        YtPlayerService.currentItem = null;
    }

    private static YoutubeActivity start(Intent intent) {
        return Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class);
    }

    /**
     * A main-frame GET with a gesture, no redirect and no headers, so only the URL differs between
     * calls.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void withoutLicenceTheScreenCloses() {
        // With the licence cleared, the screen must close itself.
        RuntimeEnvironment.getApplication().getSharedPreferences("lafz_license", 0).edit().clear().commit();
        // Finished in onCreate, the activity goes no further through its lifecycle.
        assertTrue(Robolectric.buildActivity(YoutubeActivity.class, intent()).create().get().isFinishing());
    }

    @Test
    public void loadsTheRequestedPageAndInjectsTheScriptOnPageFinish() {
        // The "url" extra is loaded as given, and the bridge is registered under the name
        // LafzBridge.
        YoutubeActivity activity = start(intent().putExtra("url", "http://127.0.0.1/x"));
        ShadowWebView web = shadowOf(activity.web);
        assertEquals("http://127.0.0.1/x", web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("LafzBridge"));
        // A "page" extra holds a video id, which is turned into an m.youtube.com watch URL.
        activity.onNewIntent(new Intent().putExtra("page", "abcdefghijk"));
        assertEquals("https://m.youtube.com/watch?v=abcdefghijk", web.getLastLoadedUrl());
        // Robolectric's WebView has no document-start scripts, so the script runs on page finish.
        web.getWebViewClient().onPageFinished(activity.web, "https://m.youtube.com/");
        assertTrue(web.getLastEvaluatedJavascript().contains("LafzBridge"));
    }

    @Test
    public void blocksAdsAndHandsOutsideLinksToTheSystem() {
        YoutubeActivity activity = start(intent());
        WebViewClient client = shadowOf(activity.web).getWebViewClient();
        // A blocked ad request answers with a text/plain response, while a YouTube request gets
        // null so the WebView loads it itself.
        WebResourceResponse blocked = client.shouldInterceptRequest(activity.web, request("https://static.doubleclick.net/instream/ad.js"));
        assertEquals("text/plain", blocked.getMimeType());
        assertNull(client.shouldInterceptRequest(activity.web, request("https://m.youtube.com/watch?v=abcdefghijk")));
        // Returning false keeps YouTube navigation in the WebView; returning true for another host
        // sends it out as an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(activity.web, request("https://m.youtube.com/feed")));
        assertTrue(client.shouldOverrideUrlLoading(activity.web, request("https://example.org/a")));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());
    }

    @Test
    public void fullScreenVideoTurnsLandscapeAndBackClosesIt() {
        YoutubeActivity activity = start(intent());
        View video = new View(activity);
        activity.web.getWebChromeClient().onShowCustomView(video, () -> { });
        // 6 is Android's sensor-landscape orientation constant; after back it returns to -1, the
        // unspecified orientation.
        assertEquals(6, activity.getRequestedOrientation());
        // While a custom view is shown, back closes it before anything else.
        activity.handleBack();
        assertNull(activity.customView);
        assertEquals(-1, activity.getRequestedOrientation());
    }

    @Test
    public void backWalksHistoryThenAsksToClose() {
        YoutubeActivity activity = start(intent());
        // With history available, back calls goBack once instead of closing.
        shadowOf(activity.web).setCanGoBack(true);
        activity.handleBack();
        assertEquals(1, shadowOf(activity.web).getGoBackInvocations());
        shadowOf(activity.web).setCanGoBack(false);
        // A second back within 1.5 s closes at once; later it asks first.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        activity.handleBack();
        AlertDialog dialog = activity.closeDialog;
        assertTrue(dialog.isShowing());
        // Confirming the dialog finishes the activity once the looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhilePlayingEntersPictureInPictureAndBroadcastsPlayOrPause() {
        ActivityController<YoutubeActivity> controller = Robolectric.buildActivity(YoutubeActivity.class, intent()).setup();
        YoutubeActivity activity = controller.get();
        // playing is set by hand, so leaving the screen enters picture-in-picture.
        activity.playing = true;
        controller.userLeaving();
        assertTrue(activity.isInPictureInPictureMode());
        // The broadcasts are limited to this package; pause evaluates PAUSE_JS and clears playing,
        // play evaluates PLAY_JS and sets it.
        activity.sendBroadcast(new Intent("com.landebex.lafz.YT_PAUSE").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(YoutubeBridge.PAUSE_JS, shadowOf(activity.web).getLastEvaluatedJavascript());
        assertFalse(activity.playing);
        activity.sendBroadcast(new Intent("com.landebex.lafz.YT_PLAY").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(YoutubeBridge.PLAY_JS, shadowOf(activity.web).getLastEvaluatedJavascript());
        assertTrue(activity.playing);
    }

    @Test
    public void miniPlayerShowsTheServicePlayersVideoAndTicks() {
        YoutubeActivity activity = start(intent());
        // The player is never prepared, so it stays paused until play is called.
        ExoPlayer player = new ExoPlayer.Builder(activity).build();
        player.setMediaItem(MediaItem.fromUri("http://127.0.0.1/v.mp4"));
        YtPlayerService.player = player;
        // Only the id, title and channel of this VideoInfo are checked below; the other arguments
        // are empty values.
        YtPlayerService.currentItem = new VideoInfo("abcdefghijk", "Cats", "Cat channel", 0L, 60L, null,
                new LinkedHashMap(), null, null, new ArrayList(), "", false, 0L, "", "", null, 0L, false, null,
                new ArrayList(), new ArrayList(), new ArrayList(), "");
        activity.onNewIntent(new Intent().putExtra("mini", true));
        assertEquals(View.VISIBLE, activity.miniLayout.getVisibility());
        assertEquals("Cats", activity.miniTitle.getText().toString());
        assertEquals("Cat channel", activity.miniChannel.getText().toString());
        assertEquals(player, activity.miniVideo.getPlayer());
        // The 300 ms tick shows the play icon while the player is paused
        shadowOf(Looper.getMainLooper()).idleFor(650, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.yt_play, shadowOf(activity.playPauseButton.getDrawable()).getCreatedFromResId());
        // The close button hides the bar and pauses the player
        player.play();
        ViewGroup row = (ViewGroup) activity.playPauseButton.getParent();
        // The close button is the view right after play/pause in the same row.
        row.getChildAt(row.indexOfChild(activity.playPauseButton) + 1).performClick();
        assertEquals(View.GONE, activity.miniLayout.getVisibility());
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void aDownloadLinkGoesBackToTheCallerOrToMainActivity() {
        YoutubeActivity activity = start(intent());
        // With a calling activity, the link is returned as an OK result with the "download" extra
        // and the screen finishes.
        shadowOf(activity).setCallingActivity(new ComponentName(activity, MainActivity.class));
        activity.onActivityResult(9, Activity.RESULT_OK, new Intent().putExtra("download", "https://www.youtube.com/watch?v=abcdefghijk"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://www.youtube.com/watch?v=abcdefghijk", shadowOf(activity).getResultIntent().getStringExtra("download"));
        assertTrue(activity.isFinishing());

        // With no caller, the link instead starts MainActivity with CLEAR_TOP and SINGLE_TOP
        // before finishing.
        YoutubeActivity alone = start(intent());
        alone.onActivityResult(9, Activity.RESULT_OK, new Intent().putExtra("download", "https://www.youtube.com/watch?v=x"));
        Intent main = shadowOf(alone).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(alone.isFinishing());
    }

    @Test
    public void theBridgeStartsPlaybackServiceAndOpensShortsAndThePlayer() {
        YoutubeActivity activity = start(intent());
        YoutubeBridge bridge = (YoutubeBridge) shadowOf(activity.web).getJavascriptInterface("LafzBridge");
        // Bridge calls take effect on the main looper, hence the idle after each one.
        bridge.onPlayback(true, "Cats");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.playing);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(YtPlaybackService.class.getName(), service.getComponent().getClassName());
        assertEquals("Cats", service.getStringExtra("title"));
        assertTrue(service.getBooleanExtra("playing", false));

        // openShorts starts YtShortsActivity with the video id in the "id" extra.
        bridge.openShorts("abcdefghijk");
        shadowOf(Looper.getMainLooper()).idle();
        Intent shorts = shadowOf(activity).getNextStartedActivity();
        assertEquals(YtShortsActivity.class.getName(), shorts.getComponent().getClassName());
        assertEquals("abcdefghijk", shorts.getStringExtra("id"));

        bridge.openPlayer("abcdefghijk");
        shadowOf(Looper.getMainLooper()).idle();
        // openPlayer starts an activity for a result under code 9, the code whose download result
        // the earlier test handles.
        assertEquals(9, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void playbackServiceShowsTheTitleAndHoldsAWakeLockWhilePlaying() {
        Intent start = new Intent().putExtra("title", "Cats").putExtra("playing", true);
        // Starting with playing true shows the title in the foreground notification and takes the
        // wake lock.
        YtPlaybackService service = Robolectric.buildService(YtPlaybackService.class, start).create().startCommand(0, 1).get();
        assertEquals("Cats", shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
        assertTrue(service.wakeLock.isHeld());
        // A later start with playing false releases the wake lock.
        service.onStartCommand(new Intent().putExtra("title", "Cats").putExtra("playing", false), 0, 2);
        assertFalse(service.wakeLock.isHeld());
    }
}
