// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.stream.StreamInfo): everything known
// about one video. getInfo asks YouTube's InnerTube "player" endpoint (as the ANDROID client, for
// the streams, captions and details) and "next" endpoint (as the WEB client, for likes, channel,
// chapters and related videos) through the Downloader given to NewPipe.init.
package org.schabi.newpipe.extractor.stream;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.localization.DateWrapper;

import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.find;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.findAll;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.getImages;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.getTextFromObject;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.getVideoId;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.isVerified;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.mixedNumberWordToLong;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.parseDurationString;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.parseTimeAgo;
import static org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper.post;

public class StreamInfo {
    private static final Pattern LIKES_LABEL = Pattern.compile("along with ([\\d,]+) other|([\\d,]+) likes?", Pattern.CASE_INSENSITIVE);

    private String name;
    private String uploaderName;
    private String uploaderUrl;
    private List<Image> uploaderAvatars = new ArrayList<>();
    private long uploaderSubscriberCount = -1L;
    private boolean uploaderVerified;
    private long viewCount = -1L;
    private long duration;
    private long likeCount = -1L;
    private List<Image> thumbnails;
    private Description description;
    private String textualUploadDate;
    private DateWrapper uploadDate;
    private List<String> tags = new ArrayList<>();
    private String category;
    private final List<VideoStream> videoStreams = new ArrayList<>();
    private final List<VideoStream> videoOnlyStreams = new ArrayList<>();
    private final List<AudioStream> audioStreams = new ArrayList<>();
    private final List<SubtitlesStream> subtitles = new ArrayList<>();
    private final List<StreamSegment> streamSegments = new ArrayList<>();
    private final List<InfoItem> relatedItems = new ArrayList<>();

    /**
     * The service argument is never read and the request always goes to YouTube, whereas NewPipe's
     * getInfo asks that service for its stream extractor.
     */
    public static StreamInfo getInfo(StreamingService service, String url) throws IOException, ExtractionException {
        String videoId = getVideoId(url);
        String idField = "\"videoId\":" + JSONObject.quote(videoId);
        JSONObject player = post("player", true, idField + ",\"contentCheckOk\":true,\"racyCheckOk\":true");
        JSONObject status = player.optJSONObject("playabilityStatus");
        String playability = status == null ? "" : status.optString("status");
        if (!playability.equals("OK")) {
            String reason = status == null ? null : status.optString("reason", null);
            // Every unplayable status ends here as a plain ExtractionException with the reason in
            // its message; NewPipe throws subclasses of ContentNotAvailableException, such as
            // AgeRestrictedContentException or PrivateContentException, so callers can tell the
            // cases apart.
            throw new ExtractionException("Video " + videoId + " is not playable: " + (reason != null ? reason : playability));
        }
        JSONObject details = player.optJSONObject("videoDetails");
        if (details == null) throw new ExtractionException("No video details for " + videoId);
        StreamInfo info = new StreamInfo();
        info.readPlayer(player, details);
        info.readNext(post("next", false, idField));
        return info;
    }

    private void readPlayer(JSONObject player, JSONObject details) {
        name = details.optString("title");
        uploaderName = details.optString("author");
        String channelId = details.optString("channelId");
        uploaderUrl = channelId.isEmpty() ? null : "https://www.youtube.com/channel/" + channelId;
        duration = details.optLong("lengthSeconds");
        viewCount = details.optLong("viewCount", -1L);
        thumbnails = getImages(details.optJSONObject("thumbnail"));
        // The description is always the player's shortDescription as plain text; NewPipe's YouTube
        // extractor first tries the watch page's description and gives it as HTML with its links.
        description = new Description(details.optString("shortDescription"), Description.PLAIN_TEXT);
        JSONArray keywords = details.optJSONArray("keywords");
        for (int i = 0; keywords != null && i < keywords.length(); i++) tags.add(keywords.optString(i));

        JSONObject microformat = find(player, "playerMicroformatRenderer");
        if (microformat != null) {
            category = microformat.optString("category", null);
            uploadDate = parseDate(microformat.optString("publishDate", microformat.optString("uploadDate", "")));
        }

        // Only direct format URLs are read; the HLS and DASH manifest URLs in streamingData, which
        // NewPipe's StreamInfo offers through getHlsUrl and getDashMpdUrl, are not read, and this
        // class has no such getters.
        JSONObject streamingData = player.optJSONObject("streamingData");
        if (streamingData != null) {
            JSONArray formats = streamingData.optJSONArray("formats");
            for (int i = 0; formats != null && i < formats.length(); i++) {
                JSONObject f = formats.optJSONObject(i);
                // Formats that carry only a signatureCipher need the site's player script; skipped.
                if (f == null || !f.has("url")) continue;
                videoStreams.add(new VideoStream(f.optString("url"), MediaFormat.getFromMimeType(f.optString("mimeType")), false, f.optInt("height", -1)));
            }
            JSONArray adaptive = streamingData.optJSONArray("adaptiveFormats");
            for (int i = 0; adaptive != null && i < adaptive.length(); i++) {
                JSONObject f = adaptive.optJSONObject(i);
                if (f == null || !f.has("url")) continue;
                String mime = f.optString("mimeType");
                MediaFormat format = MediaFormat.getFromMimeType(mime);
                if (mime.startsWith("video/")) {
                    videoOnlyStreams.add(new VideoStream(f.optString("url"), format, true, f.optInt("height", -1)));
                } else if (mime.startsWith("audio/")) {
                    int bitrate = f.optInt("averageBitrate", f.optInt("bitrate", -1000));
                    audioStreams.add(new AudioStream(f.optString("url"), format, bitrate < 0 ? -1 : bitrate / 1000));
                }
            }
        }

        JSONObject captions = find(player, "playerCaptionsTracklistRenderer");
        JSONArray tracks = captions == null ? null : captions.optJSONArray("captionTracks");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            JSONObject t = tracks.optJSONObject(i);
            if (t == null || t.optString("baseUrl").isEmpty()) continue;
            String baseUrl = t.optString("baseUrl").replaceAll("&fmt=[^&]*", "");
            String languageName = getTextFromObject(t.optJSONObject("name"));
            subtitles.add(new SubtitlesStream(baseUrl + "&fmt=vtt", MediaFormat.VTT, t.optString("languageCode"),
                    languageName != null ? languageName : t.optString("languageCode"), "asr".equals(t.optString("kind"))));
        }
    }

    private void readNext(JSONObject next) {
        JSONObject primary = find(next, "videoPrimaryInfoRenderer");
        if (primary != null) {
            textualUploadDate = getTextFromObject(primary.optJSONObject("dateText"));
            if (name.isEmpty()) name = getTextFromObject(primary.optJSONObject("title"));
        }
        likeCount = readLikeCount(next);

        JSONObject owner = find(next, "videoOwnerRenderer");
        if (owner != null) {
            uploaderAvatars = getImages(owner.optJSONObject("thumbnail"));
            uploaderSubscriberCount = mixedNumberWordToLong(getTextFromObject(owner.optJSONObject("subscriberCountText")));
            uploaderVerified = isVerified(owner);
            if (uploaderName.isEmpty()) uploaderName = getTextFromObject(owner.optJSONObject("title"));
        }

        for (JSONObject chapter : findAll(next, "chapterRenderer")) {
            streamSegments.add(new StreamSegment(getTextFromObject(chapter.optJSONObject("title")), (int) (chapter.optLong("timeRangeStartMillis") / 1000L)));
        }

        for (JSONObject video : findAll(next, "compactVideoRenderer")) {
            String id = video.optString("videoId");
            if (id.isEmpty()) continue;
            String published = getTextFromObject(video.optJSONObject("publishedTimeText"));
            String byline = getTextFromObject(video.optJSONObject("longBylineText"));
            relatedItems.add(new StreamInfoItem("https://www.youtube.com/watch?v=" + id,
                    getTextFromObject(video.optJSONObject("title")), getImages(video.optJSONObject("thumbnail")),
                    byline != null ? byline : getTextFromObject(video.optJSONObject("shortBylineText")),
                    parseDurationString(getTextFromObject(video.optJSONObject("lengthText"))),
                    mixedNumberWordToLong(getTextFromObject(video.optJSONObject("viewCountText"))),
                    getImages(video.optJSONObject("channelThumbnail")), isVerified(video), published, parseTimeAgo(published)));
        }
    }

    /** The like count from the like button's entity, else from its accessibility label; -1 if hidden. */
    private static long readLikeCount(JSONObject next) {
        JSONObject entity = find(next, "likeCountEntity");
        if (entity != null && entity.has("likeCountIfIndifferentNumber")) {
            return mixedNumberWordToLong(entity.optString("likeCountIfIndifferentNumber"));
        }
        JSONObject button = find(next, "likeButtonViewModel");
        if (button == null) button = find(next, "segmentedLikeDislikeButtonRenderer");
        if (button == null) return -1L;
        Matcher m = LIKES_LABEL.matcher(button.toString());
        if (!m.find()) return -1L;
        return Long.parseLong((m.group(1) != null ? m.group(1) : m.group(2)).replace(",", ""));
    }

    /** "2024-01-15" or "2024-01-15T05:00:00-08:00"; null when empty or unreadable. */
    private static DateWrapper parseDate(String text) {
        try {
            Instant instant = text.length() > 10 ? OffsetDateTime.parse(text).toInstant()
                    : LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC);
            return new DateWrapper(instant, false);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public List<VideoStream> getVideoStreams() {
        return videoStreams;
    }

    public List<VideoStream> getVideoOnlyStreams() {
        return videoOnlyStreams;
    }

    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }

    public List<SubtitlesStream> getSubtitles() {
        return subtitles;
    }

    public List<StreamSegment> getStreamSegments() {
        return streamSegments;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    public Description getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public String getUploaderUrl() {
        return uploaderUrl;
    }

    public List<Image> getUploaderAvatars() {
        return uploaderAvatars;
    }

    public long getUploaderSubscriberCount() {
        return uploaderSubscriberCount;
    }

    public boolean isUploaderVerified() {
        return uploaderVerified;
    }

    public long getViewCount() {
        return viewCount;
    }

    public long getDuration() {
        return duration;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public List<Image> getThumbnails() {
        return thumbnails;
    }

    public DateWrapper getUploadDate() {
        return uploadDate;
    }

    public String getTextualUploadDate() {
        return textualUploadDate;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getCategory() {
        return category;
    }
}
