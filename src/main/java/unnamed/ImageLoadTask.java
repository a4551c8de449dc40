package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Background work posted by ImageLoader (kind 28): loads the URL's bitmap on a worker thread and
 * hands it to the main thread (DeferredTask 24), which caches it and shows it if the view still
 * wants that URL. Nothing is posted when the load fails, so the placeholder stays.
 */
public final class ImageLoadTask implements Runnable {
    public final int kind;
    public final String url;
    public final ImageView view;

    public ImageLoadTask(int kind, String url, ImageView view) {
        this.kind = kind;
        this.url = url;
        this.view = view;
    }

    @Override
    public final void run() {
        Bitmap bitmap = ImageLoader.loadBitmap(url);
        if (bitmap != null) {
            ImageLoader.mainHandler.post(new DeferredTask(24, url, bitmap, view));
        }
    }
}
