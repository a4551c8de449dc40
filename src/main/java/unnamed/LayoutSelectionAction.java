/*
 * Holds four untyped fields that each interface reads differently. As a track factory they are
 * selector parameters, a label, per-group sizes and an optional viewport point; every format in
 * the group becomes a VideoTrackCandidate, flagged by whether it fits under the smallest track
 * that nearly fills the viewport. As a script action they become a callable, two scopes and an
 * argument array for Context.a.
 */
package unnamed;

import android.graphics.Point;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.Scriptable;

public final class LayoutSelectionAction implements ContextAction, TrackInfoFactory {

    public final Object config;
    public final Object label;
    public final Object sizes;
    public final Object origin;
    
    public LayoutSelectionAction(Object config, Object label, Object sizes, Object origin) {
        this.config = config;
        this.label = label;
        this.sizes = sizes;
        this.origin = origin;
    }

    @Override
    public ObjectArrayList selectBestCandidate(final int index, MediaTrackGroup candidates, int[] flags) {
        TrackSelectorParameters config = (TrackSelectorParameters) this.config;
        String label = (String) this.label;
        int[] sizes = (int[]) this.sizes;
        Point origin = (Point) this.origin;
        int size = sizes[index];
        int boundW = (origin != null) ? origin.x : config.viewportWidth;
        int boundH = (origin != null) ? origin.y : config.viewportHeight;
        boolean flipAspect = config.viewportOrientationMayChange;
        // Smallest pixel count among tracks that still cover about 98% of the fitted viewport size.
        int semiPerfect = Integer.MAX_VALUE;
        // An unbounded viewport keeps the limit at MAX_VALUE, which marks every track as
        // acceptable in the second loop.
        if (boundW == Integer.MAX_VALUE || boundH == Integer.MAX_VALUE) {
            semiPerfect = Integer.MAX_VALUE;
        } else {
            for (int i = 0; i < candidates.length; i++) {
                TrackFormat track = candidates.formats[i];
                int w = track.width;
                int h = track.height;
                if (w <= 0 || h <= 0) continue;
                int cw, ch;
                // If orientation may change and the track's landscape or portrait shape differs
                // from the viewport's, the bounds are swapped.
                if (flipAspect && (w > h) != (boundW > boundH)) {
                    cw = boundH;
                    ch = boundW;
                } else {
                    cw = boundW;
                    ch = boundH;
                }
                // Fits the track's aspect ratio inside the bounds, rounding up. A 1920x1080 track
                // in 1280x1280 gives ca = 2457600 >= cb = 1382400, so the fit is 1280 by
                // ceil(1382400 / 1920) = 720, and the 98% thresholds become 1254 and 705.
                int ca = ch * w, cb = cw * h;
                Point s = (ca >= cb)
                        ? new Point(cw, MathUtils.ceilDivide(cb, w))
                        : new Point(MathUtils.ceilDivide(ca, h), ch);
                int area = track.width * h;
                if (track.width >= (int) (s.x * 0.98f)
                     && h >= (int) (s.y * 0.98f)
                     && area < semiPerfect) {
                    semiPerfect = area;
                }
            }
        }
        ImmutableListBuilder picks = ImmutableList.builder();
        for (int i = 0; i < candidates.length; i++) {
            TrackFormat track = candidates.formats[i];
            int w = track.width;
            int h = track.height;
            // A side of -1 gives area -1, which is rejected unless no limit was found.
            int area = (w != -1 && h != -1) ? w * h : -1;
            boolean ok = semiPerfect == Integer.MAX_VALUE
                    || (area != -1 && area <= semiPerfect);
            picks.add(new VideoTrackCandidate(index, candidates, i, config, flags[i], label, size, ok));
        }
        return picks.build();
    }

    @Override
    public Object run(Context context) {
        return Context.a((Callable) this.config, (Scriptable) label, (Scriptable) this.sizes, (Object[]) this.origin, context);
    }
}
