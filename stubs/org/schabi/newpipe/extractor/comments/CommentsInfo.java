// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.comments.CommentsInfo): a video's
// comments. getInfo asks InnerTube "next" for the watch page, takes the continuation token of its
// comment section (none means comments are off), and asks "next" again with it; getMoreItems
// follows a later page's token (more comments, or a thread's replies). Both comment formats are
// read: commentRenderer, and commentViewModel with its entities in frameworkUpdates.
package org.schabi.newpipe.extractor.comments;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.Description;

import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.find;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.findAll;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.fixUrl;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.getContinuationToken;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.getImages;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.getTextFromObject;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.getVideoId;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.mixedNumberWordToLong;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.post;

public class CommentsInfo {
    private final List<CommentsInfoItem> relatedItems;
    private final Page nextPage;
    private final int commentsCount;
    private final boolean commentsDisabled;

    private CommentsInfo(List<CommentsInfoItem> relatedItems, Page nextPage, int commentsCount, boolean commentsDisabled) {
        this.relatedItems = relatedItems;
        this.nextPage = nextPage;
        this.commentsCount = commentsCount;
        this.commentsDisabled = commentsDisabled;
    }

    /**
     * The service argument is ignored and YouTube's InnerTube "next" endpoint is always asked
     * directly. The library instead builds the comments extractor from the given service and reads
     * the info through it.
     */
    public static CommentsInfo getInfo(StreamingService service, String url) throws ExtractionException, IOException {
        JSONObject watch = post("next", false, "\"videoId\":" + JSONObject.quote(getVideoId(url)));
        String token = null;
        for (JSONObject section : findAll(watch, "itemSectionRenderer")) {
            if ("comment-item-section".equals(section.optString("sectionIdentifier"))) {
                token = getContinuationToken(section);
                break;
            }
        }
        if (token == null) {
            return new CommentsInfo(Collections.<CommentsInfoItem>emptyList(), null, -1, true);
        }
        JSONObject first = post("next", false, "\"continuation\":" + JSONObject.quote(token));
        JSONObject header = find(first, "commentsHeaderRenderer");
        int count = -1;
        if (header != null) {
            String countText = getTextFromObject(header.optJSONObject("countText"));
            if (countText == null) countText = getTextFromObject(header.optJSONObject("commentsCount"));
            count = (int) mixedNumberWordToLong(countText);
        }
        InfoItemsPage<CommentsInfoItem> page = readPage(url, first);
        return new CommentsInfo(page.getItems(), page.getNextPage(), count, false);
    }

    /**
     * The service argument is ignored here too. The library gets the page from the given service's
     * comments extractor; this always posts the page's token to YouTube.
     */
    public static InfoItemsPage<CommentsInfoItem> getMoreItems(StreamingService service, String url, Page page) throws ExtractionException, IOException {
        if (!Page.isValid(page)) throw new ExtractionException("No next page");
        return readPage(url, post("next", false, "\"continuation\":" + JSONObject.quote(page.getId())));
    }

    /** The comments of a continuation answer, and the token of its "more" item as the next page. */
    private static InfoItemsPage<CommentsInfoItem> readPage(String url, JSONObject response) {
        Map<String, JSONObject> entities = new HashMap<>();
        JSONObject batch = find(response, "entityBatchUpdate");
        JSONArray mutations = batch == null ? null : batch.optJSONArray("mutations");
        for (int i = 0; mutations != null && i < mutations.length(); i++) {
            JSONObject m = mutations.optJSONObject(i);
            if (m != null && m.optJSONObject("payload") != null) entities.put(m.optString("entityKey"), m.optJSONObject("payload"));
        }
        List<CommentsInfoItem> items = new ArrayList<>();
        Page next = null;
        JSONArray endpoints = response.optJSONArray("onResponseReceivedEndpoints");
        for (int e = 0; endpoints != null && e < endpoints.length(); e++) {
            JSONObject action = endpoints.optJSONObject(e);
            JSONObject holder = action == null ? null : action.optJSONObject("appendContinuationItemsAction");
            if (holder == null && action != null) holder = action.optJSONObject("reloadContinuationItemsCommand");
            JSONArray list = holder == null ? null : holder.optJSONArray("continuationItems");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) continue;
                if (item.has("commentThreadRenderer")) {
                    JSONObject thread = item.optJSONObject("commentThreadRenderer");
                    JSONObject replies = thread.optJSONObject("replies");
                    String repliesToken = replies == null ? null : getContinuationToken(replies);
                    CommentsInfoItem c = readComment(url, thread, entities, repliesToken);
                    if (c != null) items.add(c);
                } else if (item.has("continuationItemRenderer")) {
                    String token = getContinuationToken(item);
                    if (token != null) next = new Page(url, token);
                } else {
                    CommentsInfoItem c = readComment(url, item, entities, null);
                    if (c != null) items.add(c);
                }
            }
        }
        return new InfoItemsPage<>(items, next);
    }

    private static CommentsInfoItem readComment(String url, JSONObject node, Map<String, JSONObject> entities, String repliesToken) {
        Page replies = repliesToken == null ? null : new Page(url, repliesToken);
        JSONObject renderer = find(node, "commentRenderer");
        if (renderer != null) {
            String likes = getTextFromObject(renderer.optJSONObject("voteCount"));
            JSONObject heart = find(renderer, "creatorHeartRenderer");
            return new CommentsInfoItem(url, renderer.optString("commentId"),
                    new Description(getTextFromObject(renderer.optJSONObject("contentText")), Description.PLAIN_TEXT),
                    getTextFromObject(renderer.optJSONObject("authorText")), getImages(renderer.optJSONObject("authorThumbnail")),
                    getTextFromObject(renderer.optJSONObject("publishedTimeText")), likes == null ? 0 : (int) mixedNumberWordToLong(likes), likes,
                    renderer.has("pinnedCommentBadge"), heart != null && heart.optBoolean("isHearted"),
                    renderer.optInt("replyCount", 0), replies);
        }
        JSONObject view = find(node, "commentViewModel");
        if (view != null && view.has("commentViewModel")) view = view.optJSONObject("commentViewModel");
        if (view == null) return null;
        JSONObject payload = entities.get(view.optString("commentKey"));
        JSONObject comment = payload == null ? null : payload.optJSONObject("commentEntityPayload");
        if (comment == null) return null;
        JSONObject properties = comment.optJSONObject("properties");
        JSONObject author = comment.optJSONObject("author");
        JSONObject toolbar = comment.optJSONObject("toolbar");
        if (properties == null) properties = new JSONObject();
        if (author == null) author = new JSONObject();
        if (toolbar == null) toolbar = new JSONObject();
        List<Image> avatars = new ArrayList<>();
        String avatar = author.optString("avatarThumbnailUrl");
        if (!avatar.isEmpty()) avatars.add(new Image(fixUrl(avatar), Image.HEIGHT_UNKNOWN, Image.WIDTH_UNKNOWN));
        JSONObject state = entities.get(view.optString("toolbarStateKey"));
        JSONObject toolbarState = state == null ? null : state.optJSONObject("engagementToolbarStateEntityPayload");
        String likes = toolbar.optString("likeCountNotliked").trim();
        long replyCount = mixedNumberWordToLong(toolbar.optString("replyCount"));
        String commentId = properties.optString("commentId", view.optString("commentId"));
        return new CommentsInfoItem(url, commentId,
                new Description(getTextFromObject(properties.optJSONObject("content")), Description.PLAIN_TEXT),
                author.optString("displayName"), avatars, properties.optString("publishedTime"),
                likes.isEmpty() ? 0 : (int) mixedNumberWordToLong(likes), likes,
                view.has("pinnedText"), toolbarState != null && "TOOLBAR_HEART_STATE_HEARTED".equals(toolbarState.optString("heartState")),
                (int) Math.max(0L, replyCount), replies);
    }

    public List<CommentsInfoItem> getRelatedItems() {
        return relatedItems;
    }

    public boolean hasNextPage() {
        return Page.isValid(nextPage);
    }

    public Page getNextPage() {
        return nextPage;
    }

    /** -1 when YouTube did not say. */
    public int getCommentsCount() {
        return commentsCount;
    }

    public boolean isCommentsDisabled() {
        return commentsDisabled;
    }
}
