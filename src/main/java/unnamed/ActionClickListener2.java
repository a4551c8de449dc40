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

/**
 * The type of target depends on action: 0 InstagramActivity, 1 PlayerControlPanel, 2 and 4
 * PlayerControls, 3 OverflowItemHolder, 5 OverflowMenuController, 6 PlaybackRequest, anything else
 * YtShortsActivity. A mismatched pair fails with ClassCastException on click.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener2(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                InstagramActivity context = (InstagramActivity) this.target;
                WebView webView = context.webView;
                // Without a web view the menu cannot be built, so this reports and throws.
                if (webView == null) {
                    ViewUtil.reportUninitialized("web");
                    throw null;
                }
                String url = webView.getUrl();
                // A null URL or path becomes an empty string, so none of the patterns below match.
                String path = Uri.parse(url == null ? "" : url).getPath();
                String pathText = (path == null) ? "" : path;
                // Regex for username from profile path
                Pattern usernamePattern = Pattern.compile("^/([A-Za-z0-9._]+)/?$");
                // Only single-segment paths match: "/name" and "/name/" give "name", "/name/reels"
                // gives nothing.
                Matcher matcher = usernamePattern.matcher(pathText);
                RegexMatch findMatch = MatcherUtils.find(matcher, 0, pathText);
                String profileName;
                // Filter out reserved paths
                if (findMatch == null || (profileName = (String) ((MatchGroups) findMatch.groups()).get(1)) == null
                        || SetFactory.of(new String[]{"reels", "explore", "direct", "accounts", "stories"}).contains(profileName)) {
                    profileName = null;
                }

                // Regex for story highlight
                Pattern highlightPattern = Pattern.compile("^/stories/highlights/(\\d+)");
                // "/stories/highlights/123/x" yields "123"; only the leading digits are captured.
                Matcher highlightMatcher = highlightPattern.matcher(pathText);
                RegexMatch highlightMatch = MatcherUtils.find(highlightMatcher, 0, pathText);
                String highlightId = (highlightMatch != null) ? (String) ((MatchGroups) highlightMatch.groups()).get(1) : null;

                // Regex for stories username
                Pattern storiesPattern = Pattern.compile("^/stories/([A-Za-z0-9._]+)/");
                Matcher storiesMatcher = storiesPattern.matcher(pathText);
                RegexMatch storiesMatch = MatcherUtils.find(storiesMatcher, 0, pathText);
                String storiesUser = null;
                if (storiesMatch != null) {
                    String match = (String) ((MatchGroups) storiesMatch.groups()).get(1);
                    // A highlight path also fits the stories pattern with "highlights" as the
                    // group, so that value is dropped here. The pattern needs a trailing slash, so
                    // "/stories/name" without one yields no user.
                    if (match != null && !match.equals("highlights")) {
                        storiesUser = match;
                    }
                }

                DownloadMenuItem screenAction = new DownloadMenuItem(context, 1);
                DownloadProgress2 item0 = new DownloadProgress2("Download what's on screen", screenAction);
                DownloadMenuItem captionAction = new DownloadMenuItem(context, 2);
                DownloadProgress2 item1 = new DownloadProgress2("Copy caption", captionAction);
                String autoScrollText = context.autoScroll ? "Auto-scroll reels: ON (tap to turn off)"
                        : "Auto-scroll reels: OFF (tap to turn on)";
                // Base order is screen, caption, auto-scroll; the inserts below index into this
                // order.
                DownloadProgress2[] items = new DownloadProgress2[3];
                items[0] = item0;
                items[1] = item1;
                DownloadMenuItem autoScrollAction = new DownloadMenuItem(context, 3);
                items[2] = new DownloadProgress2(autoScrollText, autoScrollAction);
                ArrayList dialogList = new ArrayList<>(new ArrayCollection(items, true));

                if (highlightId != null) {
                    DownloadAction highlightAction = new DownloadAction(context, highlightId, 0);
                    // The highlight entry goes right after the first item.
                    dialogList.add(1, new DownloadProgress2("Download this whole highlight", highlightAction));
                }
                String username;
                if (storiesUser == null) {
                    username = profileName;
                } else {
                    username = storiesUser;
                }
                if (username != null) {
                    // A stories user is inserted at index 1. A profile user is appended, e.g.
                    // "/name/" gives [screen, caption, auto-scroll, stories of @name, profile
                    // photo].
                    int index = storiesUser != null ? 1 : dialogList.size();
                    String label = StringJoin.concat("Download all of @", username, "'s stories");
                    DownloadAction storiesAction = new DownloadAction(context, username, 1);
                    dialogList.add(index, new DownloadProgress2(label, storiesAction));
                }
                if (profileName != null) {
                    String label = StringJoin.concat("Download @", profileName, "'s profile photo (HD)");
                    DownloadAction photoAction = new DownloadAction(context, profileName, 2);
                    // The profile photo is always last, and only profile paths reach it, since
                    // stories paths never set profileName.
                    dialogList.add(new DownloadProgress2(label, photoAction));
                }

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context,
                        android.R.style.Theme_DeviceDefault_Dialog_Alert);
                // Labels keep the order of dialogList, so a tapped index points at the same entry
                // in dialogList.
                ArrayList labels = new ArrayList<>(CollectionSizes.sizeOrDefault(dialogList));
                for (DownloadProgress2 item : (ArrayList<DownloadProgress2>) dialogList) {
                    labels.add((String) item.label);
                }
                dialogBuilder.setItems((CharSequence[]) labels.toArray(new String[0]),
                        new CaptionChoiceListener(dialogList, 0)).show();
                return;
            }
            case 1: {
                PlayerControlPanel playerView = (PlayerControlPanel) this.target;
                boolean flag = !playerView.toggled;
                playerView.setToggled(flag);
                return;
            }
            case 2: {
                PlayerControlPanel view2 = ((PlayerControls) this.target).owner;
                PlayerInstance player = view2.player;
                // Acts only with a player that passes supports(29). It clears type 1, re-enables
                // it, relabels settings row 1 with the auto string, then closes the popup.
                if (player != null && player.supports(29)) {
                    TrackSelectionParams params = view2.player.getSelectionParams();
                    PlayerInstance instance = view2.player;
                    String tag = MathUtils.TAG;
                    instance.setSelectionParams(params.toBuilder().clearType(1).setTypeDisabled(1, false).build());
                    view2.settingsRows.labels[1] = view2.getResources().getString(R.string.exo_track_selection_auto);
                    view2.settingsPopup.dismiss();
                }
                return;
            }
            case 3: {
                OverflowItemHolder holder = (OverflowItemHolder) this.target;
                PlayerControlPanel playerView2 = holder.controlView;
                int position = -1;
                // position stays -1 unless the holder is bound to the adapter currently on the
                // recycler view. A stale holder then just closes the popup.
                if (holder.boundAdapter != null && holder.recyclerView != null) {
                    ItemAdapter tmpAdapter = holder.recyclerView.getAdapter();
                    if (tmpAdapter != null) {
                        int pos = holder.recyclerView.H(holder);
                        if (pos != -1 && holder.boundAdapter == tmpAdapter) {
                            position = pos;
                        }
                    }
                }

                View anchor = playerView2.anchorView;
                if (position == 0) {
                    Passthrough passthrough = playerView2.passthroughMenu;
                    // getClass throws NullPointerException on a null anchor before showMenu runs.
                    anchor.getClass();
                    playerView2.showMenu(passthrough, anchor);
                } else if (position == 1) {
                    PlayerControls settings = playerView2.controlsMenu;
                    anchor.getClass();
                    playerView2.showMenu(settings, anchor);
                } else {
                    playerView2.settingsPopup.dismiss();
                }
                return;
            }
            case 4: {
                PlayerControlPanel view4 = ((PlayerControls) this.target).owner;
                PlayerInstance player2 = view4.player;
                // Same guard as action 2; clears type 3 and resets selection and options before
                // closing the popup.
                if (player2 != null && player2.supports(29)) {
                    TrackSelectionParams params3 = view4.player.getSelectionParams();
                    view4.player.setSelectionParams(
                            params3.toBuilder().clearType(3).resetSelection().setSelection(null).resetOptions().build());
                    view4.settingsPopup.dismiss();
                }
                return;
            }
            case 5: {
                OverflowMenuController overflow = (OverflowMenuController) this.target;
                // prepare runs before either animator starts. Other view ids only get prepare.
                overflow.prepare();
                int id = view.getId();
                if (id == R.id.exo_overflow_show) {
                    overflow.showAnimator.start();
                } else if (id == R.id.exo_overflow_hide) {
                    overflow.hideAnimator.start();
                }
                return;
            }
            case 6: {
                PlaybackRequest request = (PlaybackRequest) this.target;
                int unsetValue = YtPlayerActivity.UNSET_INT;
                PlaybackController2.loadVideo(YtPlayerService.listenerPool, request.payload, 6);
                return;
            }
            default: {
                YtShortsActivity shortsActivity = (YtShortsActivity) this.target;
                int position2 = YtShortsActivity.initialPosition;
                shortsActivity.finish();
                return;
            }
        }
    }
}
