/*
 * Relays fragment lifecycle calls to each CancelableDialog in a string-keyed map held by the
 * requests ValueHolder. onCreate restores each dialog from a sub-bundle under its key, and
 * onSaveInstanceState writes it back under the same key. onStart marks each dialog dismissed and
 * calls dismissDialog, onResume calls dismissDialog, and onStop calls showDialog. Activity results
 * go to every dialog.
 */
package unnamed;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** Fragment that forwards its lifecycle events to the registered callbacks. */
public final class LifecycleFragment extends Fragment {

    /**
     * Every callback casts the holder's value to a Map of String keys to CancelableDialog values;
     * any other content fails with ClassCastException.
     */
    public final ValueHolder requests = new ValueHolder(7);

    static {
        new WeakHashMap<>();
    }

    @Override
    public final void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        super.dump(prefix, fileDescriptor, printWriter, args);
        Iterator it = ((Map) requests.value).values().iterator();
        while (it.hasNext()) {
            ((CancelableDialog) it.next()).getClass();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every dialog receives every result, so each must check requestCode itself.
        Iterator it = ((Map) requests.value).values().iterator();
        while (it.hasNext()) {
            ((CancelableDialog) it.next()).onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On first creation the bundle is null, yet restoreState is still called for each dialog,
        // with null.
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) requests.value).entrySet()) {
            CancelableDialog cancelableDialog = (CancelableDialog) entry.getValue();
            Bundle bundle2 = null;
            if (bundle != null) {
                // Map keys double as bundle keys, so they must be unique and match those written
                // in onSaveInstanceState.
                bundle2 = bundle.getBundle((String) entry.getKey());
            }
            cancelableDialog.restoreState(bundle2);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ValueHolder holder = this.requests;
        holder.getClass();
        Iterator it = ((Map) holder.value).values().iterator();
        while (it.hasNext()) {
            ((CancelableDialog) it.next()).getClass();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ValueHolder holder = this.requests;
        holder.getClass();
        Iterator it = ((Map) holder.value).values().iterator();
        while (it.hasNext()) {
            ((CancelableDialog) it.next()).dismissDialog();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Iterator it;
        super.onSaveInstanceState(bundle);
        ValueHolder holder = this.requests;
        // Each dialog saves into a fresh Bundle nested under its map key; with a null bundle
        // nothing is saved.
        if (bundle != null) {
            it = ((Map) holder.value).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Bundle state = new Bundle();
                ((CancelableDialog) entry.getValue()).saveState(state);
                bundle.putBundle((String) entry.getKey(), state);
            }
            return;
        }
        holder.getClass();
    }

    @Override
    public final void onStart() {
        super.onStart();
        ValueHolder holder = this.requests;
        holder.getClass();
        Iterator it = ((Map) holder.value).values().iterator();
        while (it.hasNext()) {
            CancelableDialog cancelableDialog = (CancelableDialog) it.next();
            // The flag is set before dismissDialog runs, so that call already sees it true.
            cancelableDialog.dismissed = true;
            cancelableDialog.dismissDialog();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        ValueHolder holder = this.requests;
        holder.getClass();
        Iterator it = ((Map) holder.value).values().iterator();
        while (it.hasNext()) {
            ((CancelableDialog) it.next()).showDialog();
        }
    }
}
