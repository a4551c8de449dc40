package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves Instagram photos and videos into Download/Lafz/Instagram, two at a time on worker threads.
 * A name already taken gets " (2)", " (3)", ... so nothing is overwritten.
 */
public final class MediaSaver {
    /** The saves still running: file name to the URL being fetched. */
    public static final HashMap entries = new HashMap();
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Lafz/Instagram");
    }

    /** Starts the save; a failure is told in a toast. */
    public static void saveToDownloads(Context ctx, MediaItem item, String name) {
        Context app = ctx.getApplicationContext();
        synchronized (entries) {
            entries.put(name, item.url);
        }
        executor.execute(() -> {
            try {
                File saved = download(item, name);
                // so the gallery shows it
                MediaScannerConnection.scanFile(app, new String[]{saved.getPath()}, null, null);
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(
                        () -> Toast.makeText(app, "Could not save " + name, Toast.LENGTH_LONG).show());
            } finally {
                synchronized (entries) {
                    entries.remove(name);
                }
            }
        });
    }

    /** Fetches the item into a .part file and renames it into place. */
    public static File download(MediaItem item, String name) throws IOException {
        File dir = folder();
        String ext = item.isVideo ? ".mp4" : ".jpg";
        File dest;
        synchronized (MediaSaver.class) {
            dir.mkdirs();
            dest = new File(dir, name + ext);
            for (int i = 2; !dest.createNewFile(); i++) dest = new File(dir, name + " (" + i + ")" + ext);
        }
        File part = new File(dir, dest.getName() + ".part");
        HttpURLConnection c = (HttpURLConnection) new URL(item.url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[65536];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            if (!part.renameTo(dest)) throw new IOException("Could not write " + dest);
            return dest;
        } catch (IOException e) {
            part.delete();
            dest.delete();
            throw e;
        } finally {
            c.disconnect();
        }
    }
}
