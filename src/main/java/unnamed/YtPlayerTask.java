package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.landebex.lafz.YtPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class YtPlayerTask implements Runnable {
    public final int mode;
    public final VideoInfo item;
    public final YtPlayerActivity activity;

    public YtPlayerTask(VideoInfo videoInfo, YtPlayerActivity ytPlayerActivity, int i) {
        this.mode = i;
        this.item = videoInfo;
        this.activity = ytPlayerActivity;
    }

    @Override
    public final void run() {
        boolean z;
        Bitmap bitmap;
        Pair d;
        // mode picks the job: 0 fetches the dislike count, 1 the like state, 2 adds the video to
        // the playlist WL, any other value saves the thumbnail.
        int i = this.mode;
        YtPlayerActivity ytPlayerActivity = this.activity;
        VideoInfo videoInfo = this.item;
        switch (i) {
            case 0: {
                int i2 = YtPlayerActivity.UNSET_INT;
                VideoInfo videoInfo2 = this.item;
                long a2 = DislikeFetcher.fetchDislikeCount(videoInfo2.videoId);
                YtPlayerActivity ytPlayerActivity2 = this.activity;
                // The fetch runs on the calling thread; only the result is posted to the main
                // handler, so views are updated there.
                ytPlayerActivity2.mainHandler.post(new DislikeUpdate(ytPlayerActivity2, videoInfo2, a2, 2));
                return;
            }
            case 1: {
                int retenet = YtPlayerActivity.UNSET_INT;
                try {
                    // On failure the error is only logged and nothing is posted, so the screen
                    // keeps its current state.
                    d = YouTubeRequests.getLikeState(videoInfo.videoId);
                    ytPlayerActivity.mainHandler.post(new DeferredTask(25, ytPlayerActivity, videoInfo, d));
                } catch (Throwable th) {
                    Log.w("LafzYt", "account state", th);
                }
                return;
            }
            case 2: {
                int retenet = YtPlayerActivity.UNSET_INT;
                try {
                    String v = videoInfo.videoId;
                    v.getClass();
                    YouTubeRequests.sendRequest("browse/edit_playlist", "\"playlistId\":\"WL\",\"actions\":[{\"addedVideoId\":\"" + v + "\",\"action\":\"ACTION_ADD_VIDEO\"}]");
                    z = true;

                } catch (Throwable v) {
                    z = false;
                    Log.w("LafzYt", "save", v);
                }

                // The outcome is always posted, false when the request threw, so the screen gets
                // an answer either way.
                ytPlayerActivity.mainHandler.post(new SaveResult(ytPlayerActivity, z, 0));
                return;
            }

            default: {
                int retenet = YtPlayerActivity.UNSET_INT;
                ExecutorService executorService = ImageLoader.executor;
                String str3 = videoInfo.videoId;
                // Tries the largest thumbnail first, then two smaller sizes; bitmap stays null
                // only if all three loads fail.
                bitmap = ImageLoader.loadBitmap("https://i.ytimg.com/vi/" + str3 + "/maxresdefault.jpg");

                if (bitmap == null) {
                    bitmap = ImageLoader.loadBitmap("https://i.ytimg.com/vi/" + str3 + "/sddefault.jpg");
                    if (bitmap == null) bitmap = ImageLoader.loadBitmap("https://i.ytimg.com/vi/" + str3 + "/hqdefault.jpg");
                }
                String str4 = null;
                if (bitmap != null) {
                    String str5 = videoInfo.title;
                    try {
                        // Each character not allowed in file names is replaced by a space.
                        Pattern compile = Pattern.compile("[\\\\/:*?\"<>|]");
                        compile.getClass();
                        String replaceAll = compile.matcher(str5).replaceAll(" ");
                        replaceAll.getClass();
                        // Trimmed and cut to 80 characters; a title that ends up empty is saved as
                        // thumbnail.jpg.
                        String substring = StringsKt.take(StringsKt.trim(replaceAll).toString(), 80);
                        String str7 = (substring.length() == 0 ? "thumbnail" : substring) + ".jpg";
                        // From API 29 the image goes through MediaStore into Pictures/Lafz; older
                        // versions write into the app's own external pictures folder.
                        if (Build.VERSION.SDK_INT >= 29) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_display_name", str7);
                            contentValues.put("mime_type", "image/jpeg");
                            contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + "/Lafz");
                            Uri insert = ytPlayerActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            // Throwing lands in the catch below, leaving the reported location
                            // null.
                            if (insert == null) {
                                throw new IllegalStateException();
                            }

                            OutputStream openOutputStream = ytPlayerActivity.getContentResolver().openOutputStream(insert);

                            if (openOutputStream != null) {
                                try (OutputStream out = openOutputStream) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                }
                            }

                        } else {
                            File file = new File(ytPlayerActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Lafz");
                            file.mkdirs();
                            try (FileOutputStream fileOutputStream = new FileOutputStream(new File(file, str7))) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                            }
                        }
                        // Set only when no step threw; both storage paths report the same label.
                        str4 = "Pictures/Lafz";

                    } catch (Throwable th) {
                        // saving failed; no location is reported
                    }
                }
                // Posted even on failure: a null location means nothing was saved, and bitmap may
                // be null as well.
                ytPlayerActivity.mainHandler.post(new DeferredTask(27, ytPlayerActivity, str4, bitmap));
                return;
            }
        }
    }
}
