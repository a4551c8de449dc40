/*
 * Receives PlayerCallback calls over Binder and passes each event's code and Bundle to the
 * CallbackHandler given at construction; callers in the same process reach onPlayerEvent directly.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class PlayerCallbackStub extends Binder implements PlayerCallback {
    public static final int TRANSACTION_CALLBACK;
    public final CallbackHandler callback;

    static {
        TRANSACTION_CALLBACK = 0;
    }

    public PlayerCallbackStub(CallbackHandler callbackHandler) {
        this.callback = callbackHandler;
        // Registering this object under the descriptor lets queryLocalInterface return it to
        // callers in the same process.
        attachInterface(this, PlayerCallback.DESCRIPTOR);
    }

    @Override // unnamed.PlayerCallback
    public final void onPlayerEvent(int code, Bundle bundle) {
        this.callback.handle(code, bundle);
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = PlayerCallback.DESCRIPTOR;
        if (code >= 1 && code <= 16777215) {
            // Call codes in this range must begin with the interface descriptor; enforceInterface
            // throws otherwise.
            data.enforceInterface(descriptor);
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        }
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        // Transaction 1 carries an int code and a Bundle written as a typed object, which reads as
        // null when it was written absent.
        onPlayerEvent(data.readInt(), data.readTypedObject(Bundle.CREATOR));
        return true;
    }
}
