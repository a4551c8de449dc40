/*
 * Handles a playlist load error for its tracker by counting how many fallback options remain and
 * asking FallbackSelector whether to exclude something. It counts the excluded locations of the
 * failing URI's variant and the excluded variants overall, then packs these with the totals into
 * PlaylistErrorStats. On a selection it excludes either through the tracker's active policy or by
 * excluding the URI's playlist bundle. The returned boolean comes from that exclusion call, and is
 * false when nothing is excluded.
 */
package unnamed;

import android.net.Uri;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;

public final class PlaylistErrorListener implements PlaylistErrorHandler {
    public final PlaylistTracker tracker;

    public PlaylistErrorListener(PlaylistTracker playlistTracker) {
        this.tracker = playlistTracker;
    }

    @Override
    public final void unregister() {
        // Removes only this instance from the tracker's listeners.
        this.tracker.listeners.remove(this);
    }

    @Override
    public final boolean onPlaylistError(Uri uri, MultiHolder exception, boolean isFatal) {
        final PlaylistTracker playlistTracker = this.tracker;
        HashMap bundles = playlistTracker.playlistBundles;
        boolean isValid = true;
        // Once a primary snapshot exists, errors are not handled here and false is returned.
        if (playlistTracker.primarySnapshot != null) {
            return false;
        }
        PlaylistPolicy policy = playlistTracker.policy;
        // True only when a policy exists and its active flag is set; it changes how variants are
        // counted and which exclusion path runs.
        final boolean isDynamicOrMapped = (policy == null || !policy.active) ? false : true;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        PlaylistBundle bundle = (PlaylistBundle) bundles.get(uri);
        // The URI must have a bundle; an unknown URI throws NullPointerException here.
        bundle.getClass();
        PlaylistVariant config = bundle.variant;
        int size = config.locations.size();
        // E.g. a variant with 3 locations, 1 of them currently excluded, gives size 3 and a count
        // of 1.
        Iterator uriIterator = FrozenList.copyOf(config.locations.values()).unmodifiableIterator();
        int iterator = 0;
        while (uriIterator.hasNext()) {
            if (playlistTracker.isUriExcluded((Uri) uriIterator.next(), elapsedRealtime)) {
                iterator++;
            }
        }
        int groups = tracker.variants.size();
        ReadOnlyListIterator enabledLevels = playlistTracker.variants.listIterator(0);
        int stats = 0;
        while (enabledLevels.hasNext()) {
            PlaylistVariant item = (PlaylistVariant) enabledLevels.next();
            // With an active policy a variant counts as excluded by its URI; otherwise the
            // variant-level check decides.
            if (isDynamicOrMapped ? playlistTracker.isUriExcluded(item.getUri(), elapsedRealtime) : playlistTracker.isVariantExcluded(item, elapsedRealtime)) {
                stats++;
            }
        }
        PlaylistErrorStats errorStats = new PlaylistErrorStats(size, iterator, groups, isDynamicOrMapped, stats);
        playlistTracker.errorPolicy.getClass();
        FallbackSelection selection = FallbackSelector.getFallbackSelection(errorStats, exception);
        if (selection != null) {
            long exclusionDurationMs = selection.exclusionDurationMs;
            // Type 1 with an active policy excludes through the policy for the chosen duration and
            // returns excludeFor's result; any other case excludes the URI's bundle instead.
            if (isDynamicOrMapped && selection.type == 1) {
                PlaylistPolicy policy2 = playlistTracker.policy;
                policy2.getClass();
                if (!policy2.excludeFor(exclusionDurationMs)) {
                    isValid = false;
                }
                return isValid;
            }
            PlaylistBundle bundle2 = (PlaylistBundle) bundles.get(uri);
            if (bundle2 != null) {
                return PlaylistBundle.excludePlaylist(bundle2, uri, exclusionDurationMs, null);
            }
        }
        // No fallback selection, or no bundle for the URI, means the error is left unhandled.
        return false;
    }
}
