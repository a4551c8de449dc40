/*
 * Static wrappers around newer Android APIs: SDK extension versions, accessibility state
 * descriptions, window inset fitting, adaptive icons, surface frame rates and the system photo
 * picker. The wrapper methods call the framework directly, with no version check of their own.
 * isPhotoPickerAvailable is the one place that checks the platform level.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class PhotoPickerCompat {

    /**
     * The returned version is discarded.
     */
    public static void checkExtensionVersion(int i) {
        SdkExtensions.getExtensionVersion(i);
    }

    public static CharSequence getStateDescription(AccessibilityNodeInfo accessibilityNode) {
        return accessibilityNode.getStateDescription();
    }

    public static void setStateDescription(AccessibilityNodeInfo accessibilityNode, CharSequence stateDescription) {
        accessibilityNode.setStateDescription(stateDescription);
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }

    public static void setEdgeToEdgeEnabled(Window window, boolean enable) {
        View decorView = window.getDecorView();
        int flagsToSet = decorView.getSystemUiVisibility();
        // Enabling sets SYSTEM_UI_FLAG_LAYOUT_STABLE and disabling clears it. The window fits the
        // system windows only when edge-to-edge is off.
        decorView.setSystemUiVisibility(enable ? flagsToSet | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : flagsToSet & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setDecorFitsSystemWindows(!enable);
    }

    public static Icon adaptiveIconFromUri(Uri adaptiveIconUri) {
        return Icon.createWithAdaptiveBitmapContentUri(adaptiveIconUri);
    }

    public static ResolveInfo resolvePhotoPickerActivity(Context context) {
        Intent intent = new Intent("androidx.activity.result.contract.action.PICK_IMAGES");

        // getClass() acts as a null check, so a null context throws NullPointerException before
        // the lookup.
        context.getClass();

        // MATCH_SYSTEM_ONLY limits the match to system apps; resolveActivity returns null when
        // nothing matches.
        return context.getPackageManager().resolveActivity(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY
        );
    }

    public static String getPickVisualMediaMimeType(MediaType mediaType) {
        // getClass() acts as a null check on mediaType.
        mediaType.getClass();

        if (mediaType instanceof ImageMediaType) {
            return "image/*";
        }

        if (mediaType instanceof VideoMediaType) {
            return "video/*";
        }

        // An unknown type yields null, meaning no MIME filter; any other MediaType subtype throws
        // RuntimeFailure.
        if (mediaType instanceof UnknownMediaType) {
            return null;
        }

        throw new RuntimeFailure();
    }

    public static void setFrameRate(Surface surface, float frameRate) {
        // A rate of 0 uses the default compatibility, while any other rate, for example 24f,
        // selects FIXED_SOURCE.
        int compatibility = (frameRate == 0) ? Surface.FRAME_RATE_COMPATIBILITY_DEFAULT
                : Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE;

        try {
            surface.setFrameRate(frameRate, compatibility);
        } catch (IllegalStateException e) {
            Log2.e("VideoFrameReleaseHelper", "Failed to call Surface.setFrameRate", e);
        }
    }

    public static boolean isPhotoPickerAvailable() {
        int sdk = Build.VERSION.SDK_INT;

        if (sdk >= 33) {
            return true;
        }

        // Below API 33 the picker needs at least API 30 and extension version 2 or higher, so API
        // 31 with extension version 1 returns false.
        return sdk >= 30 && SdkExtensions.getExtensionVersion(30) >= 2;
    }

    public PhotoPickerCompat() {
    }
}
