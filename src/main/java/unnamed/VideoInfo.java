/*
 * Holds the metadata of one video, from ids and counts to streams, related items, chapters,
 * captions and tags, with value semantics: equals, hashCode and toString all cover the same 23
 * fields in constructor order. The constructor stores its arguments as given, so the lists and the
 * map stay shared with whoever built them. PlayerActionTask reads videoId, title, description,
 * tags, qualities and captions to build its menus and links.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public final class VideoInfo {
    public final String audio;
    public final String category;
    /**
     * Elements are CaptionTrack objects; PlayerActionTask matches their languageCode against
     * YtPlayerService.lastUrl.
     */
    public final ArrayList captions;
    public final String channelUrl;
    public final ArrayList chapters;
    public final String date;
    public final String dateFull;
    public final long duration;
    public final String muxed;
    public final ArrayList related;
    /**
     * Tag strings; PlayerActionTask strips their spaces and prefixes # when copying.
     */
    public final List tags;
    public final String thumbnail;
    public final String uploader;
    public final long views;
    /**
     * Integer keys that PlayerActionTask compares with maxResolution and shows with a p suffix;
     * LinkedHashMap keeps insertion order.
     */
    public final LinkedHashMap qualities;
    public final long subscribers;
    public final String videoId;
    public final String title;
    public final long likes;
    public final String description;
    public final String avatar;
    public final boolean verified;
    /**
     * True when description holds HTML, which PlayerActionTask converts to plain text before
     * copying.
     */
    public final boolean descriptionHtml;

    public VideoInfo(String videoId, String title, String uploader, long views, long duration, String thumbnail, LinkedHashMap qualities, String audio, String muxed, ArrayList related, String description, boolean descriptionHtml, long likes, String date, String dateFull, String avatar, long subscribers, boolean verified, String channelUrl, ArrayList chapters, ArrayList captions, List tags, String category) {
        // getClass() throws NullPointerException for a null videoId; the other references are not
        // checked, yet hashCode dereferences each of them, so they need to be non-null too.
        videoId.getClass();
        this.videoId = videoId;
        this.title = title;
        this.uploader = uploader;
        this.views = views;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.qualities = qualities;
        this.audio = audio;
        this.muxed = muxed;
        this.related = related;
        this.description = description;
        this.descriptionHtml = descriptionHtml;
        this.likes = likes;
        this.date = date;
        this.dateFull = dateFull;
        this.avatar = avatar;
        this.subscribers = subscribers;
        this.verified = verified;
        this.channelUrl = channelUrl;
        this.chapters = chapters;
        this.captions = captions;
        this.tags = tags;
        this.category = category;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity short-circuits first; otherwise the other object must be a VideoInfo with every
        // field equal, and the chain stops at the first difference.
        if (this != obj) {
            if (obj instanceof VideoInfo) {
                VideoInfo videoInfo = (VideoInfo) obj;
                // videoId goes through Objects.equals, while the other reference fields call
                // equals on this object's value.
                if (Objects.equals(this.videoId, videoInfo.videoId) && this.title.equals(videoInfo.title) && this.uploader.equals(videoInfo.uploader) && this.views == videoInfo.views && this.duration == videoInfo.duration && this.thumbnail.equals(videoInfo.thumbnail) && this.qualities.equals(videoInfo.qualities) && this.audio.equals(videoInfo.audio) && this.muxed.equals(videoInfo.muxed) && this.related.equals(videoInfo.related) && this.description.equals(videoInfo.description) && this.descriptionHtml == videoInfo.descriptionHtml && this.likes == videoInfo.likes && this.date.equals(videoInfo.date) && this.dateFull.equals(videoInfo.dateFull) && this.avatar.equals(videoInfo.avatar) && this.subscribers == videoInfo.subscribers && this.verified == videoInfo.verified && this.channelUrl.equals(videoInfo.channelUrl) && this.chapters.equals(videoInfo.chapters) && this.captions.equals(videoInfo.captions) && this.tags.equals(videoInfo.tags) && this.category.equals(videoInfo.category)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field's hash is added and the sum multiplied by 31, in equals order, with category
        // added last and not multiplied; e.g. videoId hash 1 and title hash 2 give (2 + 1*31)*31 =
        // 1023 after the first two steps. Int overflow wraps, which keeps the result
        // deterministic.
        int hash = hashStep(hashStep(this.videoId.hashCode() * 31, 31, this.title), 31, this.uploader);
        hash = (Long.hashCode(this.views) + hash) * 31;
        hash = hashStep((Long.hashCode(this.duration) + hash) * 31, 31, this.thumbnail);
        hash = hashStep(hashStep((this.qualities.hashCode() + hash) * 31, 31, this.audio), 31, this.muxed);
        hash = hashStep((this.related.hashCode() + hash) * 31, 31, this.description);
        hash = (Boolean.hashCode(this.descriptionHtml) + hash) * 31;
        hash = hashStep(hashStep(hashStep((Long.hashCode(this.likes) + hash) * 31, 31, this.date), 31, this.dateFull), 31, this.avatar);
        hash = (Long.hashCode(this.subscribers) + hash) * 31;
        hash = hashStep((Boolean.hashCode(this.verified) + hash) * 31, 31, this.channelUrl);
        // Collection hashes are recomputed on each call, so changing a shared list or the map
        // changes this object's hash.
        hash = (this.chapters.hashCode() + hash) * 31;
        hash = (this.captions.hashCode() + hash) * 31;
        hash = (this.tags.hashCode() + hash) * 31;
        return this.category.hashCode() + hash;
    }

    /** One hashing step: the field's hash is added, then the sum is multiplied. */
    private static int hashStep(int hash, int multiplier, String field) {
        return (field.hashCode() + hash) * multiplier;
    }

    @Override
    public final String toString() {
        // The text starts with YtVideo( and lists each field as name=value; collections print
        // through their own toString.
        StringBuilder startBuilder = new StringBuilder("YtVideo(id=").append(this.videoId).append(", title=").append(this.title).append(", uploader=");
        startBuilder.append(this.uploader);
        startBuilder.append(", views=");
        startBuilder.append(this.views);
        startBuilder.append(", duration=");
        startBuilder.append(this.duration);
        startBuilder.append(", thumbnail=");
        startBuilder.append(this.thumbnail);
        startBuilder.append(", qualities=");
        startBuilder.append(this.qualities);
        startBuilder.append(", audio=");
        startBuilder.append(this.audio);
        startBuilder.append(", muxed=");
        startBuilder.append(this.muxed);
        startBuilder.append(", related=");
        startBuilder.append(this.related);
        startBuilder.append(", description=");
        startBuilder.append(this.description);
        startBuilder.append(", descriptionHtml=");
        startBuilder.append(this.descriptionHtml);
        startBuilder.append(", likes=");
        startBuilder.append(this.likes);
        startBuilder.append(", date=");
        startBuilder.append(this.date);
        startBuilder.append(", dateFull=");
        startBuilder.append(this.dateFull);
        startBuilder.append(", avatar=");
        startBuilder.append(this.avatar);
        startBuilder.append(", subscribers=");
        startBuilder.append(this.subscribers);
        startBuilder.append(", verified=");
        startBuilder.append(this.verified);
        startBuilder.append(", channelUrl=");
        startBuilder.append(this.channelUrl);
        startBuilder.append(", chapters=");
        startBuilder.append(this.chapters);
        startBuilder.append(", captions=");
        startBuilder.append(this.captions);
        startBuilder.append(", tags=");
        startBuilder.append(this.tags);
        startBuilder.append(", category=");
        startBuilder.append(this.category);
        startBuilder.append(")");
        return startBuilder.toString();
    }
}
