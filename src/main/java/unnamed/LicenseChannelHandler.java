/*
 * Answers method calls for several groups of methods, with the process value given at construction
 * selecting which group this instance serves. The groups cover home screen shortcuts, app self
 * information and updates, stored license state, screen and audio recording, media downloads,
 * StatusFiles access and publishing. Quick calls read preferences or system services and answer
 * result at once. Slow ones hand result to a ResultTask or MethodCallTask on the activity's
 * executor, or park it on the activity or a service callback, and return without answering.
 * Unknown method names get notImplemented, and several groups first require
 * LicenseChecker.isValid.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.landebex.lafz.InstagramActivity;
import com.landebex.lafz.MainActivity;
import com.landebex.lafz.ScreenRecordService;
import com.landebex.lafz.YoutubeActivity;
import com.yausername.youtubedl_android.YoutubeDL;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LicenseChannelHandler implements MethodHandler {
    public final MainActivity activity;
    public final int process;

    public LicenseChannelHandler(final MainActivity activity, final int process) {
        this.process = process;
        this.activity = activity;
    }

    /**
     * Exceptions named in the throws clause can leave this method, such as the package lookup in
     * "self". Branches that can fail in other ways catch Throwable themselves.
     */
    @Override
    public final void onMethodCall(final MethodCall methodCall, final MethodResult result)
            throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        final int process = this.process;
        final MainActivity activity = this.activity;
        // Each branch either answers result itself or passes it to a task or a stored callback;
        // none does both.
        switch (process) {
            case 0: {
                // Home screen shortcuts.
                final String method = methodCall.method;
                if (Intrinsics.areEqual(method, "take")) {
                    // Reads and then clears the static pending shortcut, so each one is delivered
                    // once and a second take answers null.
                    final String pending = ShortcutHelper.pendingShortcut;
                    ShortcutHelper.pendingShortcut = null;
                    result.success(pending);
                } else if (Intrinsics.areEqual(method, "pin")) {
                    try {
                        final String id = (String) methodCall.argument("id");
                        final String label = (String) methodCall.argument("label");
                        // A missing label falls back to a fixed default. The id and icon bytes
                        // pass through as given, possibly null.
                        final Boolean pinned = ShortcutHelper.pinShortcut(activity, id, label == null ? "Lafz" : label,
                                (byte[]) methodCall.argument("icon"));
                        result.success(pinned);
                    } catch (SecurityException e) {
                        final String message = e.getMessage();
                        result.error("locked", message, null);
                    } catch (Throwable e) {
                        final String message = e.getMessage();
                        result.error("pin", message, null);
                    }
                } else {
                    result.notImplemented();
                }
                return;
            }
            case 1: {
                // App self information and updates.
                final String method = methodCall.method;
                // A null method name skips the switch and reaches notImplemented, as does any
                // unmatched name.
                if (method != null) {
                    switch (method) {
                        case "self": {
                            // The reply is a map of four entries: build, version, genuine and
                            // certs. A null versionName is sent as an empty string. A
                            // NameNotFoundException from getPackageInfo is not caught here and
                            // leaves onMethodCall.
                            final Long build = AppSelfCheck.getBuildNumber(activity);
                            final Pair buildEntry = new Pair("build", build);
                            final String versionName = activity.getPackageManager()
                                    .getPackageInfo(activity.getPackageName(), 0).versionName;
                            final String version = versionName == null ? "" : versionName;
                            final Pair[] entries = new Pair[4];
                            entries[0] = buildEntry;
                            entries[1] = new Pair("version", version);
                            final Boolean genuine = AppSelfCheck.isGenuine(activity);
                            entries[2] = new Pair("genuine", genuine);
                            final List certificates = AppSelfCheck.getCertificates(activity);
                            entries[3] = new Pair("certs", certificates);
                            final Map map = MapsKt.mapOf(entries);
                            result.success(map);
                            return;
                        }
                        case "check": {
                            // The check runs on the executor. ResultTask receives result, and this
                            // branch returns without answering.
                            final Executor executor = activity.executor;
                            final MethodResult sender = result;
                            executor.execute(new ResultTask(activity, sender, 2));
                            return;
                        }
                        case "close": {
                            // The reply is sent before the activity finishes. A DelayedAction is
                            // then posted to the main handler to run 300 ms later.
                            result.success(null);
                            activity.finishAndRemoveTask();
                            activity.mainHandler.postDelayed(new DelayedAction(1), 300L);
                            return;
                        }
                        case "canInstall": {
                            final Boolean canInstall = AppSelfCheck.canInstallPackages(activity);
                            result.success(canInstall);
                            return;
                        }
                        // The download runs on the executor with both the call and result, and
                        // this branch returns without answering.
                        case "download": {
                            final Executor executor = activity.executor;
                            final MethodResult sender = result;
                            executor.execute(new MethodCallTask(activity, methodCall, sender, 2));
                            return;
                        }
                        case "askInstall": {
                            // Opens the system screen that allows installs for this package,
                            // addressed by a package: URI. The reply is null right away and does
                            // not carry the user's choice, so "canInstall" must be asked again to
                            // learn it.
                            final Uri uri = Uri.parse("package:" + activity.getPackageName());
                            activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri)
                                    .addFlags(268435456));
                            result.success(null);
                            return;
                        }
                        case "install": {
                            try {
                                // A null path makes new File throw, and the catch then answers an
                                // "install" error.
                                final String path = (String) methodCall.argument("path");
                                final File file = new File(path);
                                // The authority is the package name plus ".updates", so it must
                                // match a FileProvider authority declared for the app. Otherwise
                                // getUriForFile throws, and the error is returned.
                                final Uri uri = FileProvider.getUriForFile(activity,
                                        activity.getPackageName() + ".updates", file);
                                activity.startActivity(new Intent("android.intent.action.VIEW")
                                        .setDataAndType(uri, "application/vnd.android.package-archive")
                                        .addFlags(268435457));
                                result.success(null);
                                return;
                            } catch (Throwable e) {
                                final String message = e.getMessage();
                                result.error("install", message, null);
                                return;
                            }
                        }
                        default:
                            break;
                    }
                }
                result.notImplemented();
                return;
            }
            case 2: {
                // License state.
                final String method = methodCall.method;
                if (method != null) {
                    switch (method) {
                        case "activate": {
                            final Executor executor = activity.executor;
                            final MethodResult sender = result;
                            executor.execute(new MethodCallTask(activity, methodCall, sender, 1));
                            return;
                        }
                        case "setAutoLogin": {
                            final Boolean on = (Boolean) methodCall.argument("on");
                            // A missing "on" argument turns auto login on.
                            final boolean auto = on != null ? on.booleanValue() : true;
                            activity.getSharedPreferences("lafz_license", 0).edit().putBoolean("auto", auto).apply();
                            result.success(null);
                            return;
                        }
                        case "bump": {
                            final Context applicationContext = activity.getApplicationContext();
                            final Integer count = (Integer) methodCall.argument("n");
                            // A missing count adds one, and the sum is capped by Math.min
                            // with 100000 before it is stored.
                            final int amount = count != null ? count.intValue() : 1;
                            // Example: a stored 99998 with n = 5 gives min(100003, 100000), so
                            // 100000 is stored. Any failure while reading or writing is swallowed,
                            // and the reply is still null.
                            try {
                                applicationContext.getSharedPreferences("lafz_license", 0).edit()
                                        .putInt("pacts",
                                        Math.min(applicationContext.getSharedPreferences("lafz_license", 0)
                                        .getInt("pacts", 0) + amount, 100000)).apply();
                            } catch (Throwable e) {}
                            result.success(null);
                            return;
                        }
                        case "wipe": {
                            wipe: {
                                try {
                                    final ActivityManager activityManager =
                                            (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                                    // A true result from clearApplicationUserData breaks out of
                                    // the labelled block and skips killing the process. A false
                                    // result or an exception falls through to killProcess.
                                    if (activityManager.clearApplicationUserData()) {
                                        break wipe;
                                    }
                                } catch (Throwable e) {
                                    Log.e("LafzLicense", "wipe failed", e);
                                }
                                // Clearing the data failed, so at least end the process.
                                try {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                } catch (Throwable e) {}
                            }
                            result.success(null);
                            return;
                        }
                        case "saved": {
                            final String key = activity.getSharedPreferences("lafz_license", 0).getString("key", null);
                            // The key is returned only while "has" is true. A stored key with
                            // "has" false still answers null.
                            final String saved = key != null
                                    && activity.getSharedPreferences("lafz_license", 0).getBoolean("has", false)
                                    ? key : null;
                            result.success(saved);
                            return;
                        }
                        case "valid": {
                            final Boolean valid = LicenseChecker.isValid(activity);
                            result.success(valid);
                            return;
                        }
                        case "autoLogin": {
                            // Defaults to true when never set, which matches the default in
                            // setAutoLogin.
                            final Boolean auto = activity.getSharedPreferences("lafz_license", 0).getBoolean("auto", true);
                            result.success(auto);
                            return;
                        }
                        case "signOut": {
                            // Removes the key, sets until to zero and clears has in one edit, so a
                            // later "saved" answers null.
                            activity.getSharedPreferences("lafz_license", 0).edit().remove("key").putLong("until", 0L)
                                    .putBoolean("has", false).apply();
                            result.success(null);
                            return;
                        }
                        default:
                            break;
                    }
                }
                result.notImplemented();
                return;
            }
            case 3: {
                // Screen recording.
                final String method = methodCall.method;
                if (Intrinsics.areEqual(method, "start")) {
                    // Not answered here. The sender is stored on the activity before the capture
                    // intent starts with request code 5120; a start still waiting for its consent
                    // is answered false first, so that caller is not left waiting.
                    if (activity.screenRecordCallback != null) {
                        activity.screenRecordCallback.success(Boolean.FALSE);
                    }
                    activity.screenRecordCallback = result;
                    final MediaProjectionManager projectionManager =
                            (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), 5120);
                } else if (Intrinsics.areEqual(method, "stop")) {
                    final MethodResult sender = result;
                    // The stop reply goes through a RecordingCallback placed in the service's
                    // static stopCallback before the stop intent is sent. No answer is given here.
                    ScreenRecordService.stopCallback = new RecordingCallback(1, activity, sender);
                    activity.startService(new Intent(activity, ScreenRecordService.class).setAction("stop"));
                } else {
                    result.notImplemented();
                }
                return;
            }
            case 4: {
                // Audio recording.
                final String method = methodCall.method;
                if (method != null) {
                    switch (method) {
                        case "start": {
                            // A recorder left from an earlier start is stopped and released in
                            // separate try blocks, so a stop that fails still lets release run.
                            final String path = (String) methodCall.argument("path");
                            boolean started = false;
                            try {
                                final MediaRecorder current = VoiceRecorder.recorder;
                                if (current != null) {
                                    current.stop();
                                }
                            } catch (Throwable e) {}
                            try {
                                final MediaRecorder current = VoiceRecorder.recorder;
                                if (current != null) {
                                    current.release();
                                }
                            } catch (Throwable e) {}
                            VoiceRecorder.recorder = null;
                            MediaRecorder recorder = null;
                            try {
                                // The path is saved before the recorder is built. It therefore
                                // stays set even when setup fails, and "stop" reads it later.
                                VoiceRecorder.outputPath = path;
                                // From API 31 the recorder is made with the
                                // activity. Below that the no-argument constructor is used.
                                if (Build.VERSION.SDK_INT >= 31) {
                                    recorder = new MediaRecorder(activity);
                                } else {
                                    recorder = new MediaRecorder();
                                }
                                // Setup follows the order MediaRecorder requires: source, output
                                // format, encoder and its parameters, output file, then prepare
                                // before start. The bit rate is 128000 and the sampling rate is
                                // 44100.
                                recorder.setAudioSource(1);
                                recorder.setOutputFormat(2);
                                recorder.setAudioEncoder(3);
                                recorder.setAudioEncodingBitRate(128000);
                                recorder.setAudioSamplingRate(44100);
                                recorder.setOutputFile(path);
                                recorder.prepare();
                                recorder.start();
                                // The new recorder is stored only after start succeeds, and
                                // started becomes true only then, so the reply is false on any
                                // failure.
                                VoiceRecorder.recorder = recorder;
                                started = true;
                            } catch (Throwable e) {
                                // The recorder that failed is stopped and released here.
                                try {
                                    final MediaRecorder current = recorder;
                                    if (current != null) {
                                        current.stop();
                                    }
                                } catch (Throwable ignored) {}
                                try {
                                    final MediaRecorder current = recorder;
                                    if (current != null) {
                                        current.release();
                                    }
                                } catch (Throwable ignored) {}
                                VoiceRecorder.recorder = null;
                            }
                            result.success(started);
                            return;
                        }
                        case "stop": {
                            // The path is read before stopping and is never cleared, so a second
                            // stop with no new start can answer the same path again.
                            final String outputPath = VoiceRecorder.outputPath;
                            String recorded = null;
                            try {
                                final MediaRecorder current = VoiceRecorder.recorder;
                                if (current != null) {
                                    current.stop();
                                }
                            } catch (Throwable e) {}
                            try {
                                final MediaRecorder current = VoiceRecorder.recorder;
                                if (current != null) {
                                    current.release();
                                }
                            } catch (Throwable e) {}
                            VoiceRecorder.recorder = null;
                            if (outputPath != null) {
                                final File file = new File(outputPath);
                                // Only an existing, non-empty file counts as a recording.
                                // Otherwise the reply is null.
                                if (file.exists() && file.length() > 0L) {
                                    recorded = outputPath;
                                }
                            }
                            result.success(recorded);
                            return;
                        }
                        case "perm": {
                            boolean granted = false;
                            // If the permission is already granted, the reply is true. Otherwise
                            // the permission prompt opens with request code 7022, and false is
                            // answered at once without waiting for the user.
                            if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") == 0) {
                                granted = true;
                            }
                            if (!granted) {
                                activity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 7022);
                            }
                            result.success(granted);
                            return;
                        }
                        default:
                            break;
                    }
                }
                result.notImplemented();
                return;
            }
            case 5: {
                final String method = methodCall.method;
                // The license is checked before the method name, so when unlicensed even an
                // unknown method answers "locked".
                if (!LicenseChecker.isValid(activity)) {
                    result.error("locked", "Activate Lafz first", null);
                } else if (Intrinsics.areEqual(method, "open")) {
                    // A previous open that is still waiting is answered null first. This result is
                    // then stored on the activity, and YoutubeActivity starts with the url extra
                    // and request code 4711.
                    final MethodResult previous = activity.downloadCallback;
                    if (previous != null) {
                        previous.success(null);
                    }
                    activity.downloadCallback = result;
                    activity.startActivityForResult(new Intent(activity, YoutubeActivity.class)
                            .putExtra("url", (String) methodCall.argument("url")), 4711);
                } else if (Intrinsics.areEqual(method, "instagram")) {
                    // InstagramActivity is started and the call is answered at once, with no
                    // stored callback.
                    activity.startActivity(new Intent(activity, InstagramActivity.class));
                    result.success(null);
                } else {
                    result.notImplemented();
                }
                return;
            }
            case 6: {
                // Download engine; these calls need an active license.
                final Set lockedMethods = SetsKt.setOf(new String[]{"info", "download", "version", "update", "installEngine"});
                final String method = methodCall.method;
                if (lockedMethods.contains(method) && !LicenseChecker.isValid(activity)) {
                    result.error("locked", "Activate Lafz first", null);
                } else {
                    if (method != null) {
                        switch (method) {
                            case "installEngine": {
                                final Executor executor = activity.executor;
                                final MethodResult sender = result;
                                // installEngine uses the MethodCallTask constructor that takes
                                // result before the call, and this branch returns without
                                // answering.
                                executor.execute(new MethodCallTask(activity, sender, methodCall));
                                return;
                            }
                            case "cancel": {
                                final String id = (String) methodCall.argument("id");
                                try {
                                    MediaDownloader.cancelledIds.add(id);
                                    // Both the download process and its -info process are stopped,
                                    // failures are ignored, and TRUE is always sent. A null id
                                    // still reaches TRUE, because add and concat fail inside the try.
                                    YoutubeDL.getInstance().destroyProcessById(id);
                                } catch (Throwable e) {}
                                try {
                                    YoutubeDL.getInstance().destroyProcessById(id.concat("-info"));
                                } catch (Throwable e) {}
                                result.success(Boolean.TRUE);
                                return;
                            }
                            case "update": {
                                final Executor executor = activity.executor;
                                final MethodResult sender = result;
                                executor.execute(new MethodCallTask(activity, methodCall, sender, 9));
                                return;
                            }
                            case "info": {
                                final Executor executor = activity.executor;
                                final MethodResult sender = result;
                                executor.execute(new MethodCallTask(activity, methodCall, sender, 7));
                                return;
                            }
                            case "version": {
                                final Executor executor = activity.executor;
                                final MethodResult sender = result;
                                executor.execute(new MethodCallTask(activity, methodCall, sender, 6));
                                return;
                            }
                            case "download": {
                                final Executor executor = activity.executor;
                                final MethodResult sender = result;
                                executor.execute(new MethodCallTask(methodCall, activity, sender, 8));
                                return;
                            }
                            case "engineReady": {
                                final Context applicationContext = activity.getApplicationContext();
                                // Answered synchronously from EngineInstaller, unlike the other
                                // engine calls, which run on the executor.
                                final Boolean ready = EngineInstaller.isEngineInstalled(applicationContext);
                                result.success(ready);
                                return;
                            }
                            default:
                                break;
                        }
                    }
                    result.notImplemented();
                }
                return;
            }
            case 7: {
                // The license is checked before the method name, so when unlicensed every call,
                // known or not, answers "locked".
                final boolean valid = LicenseChecker.isValid(activity);
                final Executor executor = activity.executor;
                if (!valid) {
                    result.error("locked", "Activate Lafz first", null);
                } else {
                    final String method = methodCall.method;
                    if (Intrinsics.areEqual(method, "dp")) {
                        final MethodResult sender = result;
                        executor.execute(new MethodCallTask(methodCall, activity, sender, 3));
                    } else if (Intrinsics.areEqual(method, "stories")) {
                        final MethodResult sender = result;
                        executor.execute(new MethodCallTask(methodCall, activity, sender, 4));
                    } else {
                        result.notImplemented();
                    }
                }
                return;
            }
            case 8: {
                final String method = methodCall.method;
                if (method != null) {
                    switch (method) {
                        case "access": {
                            // Answered synchronously with whatever
                            // StatusFiles.requestStoragePermission returns. list, save and saved
                            // run on the executor instead.
                            final Boolean access = StatusFiles.requestStoragePermission(activity);
                            result.success(access);
                            return;
                        }
                        case "list": {
                            final Executor executor = activity.executor;
                            final MethodResult sender = result;
                            executor.execute(new ResultTask(activity, sender, 0));
                            return;
                        }
                        case "save": {
                            final Executor executor = activity.executor;
                            final MethodResult sender = result;
                            executor.execute(new MethodCallTask(activity, methodCall, sender, 0));
                            return;
                        }
                        case "saved": {
                            final Executor executor = activity.executor;
                            final MethodResult sender = result;
                            executor.execute(new ResultTask(activity, sender, 1));
                            return;
                        }
                        default:
                            break;
                    }
                }
                result.notImplemented();
                return;
            }
            default: {
                // Any process value outside 0 to 8 serves only "publish", which runs as a
                // MethodCallTask. Every other name is not implemented.
                if (Intrinsics.areEqual(methodCall.method, "publish")) {
                    final Executor executor = activity.executor;
                    final MethodResult sender = result;
                    executor.execute(new MethodCallTask(activity, methodCall, sender, 10));
                } else {
                    result.notImplemented();
                }
                return;
            }
        }
    }
}
