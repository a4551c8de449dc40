/*
 * Defines what a cancelable dialog tied to an Activity must provide: showing, dismissing, saving
 * and restoring state, and handling activity results. The volatile dismissed flag can be read
 * safely from other threads.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public abstract class CancelableDialog implements DialogInterface.OnCancelListener {
    public volatile boolean dismissed;

    public abstract Activity getActivity();
    public abstract void restoreState(Bundle savedState);
    public abstract void saveState(Bundle outState);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void dismissDialog();
    public abstract void showDialog();
}
