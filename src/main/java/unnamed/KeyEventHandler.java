package unnamed;

import android.view.KeyEvent;

/**
 * Callback contract receiving an Android KeyEvent together with a KeyCallback.
 */
public interface KeyEventHandler {
    void onKeyEvent(KeyEvent entry, KeyCallback keyEventHandler);
}
