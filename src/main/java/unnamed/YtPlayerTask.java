/*
 * Background job for the player screen that picks one of four actions by mode: fetch a dislike
 * count, fetch the account's like state, add the video to playlist WL, or download and save its
 * thumbnail. Each action does its network or disk work on the calling thread and posts the outcome
 * to the activity's mainHandler. Failures in modes 1 and 2 are logged under LafzYt. The thumbnail
 * path reports a null location when saving fails.
 */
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

    public YtPlayerTask(VideoInfo videoInfo, YtPlayerActivity ytPlayerActivity, int taskMode) {
        this.mode = taskMode;
        this.item = videoInfo;
        this.activity = ytPlayerActivity;
    }

    @Override
    public final void run() {
        boolean saved;
        Bitmap bitmap;
        Pair likeState;
        int taskMode = this.mode;
        YtPlayerActivity ytPlayerActivity = this.activity;
        VideoInfo videoInfo = this.item;
        switch (taskMode) {
            case 0: {
                VideoInfo video = this.item;
                // No try block here, so an exception from fetchDislikeCount leaves run and nothing
                // is posted.
                long dislikes = DislikeFetcher.fetchDislikeCount(video.videoId);
                YtPlayerActivity screen = this.activity;
                screen.mainHandler.post(new DislikeUpdate(screen, video, dislikes, 2));
                return;
            }
            case 1: {
                try {
                    likeState = YouTubeRequests.getLikeState(videoInfo.videoId);
                    // Posted only when getLikeState returns, so on failure the screen gets no
                    // update.
                    ytPlayerActivity.mainHandler.post(new DeferredTask(25, ytPlayerActivity, videoInfo, likeState));
                } catch (Throwable th) {
                    Log.w("LafzYt", "account state", th);
                }
                return;
            }
            case 2: {
                try {
                    String videoId = videoInfo.videoId;
                    videoId.getClass();
                    // The body names playlist WL and one ACTION_ADD_VIDEO action with this video
                    // id spliced into the JSON text.
                    YouTubeRequests.sendRequest("browse/edit_playlist", "\"playlistId\":\"WL\",\"actions\":[{\"addedVideoId\":\"" + videoId + "\",\"action\":\"ACTION_ADD_VIDEO\"}]");
                    saved = true;

                } catch (Throwable th) {
                    saved = false;
                    Log.w("LafzYt", "save", th);
                }

                // Posted after both success and failure, so the screen always learns the outcome
                // through saved.
                ytPlayerActivity.mainHandler.post(new SaveResult(ytPlayerActivity, saved, 0));
                return;
            }

            default: {
                ExecutorService executorService = ImageLoader.executor;
                String videoId = videoInfo.videoId;
                // Tries maxresdefault, then sddefault, then hqdefault, and stops at the first that
                // loads. bitmap stays null if all three fail.
                bitmap = ImageLoader.loadBitmap("https://i.ytimg.com/vi/" + videoId + "/maxresdefault.jpg");

                if (bitmap == null) {
                    bitmap = ImageLoader.loadBitmap("https://i.ytimg.com/vi/" + videoId + "/sddefault.jpg");
                    if (bitmap == null) bitmap = ImageLoader.loadBitmap("https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg");
                }
                String location = null;
                if (bitmap != null) {
                    String title = videoInfo.title;
                    try {
                        // Replaces characters not allowed in file names with spaces, trims, and
                        // keeps at most 80 characters. "A/B: C" becomes "A B  C.jpg", and a title
                        // left empty becomes thumbnail.jpg.
                        Pattern unsafeChars = Pattern.compile("[\\\\/:*?\"<>|]");
                        unsafeChars.getClass();
                        String replaceAll = unsafeChars.matcher(title).replaceAll(" ");
                        replaceAll.getClass();
                        String substring = StringsKt.take(StringsKt.trim(replaceAll).toString(), 80);
                        String fileName = (substring.length() == 0 ? "thumbnail" : substring) + ".jpg";
                        // On API 29 and up the image goes through MediaStore into shared
                        // Pictures/Lafz. Older versions write into the app's own external
                        // Pictures/Lafz folder.
                        if (Build.VERSION.SDK_INT >= 29) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_display_name", fileName);
                            contentValues.put("mime_type", "image/jpeg");
                            contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + "/Lafz");
                            Uri imageUri = ytPlayerActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            // A null Uri throws, so the catch leaves location null.
                            if (imageUri == null) {
                                throw new IllegalStateException();
                            }

                            OutputStream openOutputStream = ytPlayerActivity.getContentResolver().openOutputStream(imageUri);

                            if (openOutputStream != null) {
                                try (OutputStream out = openOutputStream) {
                                    // JPEG at quality 95, and try-with-resources closes the stream
                                    // even if compress throws.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                }
                            }

                        } else {
                            File file = new File(ytPlayerActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Lafz");
                            // If the folder still does not exist, the FileOutputStream constructor
                            // throws and location stays null.
                            file.mkdirs();
                            try (FileOutputStream fileOutputStream = new FileOutputStream(new File(file, fileName))) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                            }
                        }
                        // Set only when writing finished without an exception, and it is the same
                        // text for both storage paths.
                        location = "Pictures/Lafz";

                    } catch (Throwable th) {
                        // saving failed; no location is reported
                    }
                }
                // Sends both values, so the screen may get a loaded bitmap with a null location
                // when only saving failed, or both null when no thumbnail loaded.
                ytPlayerActivity.mainHandler.post(new DeferredTask(27, ytPlayerActivity, location, bitmap));
                return;
            }
        }
    }
}
