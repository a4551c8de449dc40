// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.stream.StreamInfoItem): a video in a
// list (here, the related videos of a watch page).
package org.schabi.newpipe.extractor.stream;

import java.util.List;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.localization.DateWrapper;

/**
 * Unlike NewPipe Extractor's, built from service id, url, name and stream type then filled by
 * setters, this stub takes every value in its constructor, all final.
 */
public class StreamInfoItem extends InfoItem {
    private final String uploaderName;
    private final long duration;
    private final long viewCount;
    private final List<Image> uploaderAvatars;
    private final boolean uploaderVerified;
    private final String textualUploadDate;
    private final DateWrapper uploadDate;

    public StreamInfoItem(String url, String name, List<Image> thumbnails, String uploaderName, long duration, long viewCount,
                          List<Image> uploaderAvatars, boolean uploaderVerified, String textualUploadDate, DateWrapper uploadDate) {
        super(url, name, thumbnails);
        this.uploaderName = uploaderName;
        this.duration = duration;
        this.viewCount = viewCount;
        this.uploaderAvatars = uploaderAvatars;
        this.uploaderVerified = uploaderVerified;
        this.textualUploadDate = textualUploadDate;
        this.uploadDate = uploadDate;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public long getDuration() {
        return duration;
    }

    public long getViewCount() {
        return viewCount;
    }

    public List<Image> getUploaderAvatars() {
        return uploaderAvatars;
    }

    public boolean isUploaderVerified() {
        return uploaderVerified;
    }

    public String getTextualUploadDate() {
        return textualUploadDate;
    }

    public DateWrapper getUploadDate() {
        return uploadDate;
    }
}
