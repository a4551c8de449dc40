/*
 * Runs the Instagram channel's jobs directly on a background thread, as the handler does once the
 * licence gate has passed, and checks the value or error each job answers. Every test starts with
 * web_profile_info reporting user id 77, which the jobs look up before calling that user's
 * endpoints.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MethodCallTask;

/** Channel 7's jobs, run as the handler runs them once the licence gate has passed. */
@RunWith(RobolectricTestRunner.class)
public class InstagramChannelTest {
    static final String API = "www.instagram.com/api/v1/";
    MainActivity activity;

    @Before
    public void start() throws Exception {
        LocalHosts.install();
        LocalHosts.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile_pic_url here is the small one; the photo test expects the HD URL from
        // users/77/info instead.
        serve(API + "users/web_profile_info/", "{\"data\":{\"user\":{\"id\":\"77\",\"profile_pic_url\":\"https://cdn.example/small.jpg\"}}}");
    }

    static void serve(String hostAndPath, String body) {
        LocalHosts.serve(hostAndPath, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    Page run(String method, String username, int kind) {
        // `Page.run` starts the task on its own thread and waits for its first answer; the method
        // name and kind number together pick the job.
        return Page.run(page -> new MethodCallTask(Page.call(method, Map.of("username", username)), activity, page, kind));
    }

    @Test
    public void profilePhotoAnswersTheFullSizePhoto() {
        serve(API + "users/77/info/", "{\"user\":{\"hd_profile_pic_url_info\":{\"url\":\"https://cdn.example/hd.jpg\",\"width\":1080,\"height\":1080}}}");
        // The answer is a plain map of url, video flag, width and height, the same shape each
        // story item takes.
        assertEquals(Map.of("url", "https://cdn.example/hd.jpg", "video", false, "w", 1080, "h", 1080),
                run("dp", "x", 3).value);
    }

    @Test
    public void storiesAnswerEachItemAsAMediaItem() {
        serve(API + "feed/reels_media/", "{\"reels_media\":[{\"items\":["
                + "{\"image_versions2\":{\"candidates\":[{\"url\":\"https://cdn.example/1.jpg\",\"width\":720,\"height\":1280}]}},"
                + "{\"video_versions\":[{\"url\":\"https://cdn.example/2.mp4\",\"width\":720,\"height\":1280}]}]}]}");
        List<?> stories = (List<?>) run("stories", "x", 4).value;
        // An item counts as a video when it has video_versions, so the second one answers video
        // true.
        assertEquals(List.of(Map.of("url", "https://cdn.example/1.jpg", "video", false, "w", 720, "h", 1280),
                Map.of("url", "https://cdn.example/2.mp4", "video", true, "w", 720, "h", 1280)), stories);
    }

    @Test
    public void anUnknownUserAnswersAnError() {
        // Registering the same path again replaces the reply from `start`, so the lookup gets a
        // 404.
        LocalHosts.serve(API + "users/web_profile_info/", 404, new byte[0]);
        Page dp = run("dp", "nobody", 3);
        assertEquals("ig", dp.errorCode);
        assertEquals("Could not find @nobody", dp.errorMessage);
    }
}
