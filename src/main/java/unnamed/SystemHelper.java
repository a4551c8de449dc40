package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.IconCompat;

import com.landebex.lafz.DownloadService;
import com.landebex.lafz.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Static helpers for audio focus, download notifications, image conversion and pinned shortcuts.
 * Most branch on SDK level 26 and use the older platform API below it.
 */
public abstract class SystemHelper {
    public static AudioManager audioManager;

    /**
     * On API 26+ the request object must be the same one passed to requestAudioFocus. Below 26 the
     * listener identifies the focus holder instead.
     */
    public static void abandonAudioFocus(@NonNull AudioManager audioManager, @NonNull AudioFocusParams audioFocusRequest2) {
        if (Build.VERSION.SDK_INT >= 26) {
            AudioFocusRequest audioFocusRequest = (AudioFocusRequest) audioFocusRequest2.frameworkRequest;
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
            return;
        }
        audioManager.abandonAudioFocus(audioFocusRequest2.listener);
    }

    /**
     * Registers the download before starting the service, so the service finds at least one entry
     * when it starts. Start failures are swallowed, so the entry stays in the map even if the
     * service never runs.
     */
    public static void startDownload(@NonNull Context context, @NonNull String str, @NonNull String str2) {
        synchronized (DownloadService.activeDownloads) {
            DownloadService.activeDownloads.put(str, new DownloadProgress2(str2, 0));
        }
        Intent intent = new Intent(context, DownloadService.class);
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Builds the ongoing progress notification from the shared download map. Reads happen under
     * the map's lock so title, progress and count come from the same moment.
     */
    public static Notification buildDownloadNotification(@NonNull Context context) {
        String str;
        Integer numValueOf;
        Integer numValueOf2;
        createNotificationChannels(context);
        synchronized (DownloadService.activeDownloads) {
            DownloadProgress2 downloadProgress2 = (DownloadProgress2) CollectionUtil.firstOrNull((Iterable) DownloadService.activeDownloads.values());
            // A missing first entry or a null title falls back to a generic title.
            if (downloadProgress2 == null || (str = (String) downloadProgress2.title) == null) {
                str = "Downloading";
            }
            numValueOf = downloadProgress2 != null ? ((Number) downloadProgress2.progress).intValue() : 0;
            numValueOf2 = DownloadService.activeDownloads.size();
        }
        // Progress is a percentage of 100. A value of 0 or less shows an indeterminate bar.
        int iIntValue = numValueOf.intValue();
        int i = numValueOf2.intValue();
        String strDownloadProgressText = DownloadService.progressText.length() == 0 ? "Starting…" : DownloadService.progressText;
        // With more than one download the title becomes a count, e.g. 3 entries give "Downloading
        // 3 files". The tap intent reuses a running MainActivity (single-top) and uses an
        // immutable, update-current PendingIntent with request code 0.
        Notification notificationBuild = (Build.VERSION.SDK_INT >= 26 ? NotificationBuilders.forProgress(context) : new Notification.Builder(context)).setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(i > 1 ? StringConcat.surround(i, "Downloading ", " files") : str).setContentText(strDownloadProgressText).setProgress(100, iIntValue, iIntValue <= 0).setOngoing(true).setOnlyAlertOnce(true).setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).addFlags(536870912), 201326592)).build();
        return notificationBuild;
    }

    /**
     * Creating a channel that already exists has no effect, so this is called before every
     * notification build. Progress uses low importance and finished uses default importance.
     */
    public static void createNotificationChannels(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        Object systemService = context.getSystemService("notification");
        ((NotificationManager) systemService).createNotificationChannel(new NotificationChannel("lafz_downloads", "Downloads in progress", 2));
        Object systemService2 = context.getSystemService("notification");
        ((NotificationManager) systemService2).createNotificationChannel(new NotificationChannel("lafz_downloads_done", "Download finished", 3));
    }

    /**
     * Returns a buffer with a full luma plane followed by interleaved chroma. Any failure, checked
     * or not, is rethrown unchanged.
     */
    public static ByteBuffer imageToYuv(ImageFrame image) {
        try {
            switch (image.format) {
                case -1: {
                    Bitmap bitmap = image.bitmap;
                    Checks.checkNotNull(bitmap);
                    // getPixels cannot read hardware bitmaps, so they are copied to ARGB_8888
                    // first.
                    Bitmap bitmapConvertToCompatibleBitmap = Build.VERSION.SDK_INT >= 26 && bitmap.getConfig() == Bitmap.Config.HARDWARE
                            ? bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable()) : bitmap;
                    int width = bitmapConvertToCompatibleBitmap.getWidth();
                    int height = bitmapConvertToCompatibleBitmap.getHeight();
                    // chromaIndex starts at the end of the luma plane and advances by 2 per chroma
                    // pair.
                    int chromaIndex = width * height;
                    int[] iArr = new int[chromaIndex];
                    bitmapConvertToCompatibleBitmap.getPixels(iArr, 0, width, 0, 0, width, height);
                    // Size example: width 5, height 3 gives 15 luma bytes plus 2 * 2 * 3 = 12
                    // chroma bytes, 27 in total.
                    int halfHeight = (int) Math.ceil(height / 2.0d);
                    // Full luma plane followed by interleaved V/U samples at half resolution
                    ByteBuffer byteBufferAllocateDirect = ByteBuffer.allocateDirect((halfHeight + halfHeight) * (int) Math.ceil(width / 2.0d) + chromaIndex);
                    int i2 = 0;
                    int pixelIndex = 0;
                    for (int i3 = 0; i3 < height; i3++) {
                        for (int i4 = 0; i4 < width; i4++) {
                            int pixel = iArr[pixelIndex];
                            int blue = pixel & 0xff;
                            int red = (pixel >> 16) & 0xff;
                            int green = (pixel >> 8) & 0xff;
                            // Fixed-point luma on a 16 to 235 scale, with the result capped at 255
                            // before the byte cast.
                            byteBufferAllocateDirect.put(i2, (byte) Math.min(255, ((blue * 25 + (green * 129 + red * 66) + 128) >> 8) + 16));
                            if (i3 % 2 == 0 && pixelIndex % 2 == 0) {
                                int i5 = chromaIndex + 1;
                                byteBufferAllocateDirect.put(chromaIndex, (byte) Math.min(255, ((red * 112 - green * 94 - blue * 18 + 128) >> 8) + 128));
                                chromaIndex += 2;
                                byteBufferAllocateDirect.put(i5, (byte) Math.min(255, ((red * -38 - green * 74 + blue * 112 + 128) >> 8) + 128));
                            }
                            pixelIndex++;
                            i2++;
                        }
                    }
                    return byteBufferAllocateDirect;
                }
                case 17: {
                    ByteBuffer buffer = image.buffer;
                    Checks.checkNotNull(buffer);
                    return buffer;
                }
                case 35:
                    Checks.checkNotNull(null);
                    throw null;
                // The input holds luma in the first 4/6 of the bytes, then two quarter-size chroma
                // planes. Example: a 4x4 frame is 24 bytes, with 16 luma bytes and two planes of
                // 4.
                case 842094169: {
                    ByteBuffer byteBuffer = image.buffer;
                    Checks.checkNotNull(byteBuffer);
                    byteBuffer.rewind();
                    int iLimit = byteBuffer.limit();
                    int i6 = iLimit / 6;
                    ByteBuffer byteBufferAllocateDirect2 = ByteBuffer.allocateDirect(iLimit);
                    int i7 = 0;
                    int iCeil;
                    while (true) {
                        iCeil = i6 * 4;
                        if (i7 >= iCeil) {
                            break;
                        }
                        byteBufferAllocateDirect2.put(i7, byteBuffer.get(i7));
                        i7++;
                    }
                    // Interleaves the two chroma planes after the luma plane
                    for (int i8 = 0; i8 < i6 + i6; i8++) {
                        byteBufferAllocateDirect2.put(iCeil + i8, byteBuffer.get((((i8 % 2) * i6) + iCeil) + (i8 / 2)));
                    }
                    return byteBufferAllocateDirect2;
                }
                default:
                    throw new ImageFormatException("Unsupported image format", 13);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * Removes the download and stops the service once none remain; otherwise it refreshes the
     * progress notification. A completion notice is posted only if the entry existed and z is
     * true.
     */
    public static void finishDownload(@NonNull Context context, @NonNull String str, @Nullable String str2, boolean z) {
        String str3;
        synchronized (DownloadService.activeDownloads) {
            DownloadProgress2 downloadProgress2Remove = (DownloadProgress2) DownloadService.activeDownloads.remove(str);
            str3 = downloadProgress2Remove != null ? (String) downloadProgress2Remove.title : null;
        }
        boolean zIsEmpty = false;
        synchronized (DownloadService.activeDownloads) {
            zIsEmpty = DownloadService.activeDownloads.isEmpty();
        }
        if (zIsEmpty) {
            context.stopService(new Intent(context, DownloadService.class));
        } else {
            try {
                Object systemService = context.getSystemService("notification");
                ((NotificationManager) systemService).notify(7301, buildDownloadNotification(context));
            } catch (Throwable unused) {
            }
        }
        if (str3 == null || !z) {
            return;
        }
        createNotificationChannels(context);
        Notification.Builder builder = (Build.VERSION.SDK_INT >= 26 ? NotificationBuilders.forFinished(context) : new Notification.Builder(context)).setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle("Downloaded");
        String contentText = str3;
        if (str2 != null) {
            // Shows the last path segment of str2 when one is given; otherwise it shows the stored
            // title.
            int slash = CharSearch.lastIndexOf(str2, '/');
            contentText = slash != -1 ? str2.substring(slash + 1, str2.length()) : str2;
        }
        Notification notificationBuild = builder.setContentText(contentText).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).addFlags(536870912), 201326592)).build();
        // Ids fall in 8000 to 107999. They never clash with the progress id 7301, and successive
        // finishes normally get separate notifications.
        try {
            Object systemService2 = context.getSystemService("notification");
            ((NotificationManager) systemService2).notify(8000 + ((int) (System.currentTimeMillis() % 100000)), notificationBuild);
        } catch (Throwable unused2) {
        }
    }

    /**
     * Below, the calling thread decides how the service is fetched. The main thread or a thread
     * without a looper fetches it directly; any other thread blocks until a background task
     * finishes.
     */
    public static synchronized AudioManager getAudioManager(Context context) {
        Context context2 = context.getApplicationContext();
        if (context2 != null) {
            audioManager = null;
        }
        if (audioManager != null) {
            return audioManager;
        }
        if (Looper.myLooper() == null || Looper.myLooper() == Looper.getMainLooper()) {
            AudioManager audioManager2 = (AudioManager) context2.getSystemService("audio");
            audioManager = audioManager2;
            return audioManager;
        }
        // Off the main thread the service is fetched on a background executor and awaited
        BlockingResult converterExecutorService1 = new BlockingResult();
        BackgroundExecutors.shared().execute(new GetAudioManagerTask(0, context2, converterExecutorService1));
        converterExecutorService1.await();
        return audioManager;
    }

    /**
     * Below API 26, support needs the install-shortcut permission to be granted and at least one
     * receiver that needs no permission or only that one.
     */
    public static boolean isPinShortcutSupported(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return ((ShortcutManager) context.getSystemService(ShortcutManager.class)).isRequestPinShortcutSupported();
        }
        if (PermissionCompat.checkSelfPermission(context, "com.android.launcher.permission.INSTALL_SHORTCUT") != 0) {
            return false;
        }
        Intent orphanIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        for (ResolveInfo resolveInfo : context.getPackageManager().queryBroadcastReceivers(orphanIntent, 0)) {
            String str = resolveInfo.activityInfo.permission;
            if (!TextUtils.isEmpty(str) && !"com.android.launcher.permission.INSTALL_SHORTCUT".equals(str)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces an existing target. Only IOException becomes false; runtime exceptions propagate.
     */
    public static boolean moveFile(File read, File write) {
        try {
            Files.move(read.toPath(), write.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The five-argument registerReceiver with flags exists only from API 26.
     */
    public static Intent registerReceiverCompat(@NonNull Context context, @Nullable BroadcastReceiver receiver, @NonNull IntentFilter filter) {
        return context.registerReceiver(receiver, filter, null, null, 0);
    }

    /**
     * Below API 26 the legacy call needs a stream type, which is derived from the audio
     * attributes.
     */
    public static int requestAudioFocus(AudioManager audioManager, AudioFocusParams audioFocusRequest) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 26) {
            return audioManager.requestAudioFocus(AudioFocusApi26.asRequest(audioFocusRequest.frameworkRequest));
        }
        AudioManager.OnAudioFocusChangeListener listener = audioFocusRequest.listener;
        AudioAttributesHolder attributes = audioFocusRequest.attributes;
        int streamType;
        if (sdkInt < 26) {
            // Maps the attributes' usage to a legacy stream type
            if ((attributes.flags & 1) != 1) {
                switch (attributes.usage) {
                    case 2:
                        streamType = 0;
                        break;
                    case 3:
                        streamType = 8;
                        break;
                    case 4:
                        streamType = 4;
                        break;
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        streamType = 5;
                        break;
                    case 6:
                        streamType = 2;
                        break;
                    case 11:
                        streamType = 10;
                        break;
                    case 13:
                        streamType = 1;
                        break;
                    default:
                        streamType = 3;
                        break;
                }
            } else {
                streamType = 1;
            }
        } else {
            try {
                streamType = attributes.toPlatformAttributes().getVolumeControlStream();
                if (streamType == Integer.MIN_VALUE) {
                    streamType = 3;
                }
            } catch (RuntimeException e) {
                streamType = 3;
            }
        }
        return audioManager.requestAudioFocus(listener, streamType, audioFocusRequest.focusGain);
    }

    /**
     * Below API 26 the shortcut is sent as an install broadcast. Only the last intent in
     * shortcut.intents is used, so the array must not be empty.
     */
    public static boolean requestPinShortcut2(@NonNull Context context, @NonNull PinnedShortcut shortcut) {
        if (Build.VERSION.SDK_INT >= 26) {
            return ((ShortcutManager) context.getSystemService(ShortcutManager.class)).requestPinShortcut(shortcut.toShortcutInfo(), null);
        }
        if (!isPinShortcutSupported(context)) {
            return false;
        }
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent[] intents = shortcut.intents;
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intents[intents.length - 1]).putExtra("android.intent.extra.shortcut.NAME", shortcut.label.toString());
        IconCompat icon = shortcut.icon;
        if (icon != null) {
            Context context2 = shortcut.context;
            // A string in icon.b of the form "package:type/name" is resolved again by name, and
            // icon.e is overwritten when the current id differs.
            if (icon.a == 2 && icon.b != null) {
                String string = (String) icon.b;
                if (string.contains(":")) {
                    String str = string.split(":", -1)[1];
                    String str2 = str.split("/", -1)[0];
                    String str3 = str.split("/", -1)[1];
                    String str4 = string.split(":", -1)[0];
                    if ("0_resource_name_obfuscated".equals(str3)) {
                        Log.i("IconCompat", "Found obfuscated resource, not trying to update resource id for it");
                    } else {
                        String pkg = icon.j();
                        Resources resources = null;
                        if ("android".equals(pkg)) {
                            resources = Resources.getSystem();
                        } else {
                            PackageManager pm = context2.getPackageManager();
                            try {
                                ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, 8192);
                                if (applicationInfo != null) {
                                    resources = pm.getResourcesForApplication(applicationInfo);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                Log.e("IconCompat", "Unable to find pkg=" + pkg + " for icon", e);
                                resources = null;
                            }
                        }
                        int identifier = resources.getIdentifier(str3, str2, str4);
                        if (icon.e != identifier) {
                            Log.i("IconCompat", "Id has changed for " + pkg + " " + string);
                            icon.e = identifier;
                        }
                    }
                }
            }
            int i = icon.a;
            if (i == 1) {
                Bitmap bitmap = (Bitmap) icon.b;
                shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
            } else if (i == 2) {
                try {
                    shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context2.createPackageContext(icon.j(), 0), icon.e));
                } catch (PackageManager.NameNotFoundException e2) {
                    throw new IllegalArgumentException("Can't find package " + icon.b, e2);
                }
            } else if (i == 5) {
                Bitmap bitmapE = IconCompat.e((Bitmap) icon.b, true);
                shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", bitmapE);
            } else {
                // Other values of icon.a send no broadcast and return false.
                Logger2.log("Icon type not supported for intent shortcuts");
                return false;
            }
        }
        context.sendBroadcast(shortcutIntent);
        return true;
    }

    /**
     * These builder wrappers call API 26 methods; callers must check the SDK level first.
     */
    public static void setBadgeIconNone(Notification.Builder notification) {
        notification.setBadgeIconType(0);
    }

    public static void setNotificationColorized(Notification.Builder builder, boolean z) {
        builder.setColorized(z);
    }

    public static void setGroupAlertBehaviorCompat(@NonNull Notification.Builder builder, int groupAlertBehavior) {
        builder.setGroupAlertBehavior(groupAlertBehavior);
    }

    public static void clearSettingsText(@NonNull Notification.Builder builder) {
        builder.setSettingsText(null);
    }

    public static void setShortcutIdCompat(@NonNull Notification.Builder notificationBuilder, @NonNull String shortcutId) {
        notificationBuilder.setShortcutId(shortcutId);
    }

    public static void setTimeoutAfterCompat(@NonNull Notification.Builder builder, long durationMs) {
        builder.setTimeoutAfter(durationMs);
    }

    /**
     * Requires API 26; startDownload shows the version check it needs.
     */
    public static void startForegroundServiceCompat(@NonNull Context context, @NonNull Intent intent) {
        context.startForegroundService(intent);
    }

    // Rethrows any failure without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
