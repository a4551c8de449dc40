/*
 * Drives the comments sheet, the reply and rating requests and the player screen against canned
 * JSON replies served by LocalHosts. It then checks the views they build and the request bodies
 * the server recorded. firstPage and comment assemble the reply JSON, and find searches the view
 * tree for a TextView with exact text. Before each step that needs a different reply, a test
 * serves the same "next" path again. The cookie jar is emptied after every test so that a
 * signed-in state does not carry over.
 */
package com.landebex.lafz;

import static com.landebex.lafz.ShortsTest.body;
import static com.landebex.lafz.ShortsTest.bytes;
import static com.landebex.lafz.ShortsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import unnamed.ButtonClickListener;
import unnamed.CommentsDialog;
import unnamed.LikeStatus;
import unnamed.ScrollListener;
import unnamed.VideoInfo;
import unnamed.YouTubeRequests;
import unnamed.YtPlayerTask;

/** Comments, likes, subscriptions, Watch later and dislikes (issue 18) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Eleven-character video id used in every request and echoed in the dislike-count reply.
     */
    private static final String ID = "abcdefghijk";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is installed and then reset for each test, because assertions read the
        // requests and bodies it recorded.
        LocalHosts.install();
        LocalHosts.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // signedOutRequestsFail depends on there being no SAPISID cookie, and JUnit runs tests in
        // no fixed order, so every test clears the cookies.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Test
    public void sheetShowsTwoPagesAndAReplyThreadThenPostsACommentAndAReply() throws Exception {
        // firstPage holds one comment thread (c1) plus a continuation item with token C1.
        LocalHosts.serve("www.youtube.com/youtubei/v1/next", 200, bytes(firstPage()));
        CommentsDialog sheet = new CommentsDialog(activity, ID, null, 0.7f);
        sheet.dialog.show();
        // Waits for the background load; the continuation item is not counted, so exactly one
        // comment arrives.
        waitFor(() -> sheet.comments.size() == 1);
        // The header's countText runs "2" and " Comments" yield this label with two spaces before
        // the number.
        assertEquals("Comments  2", sheet.countLabel.getText().toString());
        assertNotNull(find(sheet.listLayout, "First!"));
        assertNotNull(find(sheet.listLayout, "\ud83d\udccc Pinned"));
        assertNotNull(find(sheet.listLayout, "\u2764\ufe0f"));
        // The "more" tag is present because the first page ended with the C1 continuation.
        assertNotNull(sheet.listLayout.findViewWithTag("more"));

        // Second page in the older commentRenderer form; its content text is split over two runs,
        // which must be joined to give "Second page".
        LocalHosts.serve("www.youtube.com/youtubei/v1/next", 200, bytes("{\"onResponseReceivedEndpoints\":[{\"appendContinuationItemsAction\":{\"continuationItems\":["
                + "{\"commentThreadRenderer\":{\"comment\":{\"commentRenderer\":{\"commentId\":\"c2\",\"authorText\":{\"simpleText\":\"@carol\"},"
                + "\"contentText\":{\"runs\":[{\"text\":\"Second \"},{\"text\":\"page\"}]},\"publishedTimeText\":{\"runs\":[{\"text\":\"1 day ago\"}]}}}}}]}}]}"));
        // A scroll event on the sheet's scroll view triggers the fetch of the next page.
        new ScrollListener(sheet, 0).onScrollChange(sheet.scrollView, 0, 0, 0, 0);
        waitFor(() -> sheet.comments.size() == 2);
        assertNotNull(find(sheet.listLayout, "Second page"));
        // The second page carried no continuation item, so the "more" marker is gone.
        assertNull(sheet.listLayout.findViewWithTag("more"));

        // Reply page in the view-model form: the item holds only keys, and the text and author
        // come from the k2 mutation.
        LocalHosts.serve("www.youtube.com/youtubei/v1/next", 200, bytes("{\"onResponseReceivedEndpoints\":[{\"appendContinuationItemsAction\":{\"continuationItems\":["
                + "{\"commentViewModel\":{\"commentViewModel\":{\"commentKey\":\"k2\",\"commentId\":\"r1\"}}}]}}],"
                + "\"frameworkUpdates\":{\"entityBatchUpdate\":{\"mutations\":[" + comment("k2", "r1", "A reply", "@bob", "") + "]}}}"));
        // The toggle's label comes from comment c1's replyCount of "1", hence the singular
        // "reply".
        find(sheet.listLayout, "\u25be  1 reply").performClick();
        waitFor(() -> find(sheet.listLayout, "A reply") != null);
        // Author and the fixed publishedTime from comment() are shown on one line with a
        // separator.
        assertNotNull(find(sheet.listLayout, "@bob  \u00b7  2 days ago"));

        // Posting reads its params from a fresh "next" reply, so the first page replaces the reply
        // page here.
        LocalHosts.serve("www.youtube.com/youtubei/v1/next", 200, bytes(firstPage()));
        LocalHosts.serve("www.youtube.com/youtubei/v1/comment/create_comment", 200, bytes("{}"));
        LocalHosts.serve("www.youtube.com/youtubei/v1/comment/create_comment_reply", 200, bytes("{}"));
        // The SAPISID cookie is what makes the requests signed in.
        CookieManager.getInstance().setCookie("https://www.youtube.com", "SAPISID=abc");
        sheet.inputField.setText("Nice video");
        // Send pressed twice while the post is in flight posts it once.
        new ButtonClickListener(sheet, 2).onClick(null);
        new ButtonClickListener(sheet, 2).onClick(null);
        // The input is re-enabled only when the post has finished, so waiting on it orders the
        // checks after the request.
        waitFor(() -> sheet.inputField.isEnabled());
        // createCommentParams "CP" is taken from the header's simplebox in firstPage.
        assertTrue(body("comment/create_comment").contains("\"commentText\":\"Nice video\",\"createCommentParams\":\"CP\""));
        // Signed in: the SAPISID cookie gives the SAPISIDHASH authorisation.
        assertTrue(body("comment/create_comment").matches("(?s)Authorization: SAPISIDHASH \\d+_[0-9a-f]{40}\n.*"));
        // The new comment is added to the list and the count goes from 2 to 3 without reloading.
        assertEquals("Nice video", ((TextView) find(sheet.listLayout, "Nice video")).getText().toString());
        assertEquals("Comments  3", sheet.countLabel.getText().toString());

        // The first "Reply" found belongs to c1, so the reply target becomes its author @alice.
        find(sheet.listLayout, "Reply").performClick();
        assertEquals("Replying to @alice   \u2715", sheet.replyingLabel.getText().toString());
        sheet.inputField.setText("Thanks");
        new ButtonClickListener(sheet, 2).onClick(null);
        waitFor(() -> sheet.inputField.isEnabled());
        // createReplyParams "RP" comes from c1's toolbar surface entity ts1.
        assertTrue(body("comment/create_comment_reply").contains("\"commentText\":\"Thanks\",\"createReplyParams\":\"RP\""));
        assertNotNull(find(sheet.listLayout, "Thanks"));
        // Sending the reply clears the reply target.
        assertEquals(View.GONE, sheet.replyingLabel.getVisibility());
        // Waiting for the executor to drain guarantees that any second, duplicate post would
        // already be recorded before counting.
        sheet.executor.shutdown();
        assertTrue(sheet.executor.awaitTermination(60, TimeUnit.SECONDS));
        // The "?" after create_comment keeps create_comment_reply requests out of the count, so 1
        // proves the double press posted once.
        assertEquals(1, LocalHosts.requests.stream().filter(r -> r.startsWith("POST www.youtube.com/youtubei/v1/comment/create_comment?")).count());
    }

    @Test
    public void replyGoesUnderItsOwnThreadNotTheNext() {
        // Swaps the C1 continuation for a second thread c2 with surface key ts2, and the regex
        // inserts ts2's mutation before the closing "]}}}" of the mutations array.
        String page = firstPage().replace("{\"continuationItemRenderer\":{\"continuationEndpoint\":{\"continuationCommand\":{\"token\":\"C1\"}}}}",
                "{\"commentThreadRenderer\":{\"commentViewModel\":{\"commentViewModel\":{\"commentKey\":\"k2\",\"toolbarSurfaceKey\":\"ts2\",\"commentId\":\"c2\"}}}}")
                .replaceFirst("]}}}$", ",{\"entityKey\":\"ts2\",\"payload\":{\"engagementToolbarSurfaceEntityPayload\":{\"key\":\"ts2\",\"createReplyParams\":\"RP2\"}}}]}}}");
        LocalHosts.serve("www.youtube.com/youtubei/v1/next", 200, bytes(page));
        LocalHosts.serve("www.youtube.com/youtubei/v1/comment/create_comment_reply", 200, bytes("{}"));
        CookieManager.getInstance().setCookie("https://www.youtube.com", "SAPISID=abc");
        // c1 must resolve through ts1 to RP and c2 through ts2 to RP2, so a lookup that picked the
        // neighbouring thread's surface would fail one of the two checks.
        YouTubeRequests.replyToComment(ID, "c1", "To alice");
        assertTrue(body("comment/create_comment_reply").contains("\"commentText\":\"To alice\",\"createReplyParams\":\"RP\""));
        YouTubeRequests.replyToComment(ID, "c2", "To bob");
        assertTrue(body("comment/create_comment_reply").contains("\"commentText\":\"To bob\",\"createReplyParams\":\"RP2\""));
    }

    @Test
    public void commentsOffShowTheNotice() {
        // A reply with no comment section, which the sheet must treat as comments being off.
        LocalHosts.serve("www.youtube.com/youtubei/v1/next", 200, bytes("{\"contents\":{}}"));
        CommentsDialog sheet = new CommentsDialog(activity, ID, null, 0.7f);
        waitFor(() -> find(sheet.listLayout, "Comments are turned off for this video") != null);
        // With no header there is no count, so the label has no number.
        assertEquals("Comments", sheet.countLabel.getText().toString());
        // Off is distinguished from an empty list: the empty-list prompt must not appear.
        assertNull(find(sheet.listLayout, "No comments yet. Be the first!"));
    }

    @Test
    public void playerScreenShowsLikeStateAndDislikesAndSendsLikeSubscribeAndWatchLater() {
        // Set before binding so the screen's own "next" request is signed in.
        CookieManager.getInstance().setCookie("https://www.youtube.com", "SAPISID=abc");
        LocalHosts.serve("www.youtube.com/youtubei/v1/next", 200, bytes("{\"likeStatus\":\"LIKE\",\"subscribeButtonRenderer\":{\"buttonText\":{},\"subscribed\":true}}"));
        // The dislike service reply supplies the 7 that the screen must show.
        LocalHosts.serve("returnyoutubedislikeapi.com/votes", 200, bytes("{\"id\":\"" + ID + "\",\"likes\":41,\"dislikes\":7}"));
        for (String endpoint : new String[]{"like/like", "subscription/subscribe", "browse/edit_playlist"}) {
            LocalHosts.serve("www.youtube.com/youtubei/v1/" + endpoint, 200, bytes("{}"));
        }
        Context context = RuntimeEnvironment.getApplication();
        // Stores a licence entry valid for 86,400,000 ms, one day from now; it is cleared at the
        // end of the test so other tests see none.
        context.getSharedPreferences("lafz_license", 0).edit().putString("key", "K").putBoolean("has", true)
                .putLong("until", System.currentTimeMillis() + 86_400_000L).commit();
        YtPlayerActivity screen = Robolectric.buildActivity(YtPlayerActivity.class, new Intent(context, YtPlayerActivity.class)).setup().get();
        // The channel URL ends in UC123, the id used for the subscribe check below.
        VideoInfo video = new VideoInfo(ID, "Title", "Uploader", 1000, 30, "", new LinkedHashMap(), "", "", new ArrayList(), "", false, 10,
                "1 day ago", "1 Jan 2024", "", 100, false, "https://www.youtube.com/channel/UC123", new ArrayList(), new ArrayList(), new ArrayList(), "");
        screen.bind(video);
        // bind starts three loads, so the test waits until the dislikes, like state and
        // subscription have all arrived.
        waitFor(() -> screen.dislikes == 7L && screen.likeState == LikeStatus.LIKE && screen.isSubscribed);

        YouTubeRequests.rateVideo(ID, LikeStatus.LIKE);
        assertTrue(body("like/like").contains("\"target\":{\"videoId\":\"" + ID + "\"}"));
        YouTubeRequests.setSubscribed("UC123", true);
        assertTrue(body("subscription/subscribe").contains("\"channelIds\":[\"UC123\"]"));
        // Running this task for the bound video ends in the Watch later toast and an edit_playlist
        // request.
        new YtPlayerTask(video, screen, 2).run();
        waitFor(() -> "Saved to Watch later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(body("browse/edit_playlist").contains("{\"addedVideoId\":\"" + ID + "\",\"action\":\"ACTION_ADD_VIDEO\"}"));
        context.getSharedPreferences("lafz_license", 0).edit().clear().commit();
    }

    /**
     * No SAPISID cookie is set here, so the request must throw instead of being sent.
     */
    @Test(expected = IllegalStateException.class)
    public void signedOutRequestsFail() {
        YouTubeRequests.rateVideo(ID, LikeStatus.DISLIKE);
    }

    /** The watch page (and, since the server answers every "next" alike, its first comments page). */
    private static String firstPage() {
        // Contains the comment section's C0 continuation and the header with count 2 and params
        // CP. It also holds thread c1 (pinned, with reply token R1) followed by the C1 page
        // continuation. Mutations give c1's text, a hearted toolbar state s1 and a surface ts1
        // carrying reply params RP.
        return "{\"contents\":{\"twoColumnWatchNextResults\":{\"results\":{\"results\":{\"contents\":[{\"itemSectionRenderer\":{"
                + "\"sectionIdentifier\":\"comment-item-section\",\"contents\":[{\"continuationItemRenderer\":{\"continuationEndpoint\":"
                + "{\"continuationCommand\":{\"token\":\"C0\"}}}}]}}]}}}},"
                + "\"onResponseReceivedEndpoints\":[{\"reloadContinuationItemsCommand\":{\"continuationItems\":[{\"commentsHeaderRenderer\":"
                + "{\"countText\":{\"runs\":[{\"text\":\"2\"},{\"text\":\" Comments\"}]},\"createRenderer\":{\"commentSimpleboxRenderer\":"
                + "{\"submitButton\":{\"buttonRenderer\":{\"serviceEndpoint\":{\"createCommentEndpoint\":{\"createCommentParams\":\"CP\"}}}}}}}}]}},"
                + "{\"reloadContinuationItemsCommand\":{\"continuationItems\":[{\"commentThreadRenderer\":{\"commentViewModel\":{\"commentViewModel\":"
                + "{\"commentKey\":\"k1\",\"toolbarStateKey\":\"s1\",\"toolbarSurfaceKey\":\"ts1\",\"commentId\":\"c1\",\"pinnedText\":\"Pinned by Tester\"}},"
                + "\"replies\":{\"commentRepliesRenderer\":{\"contents\":[{\"continuationItemRenderer\":{\"continuationEndpoint\":"
                + "{\"continuationCommand\":{\"token\":\"R1\"}}}}]}}}},"
                + "{\"continuationItemRenderer\":{\"continuationEndpoint\":{\"continuationCommand\":{\"token\":\"C1\"}}}}]}}],"
                + "\"frameworkUpdates\":{\"entityBatchUpdate\":{\"mutations\":[" + comment("k1", "c1", "First!", "@alice", "1")
                + ",{\"entityKey\":\"s1\",\"payload\":{\"engagementToolbarStateEntityPayload\":{\"key\":\"s1\",\"heartState\":\"TOOLBAR_HEART_STATE_HEARTED\"}}}"
                + ",{\"entityKey\":\"ts1\",\"payload\":{\"engagementToolbarSurfaceEntityPayload\":{\"key\":\"ts1\",\"replyCommand\":{\"innertubeCommand\":"
                + "{\"createCommentReplyDialogEndpoint\":{\"dialog\":{\"commentReplyDialogRenderer\":{\"replyButton\":{\"buttonRenderer\":"
                + "{\"serviceEndpoint\":{\"createCommentReplyEndpoint\":{\"createReplyParams\":\"RP\"}}}}}}}}}}}}]}}}";
    }

    /**
     * Builds one commentEntityPayload mutation keyed by key, with a fixed "2 days ago", like count
     * 12 and an avatar URL derived from id; pass "" for replies when the comment has none.
     */
    private static String comment(String key, String id, String text, String author, String replies) {
        return "{\"entityKey\":\"" + key + "\",\"payload\":{\"commentEntityPayload\":{\"key\":\"" + key + "\",\"properties\":{\"commentId\":\"" + id
                + "\",\"content\":{\"content\":\"" + text + "\"},\"publishedTime\":\"2 days ago\"},\"author\":{\"displayName\":\"" + author
                + "\",\"avatarThumbnailUrl\":\"https://yt3.ggpht.com/" + id + ".jpg\"},\"toolbar\":{\"likeCountNotliked\":\"12\",\"replyCount\":\"" + replies + "\"}}}}";
    }

    /** The first view under root showing exactly text. */
    private static View find(View root, String text) {
        // Depth-first search in child order that matches the whole text exactly; it returns null
        // when nothing matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
