/*
 * Dispatches a click by action to one of three target types. Action 0 reads the WebView's current
 * path, pulls a profile name, highlight id and stories user out of it, and shows a dialog of
 * actions. Action 6 loads a video into the shared player controller. Any other action finishes a
 * shorts screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.landebex.lafz.InstagramActivity;
import com.landebex.lafz.R;
import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtPlayerService;
import com.landebex.lafz.YtShortsActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * The type of target depends on action: 0 InstagramActivity, 6 PlaybackRequest, anything else
 * YtShortsActivity. A mismatched pair fails with ClassCastException on click.
 */
public final class ScreenClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ScreenClickListener(Object clickTarget, int clickAction) {
        this.action = clickAction;
        this.target = clickTarget;
    }

    @Override
    public final void onClick(View view) {
        // Each branch casts target; action and target must be set in matching pairs at
        // construction.
        switch (this.action) {
            case 0: {
                InstagramActivity context = (InstagramActivity) this.target;
                WebView webView = context.webView;
                // A null webView raises the uninitialized-property exception for "web" before any
                // URL is read.
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                String url = webView.getUrl();
                // A null URL or path becomes "", which matches none of the three patterns below.
                String path = Uri.parse(url == null ? "" : url).getPath();
                String pathText = (path == null) ? "" : path;
                // Regex for username from profile path
                Pattern usernamePattern = Pattern.compile("^/([A-Za-z0-9._]+)/?$");
                // Only a single path segment matches: "/some.user/" gives "some.user", and
                // "/p/abc/" gives nothing.
                Matcher matcher = usernamePattern.matcher(pathText);
                RegexMatch findMatch = MatcherUtils.find(matcher, 0, pathText);
                String profileName;
                // Filter out reserved paths
                if (findMatch == null || (profileName = findMatch.getGroupValues().get(1)) == null
                        || SetsKt.setOf(new String[]{"reels", "explore", "direct", "accounts", "stories"}).contains(profileName)) {
                    profileName = null;
                }

                // Regex for story highlight
                Pattern highlightPattern = Pattern.compile("^/stories/highlights/(\\d+)");
                // "/stories/highlights/123/" gives highlightId "123"; the pattern is anchored only
                // at the start, so trailing segments are ignored.
                Matcher highlightMatcher = highlightPattern.matcher(pathText);
                RegexMatch highlightMatch = MatcherUtils.find(highlightMatcher, 0, pathText);
                String highlightId = (highlightMatch != null) ? highlightMatch.getGroupValues().get(1) : null;

                // Regex for stories username
                Pattern storiesPattern = Pattern.compile("^/stories/([A-Za-z0-9._]+)/");
                // The name must be followed by "/": "/stories/some.user/456/" gives "some.user",
                // but "/stories/some.user" gives nothing.
                Matcher storiesMatcher = storiesPattern.matcher(pathText);
                RegexMatch storiesMatch = MatcherUtils.find(storiesMatcher, 0, pathText);
                String storiesUser = null;
                if (storiesMatch != null) {
                    String match = storiesMatch.getGroupValues().get(1);
                    // For highlight paths the group is "highlights", so storiesUser stays null and
                    // a path never yields both a highlight and a stories user.
                    if (match != null && !match.equals("highlights")) {
                        storiesUser = match;
                    }
                }

                DownloadMenuItem screenAction = new DownloadMenuItem(context, 1);
                Pair screenItem = new Pair("Download what's on screen", screenAction);
                DownloadMenuItem captionAction = new DownloadMenuItem(context, 2);
                Pair captionItem = new Pair("Copy caption", captionAction);
                String autoScrollText = context.autoScroll ? "Auto-scroll reels: ON (tap to turn off)"
                        : "Auto-scroll reels: OFF (tap to turn on)";
                // The base menu is always these three items in this order, and the optional items
                // are inserted around them.
                Pair[] items = new Pair[3];
                items[0] = screenItem;
                items[1] = captionItem;
                DownloadMenuItem autoScrollAction = new DownloadMenuItem(context, 3);
                items[2] = new Pair(autoScrollText, autoScrollAction);
                ArrayList dialogList = CollectionsKt.arrayListOf(items);

                // The highlight item goes right after the first item, e.g.
                // "/stories/highlights/123/" gives [screen, highlight, caption, auto-scroll].
                if (highlightId != null) {
                    DownloadAction highlightAction = new DownloadAction(context, highlightId, 0);
                    dialogList.add(1, new Pair("Download this whole highlight", highlightAction));
                }
                String username;
                if (storiesUser == null) {
                    username = profileName;
                } else {
                    username = storiesUser;
                }
                if (username != null) {
                    // A name from a stories path goes at index 1; a name taken from a profile path
                    // is appended. For example, "/some.user/" gives [screen, caption, auto-scroll,
                    // stories, profile photo].
                    int index = storiesUser != null ? 1 : dialogList.size();
                    String label = "Download all of @" + username + "'s stories";
                    DownloadAction storiesAction = new DownloadAction(context, username, 1);
                    dialogList.add(index, new Pair(label, storiesAction));
                }
                // The profile photo item needs a single-segment profile path, so it never appears
                // together with a stories or highlight item.
                if (profileName != null) {
                    String label = "Download @" + profileName + "'s profile photo (HD)";
                    DownloadAction photoAction = new DownloadAction(context, profileName, 2);
                    dialogList.add(new Pair(label, photoAction));
                }

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context,
                        android.R.style.Theme_DeviceDefault_Dialog_Alert);
                // collectionSizeOrDefault returns the list's size here, so the label list is sized
                // to match dialogList.
                ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dialogList, 10));
                for (Pair item : (ArrayList<Pair>) dialogList) {
                    labels.add((String) item.getFirst());
                }
                // Labels keep dialogList's order, so a position in the dialog matches the same
                // index in the list passed to CaptionChoiceListener.
                dialogBuilder.setItems((CharSequence[]) labels.toArray(new String[0]),
                        new CaptionChoiceListener(dialogList, 0)).show();
                return;
            }
            case 6: {
                // Sends the request's videoId to the static YtPlayerService.controller along with
                // the value 6.
                PlaybackRequest request = (PlaybackRequest) this.target;
                PlaybackController.loadVideo(YtPlayerService.controller, request.videoId, 6);
                return;
            }
            default: {
                // Every action other than 0 and 6 lands here, so such a listener must hold a
                // YtShortsActivity.
                YtShortsActivity shortsActivity = (YtShortsActivity) this.target;
                int initialPosition = YtShortsActivity.INITIAL_POSITION;
                shortsActivity.finish();
                return;
            }
        }
    }
}
