package unnamed;

import android.widget.Toast;

import com.landebex.lafz.InstagramActivity;

/**
 * Kind 1: loads a post, reel or story by its numeric media id on a worker thread, then on the main
 * thread copies its caption (isCaption) or shows the download picker. name (the short code or the
 * id the page gave) stands in when the post carries no short code.
 */
public final class CommentsLoadTask implements Runnable {
    public final String mediaId;
    public final String name;
    public final InstagramActivity activity;
    public final boolean isCaption;
    public final int kind;

    public CommentsLoadTask(String mediaId, String name, InstagramActivity activity, boolean isCaption, int kind) {
        this.mediaId = mediaId;
        this.name = name;
        this.activity = activity;
        this.isCaption = isCaption;
        this.kind = kind;
    }

    @Override
    public final void run() {
        InstagramActivity act = activity;
        try {
            InstagramPost post = InstagramApi.post(act, mediaId, name);
            act.mainHandler.post(() -> {
                if (isCaption) act.copyCaption(post.caption);
                else act.showMediaPicker(post);
            });
        } catch (Throwable e) {
            String message = e.getMessage() == null ? "Could not get the post" : e.getMessage();
            act.mainHandler.post(() -> Toast.makeText(act, message, Toast.LENGTH_LONG).show());
        }
    }
}
