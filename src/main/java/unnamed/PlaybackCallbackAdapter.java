/*
 * One class implements five callback interfaces, and each method reads delegate, offset and mode
 * in its own way. invoke adds bandwidth totals per playback session, and accept writes one
 * subtitle sample. runRemote and runWithPlayer seek to an item, and runOnSession decodes a
 * media-item list and sets it. Each method casts delegate directly, so only the method matching
 * the constructor and delegate type may be called.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;

public final class PlaybackCallbackAdapter implements ListenerEvent, RemoteSessionTask, PlayerTask, SessionTask, ValueConsumer {
    public final int mode;
    public final long offset;
    public final Object delegate;

    public PlaybackCallbackAdapter(long offset, Object delegate, int mode) {
        this.delegate = delegate;
        this.mode = mode;
        this.offset = offset;
    }

    @Override
    public void invoke(Object obj) {
        // Here mode is added to the time totals and offset to the byte totals.
        AnalyticsEventTime eventTime = (AnalyticsEventTime) this.delegate;
        int timeMs = mode;
        long bytes = offset;
        BandwidthStatsListener listener = (BandwidthStatsListener) ((AnalyticsCallback) obj);
        HashMap timeMap = listener.bandwidthTimeMs;
        HashMap bytesMap = listener.bandwidthBytes;
        MediaPeriodKey periodKey = eventTime.mediaPeriodId;
        // An event without a media period cannot be tied to a session, so it is ignored.
        if (periodKey != null) {
            String sessionId = listener.sessionManager.sessionIdFor(eventTime.timeline, periodKey);
            Long previousBytes = (Long) bytesMap.get(sessionId);
            Long previousTime = (Long) timeMap.get(sessionId);
            // A session seen for the first time starts at 0. For example, a stored 1000 bytes plus
            // 500 becomes 1500.
            bytesMap.put(sessionId, Long.valueOf((previousBytes == null ? 0L : previousBytes.longValue()) + bytes));
            timeMap.put(sessionId, Long.valueOf((previousTime != null ? previousTime.longValue() : 0L) + timeMs));
        }
    }

    @Override
    public void accept(Object value) {
        SubtitleTrackOutput trackOutput = (SubtitleTrackOutput) this.delegate;
        long baseTimeUs = offset;
        int flags = mode;
        TimedCues timedCues = (TimedCues) value;
        // These getClass calls act as null checks, throwing NullPointerException if format or
        // scratch is null.
        trackOutput.format.getClass();
        ImmutableList cues = timedCues.cues;
        byte[] encoded = CueEncoder.encode(timedCues.durationUs, cues);
        ParsableBytes scratch = trackOutput.scratch;
        scratch.getClass();
        int length = encoded.length;
        // The scratch buffer is reset to wrap the encoded cue bytes, which are then written as
        // sample data of that exact length.
        scratch.reset(encoded, length);
        trackOutput.output.sampleData(length, scratch);
        long startTimeUs = timedCues.startTimeUs;
        TrackFormat format = trackOutput.format;
        long sampleTimeUs = baseTimeUs;
        // -9223372036854775807L marks an unset start time
        if (startTimeUs == -9223372036854775807L) {
            // An unset start time is allowed only when no subsample offset is set either. The
            // sample then goes at baseTimeUs.
            Assertions.checkState(format.subsampleOffsetUs == Long.MAX_VALUE);
        } else {
            long subsampleOffsetUs = format.subsampleOffsetUs;
            // With no subsample offset, the cue start is relative to baseTimeUs. Otherwise the
            // base is ignored, so start 2000 with offset 500 gives 2500.
            sampleTimeUs = subsampleOffsetUs == Long.MAX_VALUE ? baseTimeUs + startTimeUs : startTimeUs + subsampleOffsetUs;
        }
        // Bit 1 is always added to the caller's flags.
        trackOutput.output.sampleMetadata(sampleTimeUs, flags | 1, length, 0, null);
    }

    @Override
    public void runRemote(SessionBinder binder, int seq) throws RemoteException {
        RemoteController controller = (RemoteController) this.delegate;
        long positionMs = this.offset;
        // mode carries the item index and offset the position in ms.
        binder.seekToItem(controller.controllerStub, seq, this.mode, positionMs);
    }

    @Override
    public void runWithPlayer(WrappedPlayer player, ControllerDetails controller) {
        SessionImpl session = (SessionImpl) this.delegate;
        long positionMs = this.offset;
        // mode is resolved to a player item index for this controller before seeking.
        player.seekTo(session.resolveItemIndex(controller, player, this.mode), positionMs);
    }

    @Override
    public Object runOnSession(SessionHost session, ControllerDetails controller, int seq) {
        IBinder binder = (IBinder) this.delegate;
        ObjectArrayList mediaItems;
        try {
            // A RuntimeException while reading or decoding any bundle fails the whole call with a
            // failed future, and no partial list is set.
            List bundles = BundleListReader.readBundles(binder);
            ImmutableListBuilder builder = ImmutableList.builder();
            for (int index = 0; index < bundles.size(); index++) {
                Bundle bundle = (Bundle) bundles.get(index);
                bundle.getClass();
                // Each bundle is decoded according to the controller's interface version.
                builder.add(MediaItemCodec.fromBundle(controller.interfaceVersion, bundle));
            }
            mediaItems = builder.build();
        } catch (RuntimeException e) {
            Log2.warn("MediaSessionStub", "Ignoring malformed Bundle for MediaItem", e);
            return FutureResults.failed(e);
        }
        // A mode of -1 means: keep the player's current item and position
        int startIndex;
        if (this.mode == -1) {
            session.verifyApplicationThread();
            // The application-thread check is repeated before each read from the player.
            startIndex = session.player.getCurrentItemIndex();
        } else {
            startIndex = this.mode;
        }
        long startPositionMs;
        if (this.mode == -1) {
            session.verifyApplicationThread();
            startPositionMs = session.player.getPositionMs();
        } else {
            startPositionMs = this.offset;
        }
        return session.setMediaItems(controller, mediaItems, startIndex, startPositionMs);
    }

    /**
     * The fourth argument is not stored.
     */
    public PlaybackCallbackAdapter(AnalyticsEventTime delegate, int mode, long offset, long unused) {
        this.delegate = delegate;
        this.mode = mode;
        this.offset = offset;
    }

    public PlaybackCallbackAdapter(SubtitleTrackOutput delegate, long offset, int mode) {
        this.delegate = delegate;
        this.offset = offset;
        this.mode = mode;
    }
}
