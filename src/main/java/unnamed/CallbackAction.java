/*
 * Event callback carrying VideoParams, with its behaviour fixed by the constructor used. Kind 0
 * treats the argument as a SessionRecord and fills in a pending track's missing resolution and
 * codec profile. Kind 1 passes the payload to a VideoParamsListener. invoke casts its argument by
 * kind, so the caller must pass the matching observer type.
 */
package unnamed;

public final class CallbackAction implements EventCallback {
    public final int kind;
    public final VideoParams payload;

    @Override
    public final void invoke(Object obj) {
        int kind = this.kind;
        VideoParams payload = this.payload;
        switch (kind) {
            case 0: {
                SessionRecord session = (SessionRecord) ((AnalyticsObserver) obj);
                TrackSlot pair = session.pendingTrack;
                if (pair != null) {
                    TrackInfo info = (TrackInfo) pair.info;
                    // A resolution of -1 is the only case that triggers a rebuild, so tracks that
                    // already have a resolution keep their values.
                    if (info.resolution == -1) {
                        TrackInfoBuilder infoBuilder = info.toBuilder();
                        infoBuilder.resolution = payload.resolution;
                        infoBuilder.codecProfile = payload.codecProfile;
                        TrackInfo updated = new TrackInfo(infoBuilder);
                        // The slot is replaced rather than mutated, keeping the old slot's index
                        // and label.
                        session.pendingTrack = new TrackSlot(updated, pair.index, (String) pair.label);
                    }
                }
                int resolution = payload.resolution;
                return;
            }
            default:
                ((VideoParamsListener) obj).onVideoParams(payload);
                return;
        }
    }


    /**
     * The EventContext argument is not stored; it only selects kind 0.
     */
    public CallbackAction(EventContext context, VideoParams params) {
        this.kind = 0;
        this.payload = params;
    }

    public CallbackAction(VideoParams params) {
        this.kind = 1;
        this.payload = params;
    }
}
