/*
 * Parcelable wrapper around a MediaSession.Token that also keeps a SessionBinder controller and a
 * callback. Identity rests only on the token: equals and hashCode use it, and writeToParcel writes
 * nothing else, so controller and callback are not carried through a parcel. CREATOR is
 * IndexedCreator 12.
 */
package unnamed;

import android.media.session.MediaSession;
import android.os.Parcel;
import android.os.Parcelable;

public final class MediaSessionHolder implements Parcelable {
    public static final Parcelable.Creator<MediaSessionHolder> CREATOR = new IndexedCreator(12);
    public SessionTokenExtra callback;
    /**
     * Guards reads of controller in getController.
     */
    public final Object lock = new Object();
    public final MediaSession.Token token;

    public MediaSessionHolder(MediaSession.Token token, SessionBinder controller) {
        this.token = token;
        this.controller = controller;
        // callback always starts out null; it is a public mutable field, not a constructor
        // argument.
        this.callback = null;
    }

    public SessionBinder controller;

    public final SessionBinder getController() {
        synchronized (this.lock) {
            return this.controller;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaSessionHolder)) {
            return false;
        }
        return this.token.equals(((MediaSessionHolder) obj).token);
    }

    @Override
    public final int hashCode() {
        return this.token.hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.token, i);
    }
}
