/*
 * Timeline with exactly one window and one period, all values fixed at construction. The shorter
 * constructors fill in defaults and delegate to the full one. The four-argument form passes the
 * duration as both of the first two arguments, with zero positions, not dynamic and no manifest.
 * The nine-argument form leaves both start times at the sentinel, sets isPlaceholder to false and
 * takes the live configuration from the media item only when asked. getPeriod and getWindow accept
 * only index 0 and fill the objects the caller supplies.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class SinglePeriodTimeline extends Timeline {
    /**
     * Shared by every instance as its single period uid; getIndexOfPeriod matches it by identity.
     */
    public static final Object periodUid = new Object();
    public final MediaItem mediaItem;
    public final LiveConfiguration liveConfiguration;
    public final long presentationStartTimeMs;
    public final long windowStartTimeMs;
    public final long elapsedRealtimeEpochOffsetMs;
    public final long windowDurationUs;
    public final long positionInFirstPeriodUs;
    public final long defaultPositionUs;
    public final boolean isSeekable;
    public final boolean isDynamic;
    public final boolean isPlaceholder;
    public final Object manifest;

    // Builds the parts of a default media item; the results are not kept.
    static {
        ClippingBuilder clippingBuilder = new ClippingBuilder();
        DrmBuilder drmBuilder = new DrmBuilder();
        List emptyList = Collections.emptyList();
        ObjectArrayList objectArrayList = ObjectArrayList.EMPTY;
        LiveConfigurationBuilder liveConfigurationBuilder = new LiveConfigurationBuilder();
        AdsConfiguration adsConfiguration = AdsConfiguration.EMPTY;
        Uri uri = Uri.EMPTY;
        // Fails if the builder has a license URI but no uuid.
        Assertions.checkState(drmBuilder.licenseUri == null || drmBuilder.uuid != null);
        if (uri != null) {
            DrmConfiguration drmConfiguration = drmBuilder.uuid != null ? new DrmConfiguration(drmBuilder) : null;

            new LocalConfiguration(uri, null, drmConfiguration, null, emptyList, null, objectArrayList, null, -9223372036854775807L);
        }

        Object defaultMediaItem = MediaItem.EMPTY;
        new ClippingOptions(clippingBuilder);
        new LiveConfiguration(liveConfigurationBuilder);
        MediaItemDefaults mediaItemDefaults = MediaItemDefaults.EMPTY;
    }

    public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean useLiveConfiguration, MediaItem mediaItem) {
        // For example, (5_000_000, true, false, item) passes 5_000_000 as the first two arguments,
        // 0 for both positions, isDynamic false and a null manifest.
        this(durationUs, durationUs, 0L, 0L, isSeekable, false, useLiveConfiguration, null, mediaItem);
    }

    public SinglePeriodTimeline(long elapsedRealtimeEpochOffsetMs, long windowDurationUs, long positionInFirstPeriodUs, long defaultPositionUs, boolean isSeekable, boolean isDynamic, boolean useLiveConfiguration, Object manifest, MediaItem mediaItem) {
        // Both start times get the sentinel -9223372036854775807L, the same value getWindow uses
        // for a position it cannot give; the live configuration is the media item's only when
        // useLiveConfiguration is true.
        this(-9223372036854775807L, -9223372036854775807L, elapsedRealtimeEpochOffsetMs, windowDurationUs, positionInFirstPeriodUs, defaultPositionUs, isSeekable, isDynamic, false, manifest, mediaItem, useLiveConfiguration ? mediaItem.liveConfiguration : null);
    }

    public SinglePeriodTimeline(long presentationStartTimeMs, long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs, long windowDurationUs, long positionInFirstPeriodUs, long defaultPositionUs, boolean isSeekable, boolean isDynamic, boolean isPlaceholder, Object manifest, MediaItem mediaItem, LiveConfiguration liveConfiguration) {
        this.presentationStartTimeMs = presentationStartTimeMs;
        this.windowStartTimeMs = windowStartTimeMs;
        this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
        this.windowDurationUs = windowDurationUs;
        this.positionInFirstPeriodUs = positionInFirstPeriodUs;
        this.defaultPositionUs = defaultPositionUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.isPlaceholder = isPlaceholder;
        this.manifest = manifest;
        // A null mediaItem throws NullPointerException here.
        mediaItem.getClass();
        this.mediaItem = mediaItem;
        this.liveConfiguration = liveConfiguration;
    }

    @Override
    public final int getIndexOfPeriod(Object uid) {
        // Compares by identity, so only the shared periodUid object maps to 0 and anything else
        // gets -1.
        return periodUid != uid ? -1 : 0;
    }

    @Override
    public final Period getPeriod(int i, Period period, boolean includeUid) {
        Assertions.checkIndex(i, 1);
        // The uid is filled in only when includeUid is true.
        Object uid = includeUid ? periodUid : null;
        // Negated, so a positionInFirstPeriodUs of 2_000_000 becomes -2_000_000.
        long position = -this.positionInFirstPeriodUs;
        AdPlaybackState adPlaybackState = AdPlaybackState.NONE;
        period.set(null, uid, 0, this.elapsedRealtimeEpochOffsetMs, position, adPlaybackState, false);
        return period;
    }

    @Override
    public final int getWindowCount() {
        return 1;
    }

    @Override
    public final Object getUidOfPeriod(int i) {
        Assertions.checkIndex(i, 1);
        return periodUid;
    }

    @Override
    public final Window2 getWindow(int i, Window2 window, long positionProjectionUs) {
        Assertions.checkIndex(i, 1);
        long position = this.defaultPositionUs;
        // Projection applies only to dynamic, non-placeholder windows with a non-zero projection.
        // For example, a default of 1_000_000 plus a projection of 500_000 gives 1_500_000 with a
        // window duration of 10_000_000, but the sentinel with a duration of 1_200_000, because
        // 1_500_000 exceeds it.
        if (this.isDynamic && !this.isPlaceholder && positionProjectionUs != 0) {
            if (this.windowDurationUs != -9223372036854775807L) {
                position += positionProjectionUs;
                if (position > this.windowDurationUs) {
                    position = -9223372036854775807L;
                }
            } else {
                position = -9223372036854775807L;
            }
        }
        Object uid = Window2.DEFAULT_UID;
        // Passes the sentinel as the third time value, the computed position, zero for both int
        // arguments and positionInFirstPeriodUs last.
        window.set(uid, this.mediaItem, this.manifest, this.presentationStartTimeMs, this.windowStartTimeMs, -9223372036854775807L, this.isSeekable, this.isDynamic, this.liveConfiguration, position, this.windowDurationUs, 0, 0, this.positionInFirstPeriodUs);
        return window;
    }

    @Override
    public final int getPeriodCount() {
        return 1;
    }
}
