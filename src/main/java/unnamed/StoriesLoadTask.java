/*
 * run() fetches a reel's media on whatever thread runs it, then posts all UI work to the
 * activity's main handler. That posted step either saves each item and reports the count, or says
 * there is nothing to save. A fetch failure is also reported on the main handler.
 */
package unnamed;

import android.widget.Toast;

import com.landebex.lafz.InstagramActivity;

import java.util.List;

/**
 * Loads a reel's stories on a worker thread and saves them all as name_1, name_2, ...: a
 * highlight when selector is "highlight:ID", else the current stories of the user it names.
 */
public final class StoriesLoadTask implements Runnable {
    public final String selector;
    public final String name;
    public final InstagramActivity activity;

    public StoriesLoadTask(String selector, String name, InstagramActivity activity) {
        this.selector = selector;
        this.name = name;
        this.activity = activity;
    }

    @Override
    public final void run() {
        InstagramActivity act = activity;
        try {
            // Any selector starting with "highlight:" is passed whole to reel; every other
            // selector goes to stories.
            List<MediaItem> items = selector.startsWith("highlight:")
                    ? InstagramApi.reel(act, selector) : InstagramApi.stories(act, selector);
            act.mainHandler.post(() -> {
                if (items.isEmpty()) {
                    Toast.makeText(act, "No stories to download", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Numbering starts at 1, so three items for name "reel" save as reel_1, reel_2 and
                // reel_3.
                for (int i = 0; i < items.size(); i++)
                    MediaSaver.saveToDownloads(act, items.get(i), name + "_" + (i + 1));
                // Exactly one item gives "Saving 1 story"; three give "Saving 3 stories".
                Toast.makeText(act, "Saving " + items.size() + (items.size() == 1 ? " story" : " stories")
                        + " to Download/Lafz/Instagram", Toast.LENGTH_SHORT).show();
            });
        } catch (Throwable e) {
            // A failure without a message falls back to a fixed text.
            String message = e.getMessage() == null ? "Could not get the stories" : e.getMessage();
            act.mainHandler.post(() -> Toast.makeText(act, message, Toast.LENGTH_LONG).show());
        }
    }
}
