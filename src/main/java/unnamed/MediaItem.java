package unnamed;

/** One photo or video of an Instagram post or story: where it is, whether it is a video, its size. */
public final class MediaItem {
    public final Integer width;
    public final Integer height;
    public final String url;
    public final Boolean isVideo;

    public MediaItem(int width, int height, String url, boolean isVideo) {
        this.width = width;
        this.height = height;
        this.url = url;
        this.isVideo = isVideo;
    }
}
