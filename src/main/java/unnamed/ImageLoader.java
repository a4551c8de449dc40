/*
 * Loads remote images into ImageViews, backed by an in-memory bitmap cache. display normalises the
 * URL and tags the view with it. It can show a generated letter placeholder, then either sets a
 * cached bitmap or queues a task on a four-thread pool. loadBitmap is a blocking fetch: it checks
 * the same cache, makes up to two HTTP attempts, then decodes and caches a successful result.
 * Placeholders are drawn once per letter-and-colour pair and kept in their own map.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

public final class ImageLoader {
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The limit passed is 48 * 1024 * 1024 = 50,331,648.
     */
    public static final BitmapLruCache memoryCache = new BitmapLruCache(48 * 1024 * 1024);

    /**
     * Nine opaque ARGB colours; a label's hash picks one of them for its placeholder.
     */
    public static final int[] placeholderColors = {
            0xFFE53935, 0xFF8E24AA, 0xFF3949AB, 0xFF039BE5,
            0xFF00897B, 0xFF7CB342, 0xFFF4511E, 0xFF6D4C41, 0xFF546E7A,
    };
    /**
     * Keyed by initial plus colour, so labels that share both reuse one bitmap; entries are never
     * removed, so it grows with each new key.
     */
    public static final HashMap<String, Bitmap> placeholderCache = new HashMap<>();

    public static String normalizeUrl(String url) {
        if (url.startsWith("//")) return "https:" + url;
        if (url.startsWith("http://")) {
            String s = StringsKt.startsWith(url, "http://", false) ? url.substring("http://".length()) : url;
            return "https://" + s;
        }
        return url;
    }

    public static Bitmap loadBitmap(String url) {
        // The normalised URL is the cache key, so the http and https forms of one address share an
        // entry.
        String normalized = normalizeUrl(url);
        Bitmap cached = (Bitmap) memoryCache.get(normalized);
        if (cached != null) return cached;
        // At most two tries. An exception on the first try is swallowed, and only the second try's
        // failure is logged. A non-200 response or a null decode also moves on to the next try.
        for (int attempt = 0; attempt < 2; attempt++) {
            URL u;
            try {
                u = new URL(normalized);

                final URLConnection open = u.openConnection();
                open.getClass();
                // A URL that does not open an HTTP connection throws ClassCastException here,
                // which the outer catch counts as a failed attempt.
                final HttpURLConnection connection = (HttpURLConnection) open;
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 15) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/141.0.0.0 Mobile Safari/537.36");
                connection.setRequestProperty("Referer", "https://m.youtube.com/");
                if (connection.getResponseCode() == 200) {
                    InputStream stream = connection.getInputStream();

                    Bitmap bitmap;
                    try {
                        // decodeStream returns null for data it cannot decode; that result is not
                        // cached and leads to the next attempt.
                        bitmap = BitmapFactory.decodeStream(stream);
                    } catch (Throwable t) {
                        // Close the stream, keeping the decode failure as the primary error.
                        CloseableKt.closeFinally(stream, t);
                        // The rethrown error reaches the outer catch and counts as a failed
                        // attempt.
                        throw t;
                    }
                    CloseableKt.closeFinally(stream, null);

                    if (bitmap != null) {
                        memoryCache.put(normalized, bitmap);
                        return bitmap;
                    }
                } else {
                    Log.w("LafzYt", "image " + connection.getResponseCode() + " " + normalized);
                    connection.disconnect();
                }

            } catch (Throwable t) {
                if (attempt == 1) Log.w("LafzYt", "image failed " + normalized + ": " + t.getMessage());
            }
        }
        // Null after both attempts fail or decode nothing; callers must handle a missing image.
        return null;
    }

    public static void display(String url, ImageView view, String placeholderLabel) {
        view.getClass();
        final String normalized = normalizeUrl(url);
        // The tag holds the latest normalised URL requested for this view and is set before any
        // placeholder or bitmap.
        view.setTag(normalized);
        if (placeholderLabel != null) {

            String trimmed = StringsKt.trim(placeholderLabel).toString();
            trimmed.getClass();

            // A leading "@" is dropped, so "@music" gives initial 'M'; an empty label or a lone
            // "@" gives '?'.
            final String withoutAt = StringsKt.startsWith(trimmed, "@", false) ? trimmed.substring("@".length()) : trimmed;
            Character orNull;
            if (!withoutAt.isEmpty()) {
                char firstChar = withoutAt.charAt(0);
                orNull = new Character(firstChar);
            } else {
                orNull = null;
            }

            char initial;
            if (orNull != null) {
                char firstLetter = orNull.charValue();
                initial = Character.toUpperCase(firstLetter);
            } else {
                initial = '?';
            }

            // Colour uses the hash of the untrimmed label, so " Music" and "Music" share an
            // initial but may get different colours; floorMod keeps the index in 0..8 even for a
            // negative hash.
            int color = placeholderColors[Math.floorMod(placeholderLabel.hashCode(), placeholderColors.length)];
            // The key joins the initial and the colour as a signed int, e.g. 'M' with 0xFF3949AB
            // gives "M-13022805".
            String key = initial + "" + color;
            Bitmap placeholder = placeholderCache.get(key);
            if (placeholder == null) {
                // Always 96×96 pixels whatever the view's size, with text half that height.
                final int size = 96;
                placeholder = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                placeholder.getClass();
                Canvas canvas = new Canvas(placeholder);
                canvas.drawColor(color);

                // Flag 1 is Paint.ANTI_ALIAS_FLAG, and colour -1 is opaque white.
                Paint textPaint = new Paint(1);
                textPaint.setColor(-1);
                textPaint.setTextSize(size * 0.5f);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                // Subtracting half of descent plus ascent (ascent is negative) centres the glyph
                // vertically on y = 48.
                canvas.drawText(String.valueOf(initial), size / 2f, size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
                placeholderCache.put(key, placeholder);
            }
            view.setImageBitmap(placeholder);
        }
        // An empty URL stops after the placeholder with no cache lookup or task; if no label was
        // given either, the view keeps what it last showed.
        if (normalized.length() == 0) return;
        final Bitmap cached = (Bitmap) memoryCache.get(normalized);
        // A cache hit is set synchronously on the caller's thread; only a miss goes to the pool.
        if (cached != null) view.setImageBitmap(cached); else {

            executor.execute(new ImageLoadTask(28, normalized, view));
        }
    }
}
