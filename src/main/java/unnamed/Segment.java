package unnamed;

/**
 * One chapter of a video: where it starts, in seconds, and its title.
 */
public final class Segment {
    public final long startSec;
    public final String title;

    public Segment(long startSec, String title) {
        this.startSec = startSec;
        this.title = title;
    }
}
