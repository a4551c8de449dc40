/*
 * Checks for and installs two native packages, python and ffmpeg, which are unpacked under the
 * no-backup files directory and marked by a version key in the youtubedl-android shared
 * preferences. isEngineInstalled counts a library as present only when its usr/lib directory
 * exists and its preference key holds a value. installEngine returns early when that holds.
 * Otherwise it fetches a remote manifest and stops if the app build is below min_build. Then, for
 * each library, it downloads the zip into the cache directory with a SHA-256 check, replaces the
 * package directory with the unzipped contents and writes the marker, reporting progress as a
 * share of the summed manifest sizes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.yausername.youtubedl_common.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Ref;

public final class EngineInstaller {
    public static final EngineInstaller INSTANCE = new EngineInstaller();
    /**
     * Order matters: installEngine reads sizes by position, so sizes.get(i) belongs to the i-th
     * library here. Each zipPath is both the manifest key and the path handed to downloadFile.
     */
    public static final List<EngineLibrary> engineLibraries = Arrays.asList(new EngineLibrary[]{new EngineLibrary("engine/python.zip", "python", "pythonLibVersion"), new EngineLibrary("engine/ffmpeg.zip", "ffmpeg", "ffmpegLibVersion")});

    public static boolean isEngineInstalled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("youtubedl-android", 0);
        List<EngineLibrary> list = engineLibraries;
        // An empty list would count as installed.
        if (!(list instanceof Collection) || !list.isEmpty()) {
            Iterator<EngineLibrary> it = list.iterator();
            while (it.hasNext()) {
                EngineLibrary next = it.next();
                String packageName = next.packageName;
                String prefKey = next.prefKey;
                File file = new File(context.getNoBackupFilesDir(), "youtubedl-android");
                boolean isDirectory = new File(new File(file, "packages"), packageName + "/usr/lib").isDirectory();
                String storedVersion = sharedPreferences.getString(prefKey, null);
                // When the directory exists, a stored version other than "0" is rewritten to "0";
                // commit writes synchronously.
                if (isDirectory && storedVersion != null && !storedVersion.equals("0")) {
                    sharedPreferences.edit().putString(prefKey, "0").commit();
                }
                // A missing directory or a missing key means not installed, so a package that was
                // unzipped but never given its marker returns false.
                if (isDirectory && storedVersion != null) {
                    continue;
                }
                return false;
            }
            return true;
        }
        return true;
    }

    public final synchronized void installEngine(Context context, EngineProgressCallback progressCallback) {
        try {
            // The method holds the instance lock, so a second caller waits, then sees the marker
            // the first one wrote and returns at once.
            if (isEngineInstalled(context)) {
                return;
            }
            progressCallback.onProgress("Getting the engine (one time, 50 MB)…", 0);
            JSONObject manifest = RemoteUpdater.fetchManifest();
            // A missing min_build reads as 0 through optLong and passes; a value above this build
            // number ends in IllegalStateException.
            if (manifest.optLong("min_build") <= AppSelfCheck.getBuildNumber(context)) {
                JSONObject files = manifest.getJSONObject("files");
                SharedPreferences sharedPreferences = context.getSharedPreferences("youtubedl-android", 0);
                List<EngineLibrary> list = engineLibraries;
                ArrayList sizes = new ArrayList(list.size());
                Iterator<EngineLibrary> it = list.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    // getJSONObject and getLong throw if a library or its size is missing from the
                    // manifest, before anything is downloaded.
                    sizes.add(Long.valueOf(files.getJSONObject(it.next().zipPath).getLong("size")));
                }
                Iterator sizeIterator = sizes.iterator();
                long totalSize = 0;
                while (sizeIterator.hasNext()) {
                    totalSize += ((Number) sizeIterator.next()).longValue();
                }
                // Clamped to 1 so the percentage divisions never divide by zero when every size is
                // 0.
                if (totalSize < 1) {
                    totalSize = 1;
                }
                // Bytes of libraries already finished, shared with each DownloadProgressListener
                // together with the sizes, the index and the total.
                Ref.LongRef progressCounter = new Ref.LongRef();
                Iterable libraries = engineLibraries;
                int index = 0;
                for (Object item : libraries) {
                    int currentIndex = index;
                    int nextIndex = index + 1;
                    // Guards the running index against int overflow; with two libraries it cannot
                    // trigger.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    EngineLibrary library = (EngineLibrary) item;
                    String zipPath = library.zipPath;
                    String packageName = library.packageName;
                    String prefKey = library.prefKey;
                    JSONObject entry = files.getJSONObject(zipPath);
                    File cacheDir = context.getCacheDir();
                    File zipTmp = new File(cacheDir, packageName + ".zip");
                    RemoteUpdater remoteUpdater = RemoteUpdater.INSTANCE;
                    String expectedSha256 = entry.getString("sha256");
                    RemoteUpdater.downloadFile(zipPath, zipTmp, expectedSha256, new DownloadProgressListener(progressCounter, sizes, currentIndex, totalSize, progressCallback));
                    // Credits the full manifest size once the download returns. For example, sizes
                    // 40 and 10 give a total of 50, so after python the counter is 40 and the
                    // reported progress is 80.
                    progressCounter.element += ((Number) sizes.get(currentIndex)).longValue();
                    progressCallback.onProgress("Setting up the engine…", (int) ((progressCounter.element * 100L) / totalSize));
                    File engineRoot = new File(new File(new File(context.getNoBackupFilesDir(), "youtubedl-android"), "packages"), packageName);
                    // The old contents are wiped first so files from an earlier install do not
                    // linger beside the new unzip.
                    FilesKt.deleteRecursively(engineRoot);
                    engineRoot.mkdirs();
                    try {
                        ZipUtils.INSTANCE.unzip(zipTmp, engineRoot);
                    } catch (Throwable th) {
                        // On unzip failure the half-filled directory is removed, the temp zip is
                        // deleted and the original throwable propagates; no marker is written, so
                        // isEngineInstalled stays false.
                        try {
                            FilesKt.deleteRecursively(engineRoot);
                            throw th;
                        } finally {
                            zipTmp.delete();
                        }
                    }
                    zipTmp.delete();
                    // The marker is written only after a successful unzip, and it is what
                    // isEngineInstalled checks.
                    sharedPreferences.edit().putString(prefKey, "0").commit();
                    Log.i("LafzEngine", packageName + " ready");
                    index = nextIndex;
                }
                progressCallback.onProgress("Download engine ready", 100);
                return;
            }
            throw new IllegalStateException("Update Lafz first");
        } catch (Throwable t) {
            // Checked exceptions pass out unchanged without being declared.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
