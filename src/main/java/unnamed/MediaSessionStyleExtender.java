/*
 * Notification style that applies a platform MediaStyle bound to a media session's platform token,
 * can limit the compact view to chosen action indices, and also attaches the session token as an
 * extras bundle.
 */
package unnamed;

import android.app.Notification;
import android.os.Bundle;

public final class MediaSessionStyleExtender extends NotificationStyleBase {
    public int[] compactActionIndices;
    public final MediaSessionHandle session;

    public MediaSessionStyleExtender(MediaSessionHandle session) {
        this.session = session;
    }

    @Override
    public final void apply(NotificationBuilderAccessor builder) {
        Notification.Builder platformBuilder = (Notification.Builder) builder.platformBuilder;
        Notification.MediaStyle style = new Notification.MediaStyle().setMediaSession(((SessionCompatImpl) this.session.owner.legacyStub.sessionCompat.impl).token.platformToken);
        // When this is null, the platform's default compact-view actions apply.
        if (this.compactActionIndices != null) {
            style.setShowActionsInCompactView(this.compactActionIndices);
        }
        platformBuilder.setStyle(style);
        Bundle bundle = new Bundle();
        // The token is stored under the androidx.media3.session key in addition to the platform
        // style.
        bundle.putBundle("androidx.media3.session", this.session.owner.sessionToken.toBundle());
        platformBuilder.addExtras(bundle);
    }
}
