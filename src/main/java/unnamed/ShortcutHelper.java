package unnamed;

import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.landebex.lafz.MainActivity;

/** Home-screen shortcuts that open a tool of the page, and the tool a shortcut asked for. */
public final class ShortcutHelper {
    /** The tool id a shortcut brought in, until the page takes it. */
    public static volatile String pendingShortcut;

    /** Asks the launcher to pin a shortcut that opens MainActivity with action TOOL and extra tool=id. */
    public static Boolean pinShortcut(MainActivity activity, String id, String label, byte[] icon) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) return false;
        Intent intent = new Intent(activity, MainActivity.class).setAction("com.landebex.lafz.TOOL").putExtra("tool", id);
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(activity, "tool_" + id)
                .setShortLabel(label).setIntent(intent);
        if (icon != null) builder.setIcon(IconCompat.createWithBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length)));
        return ShortcutManagerCompat.requestPinShortcut(activity, builder.build(), null);
    }
}
