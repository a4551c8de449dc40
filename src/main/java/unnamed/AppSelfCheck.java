package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/** What the app knows of its own install: its build number. */
public final class AppSelfCheck {
    public static Long getBuildNumber(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
    }
}
