/*
 * Runs a boolean check and logs the given message when it fails; a missing class or missing method
 * raised by the check becomes false, logged with a matching prefix.
 */
package unnamed;

import android.util.Log;

public abstract class ReflectionGuard {
    public static final boolean checkAvailable(String message, zd0 action) {
        try {
            // Declares the reflective failures the check may raise so they can be caught below.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            // The action's result is cast to Boolean, and a false result is logged with the plain
            // message and still returned.
            boolean r = ((Boolean) action.b()).booleanValue();
            if (!r) {
                Log.e("ReflectionGuard", message);
            }
            return r;
        } catch (ClassNotFoundException e) {
            Log.e("ReflectionGuard", "ClassNotFound: " + message);
            return false;
        } catch (NoSuchMethodException e2) {
            Log.e("ReflectionGuard", "NoSuchMethod: " + message);
            return false;
        }
    }
}
