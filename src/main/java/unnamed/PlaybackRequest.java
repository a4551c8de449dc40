/*
 * Holds one related video's details as public final fields, each set once by the constructor and
 * never changed afterwards.
 */
package unnamed;

/**
 * A related video listed under the playing one; tapping it loads videoId.
 */
public final class PlaybackRequest {
    public final String videoId;
    public final String title;
    public final String uploader;
    public final long durationSec;
    public final String thumbnail;
    public final long views;
    public final String date;
    public final String avatar;
    public final boolean verified;

    /**
     * Each argument is stored as given, with no checks, so null strings, a negative duration or
     * view count, or an empty videoId are all kept unchanged.
     */
    public PlaybackRequest(String videoId, String title, String uploader, long durationSec, String thumbnail, long views, String date, String avatar, boolean verified) {
        this.videoId = videoId;
        this.title = title;
        this.uploader = uploader;
        this.durationSec = durationSec;
        this.thumbnail = thumbnail;
        this.views = views;
        this.date = date;
        this.avatar = avatar;
        this.verified = verified;
    }
}
