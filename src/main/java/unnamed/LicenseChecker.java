package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The licence gate: a key the licence server accepted, still marked held and not yet expired. */
public final class LicenseChecker {
    public static boolean isValid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("lafz_license", 0);
        return prefs.getString("key", null) != null && prefs.getBoolean("has", false)
                && prefs.getLong("until", 0L) > System.currentTimeMillis();
    }
}
