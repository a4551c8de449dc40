/*
 * Runs one blocking platform job on a worker thread; the caller builds it with the activity, the
 * call carrying the arguments, the result to answer and a kind, then hands it to a thread. run
 * reads its arguments from call and does the work. It posts the answer to the main thread through
 * reply, or through MainActivity.onYtdlSuccess for the download engine's jobs. A failure goes to
 * the error handler for its group of kinds. An accepted licence is written to the "lafz_license"
 * preferences that LicenseChecker.isValid reads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.landebex.lafz.MainActivity;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLRequest;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import org.json.JSONObject;

import kotlin.Unit;

/**
 * A background job for one platform call; its answer is posted to the main thread. The kind is the
 * job: 0 saves a status, 1 activates a licence key, 2 downloads the app update, 3 and 4 fetch an
 * Instagram profile photo and stories, 6 to 9 are the download engine's version, info, download
 * and update, 10 publishes a file to the media store. The three-argument form installs the engine.
 */
public final class MethodCallTask implements Runnable {
    /** The licence server. Its stand-in refuses every key. */
    public static final String LICENSE_URL = "https://license.example/activate";

    public final MainActivity activity;
    public final MethodCall call;
    public final MethodResult result;
    public final int kind;

    public MethodCallTask(MainActivity activity, MethodCall call, MethodResult result, int kind) {
        this.activity = activity;
        this.call = call;
        this.result = result;
        this.kind = kind;
    }

    /**
     * Same job with the first two arguments swapped.
     */
    public MethodCallTask(MethodCall call, MainActivity activity, MethodResult result, int kind) {
        this(activity, call, result, kind);
    }

    /**
     * Kind 5 is fixed here: run calls initLibraries, then answers true.
     */
    public MethodCallTask(MainActivity activity, MethodResult result, MethodCall call) {
        this(activity, call, result, 5);
    }

    @Override
    public void run() {
        // Every job works with the application context, not the activity itself.
        Context context = activity.getApplicationContext();
        try {
            switch (kind) {
                case 0:
                    reply(saveStatus((String) call.argument("path")));
                    return;
                case 1:
                    activate(context, (String) call.argument("key"));
                    return;
                case 2: {
                    // The manifest's "apk" names the file, and files[apk].sha256 is the hash
                    // handed to downloadFile for it. Progress percentages are dropped. The answer
                    // is the absolute path of update.apk in the cache directory.
                    JSONObject manifest = RemoteUpdater.fetchManifest();
                    String apk = manifest.getString("apk");
                    File dest = new File(context.getCacheDir(), "update.apk");
                    RemoteUpdater.downloadFile(apk, dest, manifest.getJSONObject("files").getJSONObject(apk).getString("sha256"), percent -> { });
                    reply(dest.getAbsolutePath());
                    return;
                }
                case 3:
                    // The profile photo goes to JSON through MainActivity.toJson, then toMap makes
                    // it a map for the reply.
                    reply(toMap(MainActivity.toJson(InstagramApi.profilePhoto(context, (String) call.argument("username")))));
                    return;
                case 4: {
                    // Each story becomes one map in the list; a user with no stories gives an
                    // empty list.
                    List<Object> stories = new ArrayList<>();
                    for (MediaItem item : InstagramApi.stories(context, (String) call.argument("username"))) {
                        stories.add(toMap(MainActivity.toJson(item)));
                    }
                    reply(stories);
                    return;
                }
                case 5:
                    activity.initLibraries();
                    MainActivity.onYtdlSuccess(activity, result, Boolean.TRUE);
                    return;
                case 6:
                    MainActivity.onYtdlSuccess(activity, result, YoutubeDL.getInstance().version(context));
                    return;
                case 7: {
                    String url = (String) call.argument("url");
                    // -J makes yt-dlp print the video's information as one JSON document without
                    // downloading. The process id is the download id plus "-info", so it differs
                    // from that id's own download.
                    YoutubeDLRequest request = new YoutubeDLRequest(url).addOption("-J").addOption("--no-warnings");
                    String id = (String) call.argument("id");
                    String out = YoutubeDL.getInstance().execute(request, id == null ? null : id + "-info").getOut();
                    MainActivity.onYtdlSuccess(activity, result, out);
                    return;
                }
                case 8:
                    download(context);
                    return;
                case 9:
                    MainActivity.onYtdlSuccess(activity, result,
                            YoutubeDL.getInstance().updateYoutubeDL(context, YoutubeDL.UpdateChannel._STABLE).name());
                    return;
                default:
                    // Asks the media scanner to add the file to the media store, where the
                    // gallery and other apps find it.
                    MediaScannerConnection.scanFile(context, new String[]{(String) call.argument("path")}, null, null);
                    reply(Boolean.TRUE);
                    return;
            }
        } catch (Throwable e) {
            // Catching Throwable also routes Errors to a handler. Kinds 3 and 4 are Instagram
            // errors and 5 to 9 are engine errors. The rest are posted as DeferredTask 10 with a
            // label: kind 0 gives "status", 1 "license", 2 "update", and 10 or any higher kind
            // "publish".
            if (kind == 3 || kind == 4) {
                MainActivity.onIgError(call, activity, result, e);
            } else if (kind >= 5 && kind <= 9) {
                MainActivity.onYtdlError(call, activity, result, e);
            } else {
                activity.mainHandler.post(new DeferredTask(10, result,
                        kind == 0 ? "status" : kind == 1 ? "license" : kind == 2 ? "update" : "publish", e));
            }
        }
    }

    void reply(Object value) {
        // The success is posted to the main thread together with kind, because run works on a
        // worker thread.
        activity.mainHandler.post(new ReplySuccessTask(result, value, kind));
    }

    /** Copies a status into Download/Verba/Status, where listSavedStatuses finds it. */
    static String saveStatus(String path) throws Exception {
        // A missing source file makes Files.copy throw, and run answers that as a "status" error.
        File source = new File(path);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Verba/Status");
        dir.mkdirs();
        File dest = new File(dir, source.getName());
        // REPLACE_EXISTING means a file of the same name is overwritten, not kept beside the copy.
        Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return dest.getAbsolutePath();
    }

    /**
     * Sends the key to the licence server. An accepted key is stored with its end time and
     * answers true; a refusal answers error "refused" with the server's message.
     */
    void activate(Context context, String key) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(LICENSE_URL).openConnection();
        http.setConnectTimeout(15000);
        http.setReadTimeout(20000);
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        JSONObject body = new JSONObject().put("key", key).put("package", context.getPackageName());
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = http.getResponseCode();
        // Codes below 400 are read from the input stream and the rest from the error stream, so a
        // refusal's JSON message still arrives. A body that is not JSON throws here and ends as a
        // "license" error.
        byte[] bytes = (code < 400 ? http.getInputStream() : http.getErrorStream()).readAllBytes();
        JSONObject verdict = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        // Only HTTP 200 with "valid": true activates. For example, 403 with {"message":"Expired"}
        // answers refused "Expired", and 200 with "valid": false and no message answers "The key
        // was refused".
        if (code == 200 && verdict.optBoolean("valid")) {
            SharedPreferences.Editor prefs = context.getSharedPreferences("lafz_license", 0).edit();
            // getLong("until") runs before apply, so an answer without "until" throws and stores
            // nothing. LicenseChecker compares until with System.currentTimeMillis, so the value
            // is read as epoch milliseconds.
            prefs.putString("key", key).putBoolean("has", true).putLong("until", verdict.getLong("until")).apply();
            reply(Boolean.TRUE);
        } else {
            String message = verdict.optString("message", "The key was refused");
            activity.mainHandler.post(() -> result.error("refused", message, null));
        }
    }

    /**
     * Downloads one link: the fast path of MediaDownloader first, else yt-dlp itself. The download
     * notification follows it, the page gets every progress line, and the answer is the file.
     */
    void download(Context context) throws Exception {
        String id = (String) call.argument("id");
        String url = (String) call.argument("url");
        String title = (String) call.argument("title");
        // args is optional; without it the download runs with no extra options.
        List<String> args = call.argument("args") != null ? (List<String>) call.argument("args") : new ArrayList<>();
        // The notification's title falls back to the URL when no title is given.
        SystemHelper.startDownload(context, id, title == null ? url : title);
        String path = null;
        try {
            path = MediaDownloader.INSTANCE.download(context, id, url, args,
                    (percent, eta, line) -> MainActivity.onDownloadProgress("download", activity, id, percent, eta, line));
            // A null path from MediaDownloader means its fast path did not produce a file, so
            // yt-dlp runs instead.
            if (path == null) {
                YoutubeDLRequest request = new YoutubeDLRequest(url);
                for (int i = 0; i < args.size(); i++) {
                    // A token that does not start with "-" is taken as the value of the option
                    // before it. For example, ["-f", "best", "--no-mtime"] gives addOption("-f",
                    // "best") and then addOption("--no-mtime").
                    if (i + 1 < args.size() && !args.get(i + 1).startsWith("-")) {
                        request.addOption(args.get(i), args.get(++i));
                    } else {
                        request.addOption(args.get(i));
                    }
                }
                // --newline puts each progress update on its own line for the callback. --print
                // after_move:filepath prints the final path after the file is moved into place.
                request.addOption("--newline").addOption("--progress").addOption("--print", "after_move:filepath");
                String out = YoutubeDL.getInstance().execute(request, id, (percent, eta, line) -> {
                    MainActivity.onDownloadProgress("download", activity, id, percent, eta, line);
                    return Unit.INSTANCE;
                }).getOut().trim();
                // The path is the last line of the trimmed output; for "…\n/sdcard/a.mp4" it is
                // "/sdcard/a.mp4". Output with no newline is taken whole, because lastIndexOf
                // gives -1.
                path = out.substring(out.lastIndexOf('\n') + 1);
            }
        } catch (Throwable e) {
            // The notification is marked failed before the error is rethrown to run, which answers
            // it through onYtdlError.
            SystemHelper.finishDownload(context, id, null, false);
            throw e;
        }
        SystemHelper.finishDownload(context, id, path, true);
        MainActivity.onYtdlSuccess(activity, result, path);
    }

    /**
     * Only the top level is copied: nested JSONObject and JSONArray values, and JSONObject.NULL,
     * go into the map as they are.
     */
    static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }
}
