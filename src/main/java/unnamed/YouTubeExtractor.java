/*
 * Wraps the NewPipe extractor library and one direct YouTube HTTP call, and turns their results
 * into the app's own Comment, PagedResult and VideoInfo values. Every public entry point that uses
 * NewPipe first calls initNewPipe, which runs NewPipe.init once per process through the shared
 * static flag. getStreamInfo reduces one StreamInfo to chosen stream URLs, a per-height quality
 * map, related videos, caption tracks and formatted dates. The comment methods map each
 * CommentsInfoItem through toComment and carry the library's Page token forward for paging.
 * fetchReelWatchSequence posts directly to a YouTube endpoint and scrapes video ids and a
 * continuation token from the raw JSON text.
 */
package unnamed;

import android.text.Html;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.comments.CommentsInfo;
import org.schabi.newpipe.extractor.comments.CommentsInfoItem;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.DateWrapper;
import org.schabi.newpipe.extractor.localization.Localization;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.Description;
import org.schabi.newpipe.extractor.stream.Stream;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamSegment;
import org.schabi.newpipe.extractor.stream.SubtitlesStream;
import org.schabi.newpipe.extractor.stream.VideoStream;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class YouTubeExtractor {
    /**
     * Becomes true only after NewPipe.init has returned; volatile so the unlocked first check in
     * initNewPipe sees a write made inside the lock by another thread.
     */
    public static volatile boolean initialized;
    public static final YouTubeExtractor INSTANCE = new YouTubeExtractor();

    /**
     * Turns an epoch-millisecond time into a relative English phrase; 0 or a negative value means
     * unknown and yields an empty string, which callers test for. A month counts as 30 days and a
     * year as 365. Worked example: a time 90 minutes in the past gives diff 5400 seconds, which
     * fails the under-3600 test but passes under-86400, so it returns "1 hour ago".
     */
    public static String formatTimeAgo(long timestamp) {
        if (timestamp <= 0L) {
            return "";
        }
        // A timestamp in the future makes diff negative, which falls into the under-60 branch and
        // reads "just now".
        long diff = (System.currentTimeMillis() - timestamp) / 1000L;
        if (diff < 60L) {
            return "just now";
        }
        if (diff < 3600L) {
            return formatUnitsAgo("minute", diff / 60L);
        }
        if (diff < 86400L) {
            return formatUnitsAgo("hour", diff / 3600L);
        }
        if (diff < 604800L) {
            return formatUnitsAgo("day", diff / 86400L);
        }
        if (diff < 2592000L) {
            return formatUnitsAgo("week", diff / 604800L);
        }
        if (diff < 31536000L) {
            return formatUnitsAgo("month", diff / 2592000L);
        }
        return formatUnitsAgo("year", diff / 31536000L);
    }

    /**
     * Adds "s" for every count but 1, so 2 gives "2 days ago" and 0 would give "0 days ago";
     * formatTimeAgo never passes 0 because each range starts at one whole unit.
     */
    public static final String formatUnitsAgo(String unit, long count) {
        return count + " " + unit + (count == 1L ? "" : "s") + " ago";
    }

    /**
     * Builds a Comment whose text fields are never null: missing id, author, date and avatar
     * become empty strings, and a negative reply count becomes 0.
     */
    public static Comment toComment(CommentsInfoItem item) {
        Description content = item.getCommentText();
        // A description of type 1 is parsed as HTML and trimmed to plain text; any other type is
        // used unchanged.
        String commentText = content.getType() == 1
                ? StringsKt.trim(Html.fromHtml(content.getContent(), 0).toString()).toString()
                : content.getContent();
        String likeCount = item.getTextualLikeCount();
        Page replies = null;
        // A blank textual like count is treated as missing so the numeric count can replace it.
        // For example, a blank text with getLikeCount 0 ends as "", while "1.2K" is kept as it is.
        if (likeCount != null && StringsKt.isBlank(likeCount)) {
            likeCount = null;
        }
        if (likeCount == null) {
            likeCount = item.getLikeCount() > 0 ? String.valueOf(item.getLikeCount()) : "";
        }

        List<Image> avatarsWithUrl = new ArrayList<>();
        for (Image avatar : item.getUploaderAvatars()) {
            // Avatars with an empty URL are dropped before either choice below, so the chosen
            // avatar never has an empty URL.
            if (avatar.getUrl().length() > 0) {
                avatarsWithUrl.add(avatar);
            }
        }
        // prefer an avatar between 40 and 200 pixels wide
        Image bestAvatar = null;
        for (Image avatar : avatarsWithUrl) {
            int width = avatar.getWidth();
            if (40 <= width && width < 201) {
                bestAvatar = avatar;
                break;
            }
        }
        // With no avatar in the 40 to 200 range, the first avatar that has a URL is used; with
        // none at all, authorAvatar ends as "".
        if (bestAvatar == null) {
            bestAvatar = (Image) CollectionsKt.firstOrNull(avatarsWithUrl);
        }
        String authorAvatar;
        if (bestAvatar == null || (authorAvatar = bestAvatar.getUrl()) == null) {
            authorAvatar = "";
        }

        try {
            // If reading the replies page throws, replies stays null and the comment is still
            // returned.
            replies = item.getReplies();
        } catch (Throwable ignored) {
            // replies page is optional
        }

        String commentId = item.getCommentId();
        if (commentId == null) {
            commentId = "";
        }
        String authorName = item.getUploaderName();
        if (authorName == null) {
            authorName = "";
        }
        String uploadDate = item.getTextualUploadDate();
        if (uploadDate == null) {
            uploadDate = "";
        }
        boolean isPinned = item.isPinned();
        boolean isHeartedByUploader = item.isHeartedByUploader();
        int replyCount = item.getReplyCount() < 0 ? 0 : item.getReplyCount();
        return new Comment(commentId, authorName, authorAvatar, commentText, likeCount, uploadDate, isPinned,
                isHeartedByUploader, replyCount, replies);
    }

    /**
     * Throws IllegalStateException when the status is 400 or above. I/O errors from connecting,
     * writing or reading are thrown to the caller.
     */
    public static Pair fetchReelWatchSequence(String videoId, String customSequenceParams) throws IOException {
        // The caller's sequence params are used verbatim; only null triggers the built-in default.
        String sequenceParams;
        if (customSequenceParams == null) {
            // default sequence params built from the video id
            final byte[] prefix = ArraysKt.plus(new byte[]{(byte) 10, (byte) 11}, videoId.getBytes(Charsets.UTF_8));
            final byte[] suffix = new byte[]{(byte) 42, (byte) 2, (byte) 24, (byte) 12};
            sequenceParams = Base64.encodeToString(ArraysKt.plus(prefix, suffix), 2);
        } else {
            sequenceParams = customSequenceParams;
        }

        // Request body is built by string concatenation with a WEB client context, English
        // language and region IN.
        final String json = "{\"context\":{\"client\":{\"clientName\":\"WEB\",\"clientVersion\":\"2.20251001.01.00\",\"hl\":\"en\",\"gl\":\"IN\"}}," + "\"sequenceParams\":\"" + sequenceParams + "\"}";
        final HttpURLConnection conn = (HttpURLConnection) new URL("https://www.youtube.com/youtubei/v1/reel/reel_watch_sequence?prettyPrint=false").openConnection();
        conn.setRequestMethod("POST");
        // Connection waits up to 15 seconds and each read up to 20 seconds before failing with an
        // I/O error.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(20000);
        // Output must be enabled before getOutputStream so the JSON can be sent as the POST body.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/141.0.0.0 Safari/537.36");
        conn.setRequestProperty("Origin", "https://www.youtube.com");

        String body;
        OutputStream os = conn.getOutputStream();

        Throwable failure = null;
        try {
            os.write(json.getBytes(Charsets.UTF_8));
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            // closeFinally closes the stream in every case; when a write failed, a close error is
            // added to that failure instead of replacing it.
            CloseableKt.closeFinally(os, failure);
        }

        // A status of 400 or more is checked before getInputStream, which would otherwise throw
        // for error responses.
        if (conn.getResponseCode() >= 400) {
            conn.disconnect();
            throw new IllegalStateException("YouTube said " + conn.getResponseCode());
        } else {
            InputStream inputStream = conn.getInputStream();
            failure = null;

            try {
                byte[] bytes = ByteStreamsKt.readBytes(inputStream);
                body = new String(bytes, Charsets.UTF_8);
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                // Closes the response stream whether or not reading succeeded, the same way as the
                // request stream.
                CloseableKt.closeFinally(inputStream, failure);
            }

            // Scans the raw JSON text for each reelWatchEndpoint followed by an 11-character
            // videoId of word characters or dashes; no JSON parsing is done.
            Sequence videoIdMatches = new Regex("\"reelWatchEndpoint\"\\s*:\\s*\\{\\s*\"videoId\"\\s*:\\s*\"([\\w-]{11})\"").findAll(body, 0);
            Function1<MatchResult, String> groupSelector = match -> match.getGroupValues().get(1);
            Sequence videoIds = SequencesKt.map(videoIdMatches, groupSelector);
            // distinct keeps the first occurrence of each id in document order, so a body naming
            // ids A, B, A yields [A, B].
            Iterator distinctIds = SequencesKt.distinct(videoIds).iterator();
            List uniqueVideoIds;
            // Zero, one or many ids produce an empty list, a single-element list or an ArrayList;
            // the contents are the same either way.
            if (!distinctIds.hasNext()) {
                uniqueVideoIds = CollectionsKt.emptyList();
            } else {
                Object first = distinctIds.next();
                if (!distinctIds.hasNext()) {
                    uniqueVideoIds = CollectionsKt.listOf(first);
                } else {
                    ArrayList ids = new ArrayList<>();
                    ids.add(first);
                    while (distinctIds.hasNext()) {
                        ids.add(distinctIds.next());
                    }
                    uniqueVideoIds = ids;
                }
            }
            // Takes the token from the first continuationEndpoint in the body, with a lazy match
            // so the first following token is used.
            Pattern pattern = Pattern.compile("\"continuationEndpoint\".*?\"token\"\\s*:\\s*\"([^\"]+)\"", 32);
            Matcher matcher = pattern.matcher(body);
            RegexMatch match = MatcherUtils.find(matcher, 0, body);
            // A missing match gives a null token, so callers receive the id list paired with null
            // when there is no further page.
            String continuationToken = match != null ? match.getGroupValues().get(1) : null;
            return new Pair(uniqueVideoIds, continuationToken);
        }
    }

    /**
     * With a null startPage this loads the first page and the total comment count; otherwise it
     * loads the page behind startPage and passes 0 as the count.
     */
    public final PagedResult getComments(String videoId, Page startPage) throws IOException, ExtractionException {
        initNewPipe();
        String url = "https://www.youtube.com/watch?v=" + videoId;
        if (startPage != null) {
            ListExtractor.InfoItemsPage<CommentsInfoItem> page = CommentsInfo.getMoreItems(ServiceList.YouTube, url, startPage);
            List<CommentsInfoItem> entries = page.getItems();
            ArrayList<Comment> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
            for (CommentsInfoItem entry : entries) {
                result.add(toComment(entry));
            }

            // The next Page is null on the last page, which callers can use to stop paging.
            return new PagedResult(result, page.hasNextPage() ? page.getNextPage() : null, 0, 12);
        } else {
            CommentsInfo info = CommentsInfo.getInfo(ServiceList.YouTube, url);
            // Disabled comments return an empty list with no next page rather than throwing.
            if (info.isCommentsDisabled()) {
                return new PagedResult(CollectionsKt.emptyList(), null, 0, 8);
            } else {
                List<CommentsInfoItem> entries = info.getRelatedItems();
                ArrayList<Comment> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                for (CommentsInfoItem entry : entries) {
                    result.add(toComment(entry));
                }

                Page nextPage = info.hasNextPage() ? info.getNextPage() : null;
                return new PagedResult(result, nextPage, info.getCommentsCount(), 4);
            }
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once set, and the inner check stops a
     * second init when two threads pass the outer check together. The flag is set only after init
     * returns, so if init throws it stays false and the next call tries again.
     */
    public final void initNewPipe() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    NewPipe.init(AppDownloader.INSTANCE, new Localization("en", "IN"), new ContentCountry("IN"));
                    initialized = true;
                }
            }
        }
    }

    /**
     * Throws the library's extraction or I/O errors; all string fields of the result fall back to
     * "" when the library gives nothing.
     */
    public final VideoInfo getStreamInfo(String videoId) throws ExtractionException, IOException {
        initNewPipe();
        StreamInfo info = StreamInfo.getInfo(ServiceList.YouTube, "https://www.youtube.com/watch?v=" + videoId);
        LinkedHashMap<Integer, String> qualityMap = new LinkedHashMap<>();
        ArrayList<VideoStream> videoOnlyStreams = new ArrayList<>();
        for (VideoStream stream : info.getVideoOnlyStreams()) {
            // Only URL-backed video-only streams with a positive height enter the quality map.
            if (stream.isUrl() && stream.getHeight() > 0) {
                videoOnlyStreams.add(stream);
            }
        }

        StreamSorting heightSelector = new StreamSorting(4);
        ComparatorChain byHeight = new ComparatorChain(0, heightSelector);
        // Because qualityMap is a LinkedHashMap filled from the sorted list, its keys follow the
        // sort order, and for each height only the first stream in that order is kept; later
        // streams of the same height are ignored.
        for (VideoStream stream : (List<VideoStream>) CollectionsKt.sortedWith(videoOnlyStreams, new ComparatorChain(1, byHeight))) {
            if (!qualityMap.containsKey(stream.getHeight())) {
                qualityMap.put(stream.getHeight(), stream.getContent());
            }
        }

        List<AudioStream> audioStreams = info.getAudioStreams();
        ArrayList<AudioStream> audioStreamsWithUrl = new ArrayList<>();
        for (AudioStream audioCandidate : audioStreams) {
            if (audioCandidate.isUrl()) {
                audioStreamsWithUrl.add(audioCandidate);
            }
        }
        StreamSorting audioSelector = new StreamSorting(3);
        // The audio URL is the first URL-backed audio stream after sorting, or "" when there is
        // none.
        Stream audioStream = (AudioStream) CollectionsKt.firstOrNull(CollectionsKt.sortedWith(audioStreamsWithUrl, new ComparatorChain(2, audioSelector)));
        String audioUrl;
        if (audioStream == null || (audioUrl = audioStream.getContent()) == null) {
            audioUrl = "";
        }

        final List<VideoStream> videoStreams = info.getVideoStreams();
        final ArrayList<VideoStream> videoStreamsWithUrl = new ArrayList<>();

        for (VideoStream videoCandidate : videoStreams) {
            if (videoCandidate.isUrl()) {
                videoStreamsWithUrl.add(videoCandidate);
            }
        }

        // highest stream, the first one wins on equal heights
        VideoStream videoStream = null;
        for (VideoStream candidate : videoStreamsWithUrl) {
            // Strict less-than means a later stream replaces the current one only when it is
            // taller.
            if (videoStream == null || videoStream.getHeight() < candidate.getHeight()) {
                videoStream = candidate;
            }
        }
        String videoUrl;
        if (videoStream == null || (videoUrl = videoStream.getContent()) == null) {
            videoUrl = "";
        }

        final List<InfoItem> relatedRaw = info.getRelatedItems();
        ArrayList<StreamInfoItem> streamItems = new ArrayList<>();
        for (InfoItem element : relatedRaw) {
            // Only stream items are kept; other related item kinds are skipped.
            if (element instanceof StreamInfoItem) {
                streamItems.add((StreamInfoItem) element);
            }
        }

        ArrayList<PlaybackRequest> related = new ArrayList<>();
        for (StreamInfoItem item : streamItems) {
            long itemTimestamp = 0L;
            String itemUrl = item.getUrl();
            // Extracts the 11-character id following v=, youtu.be/, shorts/ or embed/; an item
            // whose URL has none of these is dropped from the related list.
            Pattern pattern = Pattern.compile("(?:v=|youtu\\.be/|shorts/|embed/)([\\w-]{11})");
            Matcher matcher = pattern.matcher(itemUrl);
            RegexMatch match = MatcherUtils.find(matcher, 0, itemUrl);
            String relatedVideoId;
            if (match != null) {
                relatedVideoId = match.getGroupValues().get(1);
            } else {
                relatedVideoId = null;
            }
            PlaybackRequest video;
            if (relatedVideoId == null) {
                video = null;
            } else {
                String textualUploadDate = item.getTextualUploadDate();
                // Only a textual date containing "ago" (case-sensitive) is kept; any other text is
                // replaced by a phrase computed from the parsed upload date.
                if (textualUploadDate != null && !StringsKt.contains(textualUploadDate, "ago", false)) {
                    textualUploadDate = null;
                }
                if (textualUploadDate == null) {
                    DateWrapper itemUploadDate = item.getUploadDate();
                    if (itemUploadDate != null) {
                        try {
                            Instant instant = itemUploadDate.getInstant();
                            if (instant != null) {
                                itemTimestamp = instant.toEpochMilli();
                            }
                        } catch (Throwable ignored) {
                            // unknown upload time
                        }
                    }
                    textualUploadDate = formatTimeAgo(itemTimestamp);
                }
                String videoTitle = item.getName();
                String uploaderName = item.getUploaderName();
                if (uploaderName == null) {
                    uploaderName = "";
                }
                final long durationSec = item.getDuration();
                Image largestThumbnail = null;
                for (Image candidate : item.getThumbnails()) {
                    // Picks the widest thumbnail; on equal widths the first one listed stays.
                    if (largestThumbnail == null || largestThumbnail.getWidth() < candidate.getWidth()) {
                        largestThumbnail = candidate;
                    }
                }
                String thumbnail;
                if (largestThumbnail == null || (thumbnail = largestThumbnail.getUrl()) == null) {
                    thumbnail = "";
                }
                final long views = item.getViewCount();
                Image smallestAvatar = null;
                for (Image candidate : item.getUploaderAvatars()) {
                    // Picks the narrowest uploader avatar for the related item; on equal widths
                    // the first one stays.
                    if (smallestAvatar == null || smallestAvatar.getWidth() > candidate.getWidth()) {
                        smallestAvatar = candidate;
                    }
                }
                String avatar;
                if (smallestAvatar == null || (avatar = smallestAvatar.getUrl()) == null) {
                    avatar = "";
                }
                final boolean verified = item.isUploaderVerified();
                video = new PlaybackRequest(relatedVideoId, videoTitle, uploaderName, durationSec, thumbnail, views, textualUploadDate, avatar, verified);
            }
            if (video != null) {
                related.add(video);
            }
        }

        DateWrapper videoUploadDate = info.getUploadDate();
        long timestamp;
        // Any missing or unreadable upload instant gives timestamp 0, which later means both date
        // strings fall back.
        if (videoUploadDate != null) {
            try {
                Instant videoTime = videoUploadDate.getInstant();
                if (videoTime != null) {
                    timestamp = videoTime.toEpochMilli();
                } else {
                    timestamp = 0L;
                }
            } catch (Throwable e) {
                timestamp = 0L;
            }
        } else {
            timestamp = 0L;
        }
        // Absolute date such as "5 Jan 2024" in English; empty when the upload time is unknown.
        final String uploadDateForFormat = timestamp > 0L ? new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(new Date(timestamp)) : "";
        final List<SubtitlesStream> subtitles = info.getSubtitles();
        ArrayList<SubtitlesStream> vttSubtitles = new ArrayList<>();
        for (SubtitlesStream streamSubtitlesStream : subtitles) {
            // Only URL-backed tracks in VTT format are considered.
            if (streamSubtitlesStream.isUrl() && streamSubtitlesStream.getFormat() == MediaFormat.VTT) {
                vttSubtitles.add(streamSubtitlesStream);
            }
        }
        List<SubtitlesStream> sorted = (List<SubtitlesStream>) CollectionsKt.sortedWith(vttSubtitles, new StreamSorting(5));
        HashSet<String> filterKeys = new HashSet<>();
        ArrayList<SubtitlesStream> filteredStreams = new ArrayList<>();

        // one track per language and auto-generated flag
        for (SubtitlesStream streamSubtitlesStream : sorted) {
            String key = streamSubtitlesStream.getLanguageTag() + streamSubtitlesStream.isAutoGenerated();
            if (filterKeys.add(key)) {
                filteredStreams.add(streamSubtitlesStream);
            }
        }
        final ArrayList<CaptionTrack> captionTracks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filteredStreams, 10));
        for (SubtitlesStream stream : filteredStreams) {
            // requireNonNull throws NullPointerException if a kept track lacks a language tag or
            // content URL.
            captionTracks.add(new CaptionTrack(
                    Objects.requireNonNull(stream.getLanguageTag()),
                    stream.getDisplayLanguageName() + (stream.isAutoGenerated() ? " (auto-generated)" : ""),
                    Objects.requireNonNull(stream.getContent()),
                    stream.isAutoGenerated()
            ));
        }

        final Description descriptionObj = info.getDescription();
        String name = info.getName();
        String uploaderName = info.getUploaderName();
        if (uploaderName == null) {
            uploaderName = "";
        }
        long viewCount = info.getViewCount();
        long duration = info.getDuration();
        Image largestThumbnail = null;
        for (Image candidate : info.getThumbnails()) {
            if (largestThumbnail == null || largestThumbnail.getWidth() < candidate.getWidth()) {
                largestThumbnail = candidate;
            }
        }
        String thumbnailUrl;
        if (largestThumbnail == null || (thumbnailUrl = largestThumbnail.getUrl()) == null) {
            thumbnailUrl = "";
        }
        String description;
        if (descriptionObj == null || (description = descriptionObj.getContent()) == null) {
            description = "";
        }
        // Marks the description as HTML only for type 1, so callers know to render it as markup.
        final boolean isHtml = descriptionObj != null && descriptionObj.getType() == 1;
        final long likes = info.getLikeCount();
        // The relative phrase is preferred; the library's textual date is used only when the
        // timestamp is unknown.
        String uploadDate = formatTimeAgo(timestamp);
        if (uploadDate.length() == 0) {
            uploadDate = info.getTextualUploadDate();
            if (uploadDate == null) {
                uploadDate = "";
            }
        }

        // largest avatar up to 200 pixels wide, else the first one
        ArrayList<Image> smallAvatars = new ArrayList<>();
        for (Image avatar : info.getUploaderAvatars()) {
            int width = avatar.getWidth();
            // Zero-width avatars are left out of the size choice; among the rest the widest wins,
            // ties keeping the first.
            if (1 <= width && width < 201) {
                smallAvatars.add(avatar);
            }
        }
        Image bestAvatar = null;
        for (Image candidate : smallAvatars) {
            if (bestAvatar == null || bestAvatar.getWidth() < candidate.getWidth()) {
                bestAvatar = candidate;
            }
        }
        String channelAvatar;
        // Falls back to the first listed avatar regardless of width, then to "".
        if (bestAvatar == null || (channelAvatar = bestAvatar.getUrl()) == null) {
            Image firstAvatar = (Image) CollectionsKt.firstOrNull(info.getUploaderAvatars());
            if (firstAvatar != null) {
                channelAvatar = firstAvatar.getUrl();
            } else {
                channelAvatar = null;
            }
            if (channelAvatar == null) {
                channelAvatar = "";
            }
        }
        final long subs = info.getUploaderSubscriberCount();
        final boolean verified = info.isUploaderVerified();
        final String channelUrl = info.getUploaderUrl() != null ? info.getUploaderUrl() : "";
        List<StreamSegment> segments = info.getStreamSegments();
        ArrayList<Segment> segmentsList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segments, 10));
        for (StreamSegment segment : segments) {
            segmentsList.add(new Segment(
                    segment.getStartTimeSeconds(),
                    Objects.requireNonNull(segment.getTitle())
            ));
        }
        // Missing tags or category become an empty list and an empty string.
        List tags = info.getTags() != null ? info.getTags() : CollectionsKt.emptyList();
        String category = info.getCategory() != null ? info.getCategory() : "";
        return new VideoInfo(videoId, name, uploaderName, viewCount, duration, thumbnailUrl, qualityMap, audioUrl, videoUrl, related, description, isHtml, likes, uploadDate, uploadDateForFormat, channelAvatar, subs, verified, channelUrl, segmentsList, captionTracks, tags, category);
    }

    /**
     * Same as getComments with a non-null page; nextPage must come from an earlier result of this
     * video's comments.
     */
    public final PagedResult getMoreComments(String videoId, Page nextPage) throws IOException, ExtractionException {
        initNewPipe();
        String url = "https://www.youtube.com/watch?v=" + videoId;
        ListExtractor.InfoItemsPage<CommentsInfoItem> page = CommentsInfo.getMoreItems(ServiceList.YouTube, url, nextPage);
        List<CommentsInfoItem> entries = page.getItems();
        ArrayList<Comment> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
        for (CommentsInfoItem entry : entries) {
            result.add(toComment(entry));
        }

        // Count is 0 here because only the first page carries the total.
        return new PagedResult(result, page.hasNextPage() ? page.getNextPage() : null, 0, 12);
    }
}
