package unnamed;

import com.landebex.lafz.InstagramActivity;

import kotlin.jvm.functions.Function0;

/**
 * The Instagram menu's actions on a highlight or a user, selected by kind. 0: download the whole
 * highlight (value = highlight id). 1: download all of a user's stories (value = username).
 * 2: download a user's profile photo in full size (value = username); the answer goes to
 * DeferredTask 8 (save it) or 9 (say the user was not found).
 */
public final class DownloadAction implements Function0 {
    public final InstagramActivity activity;
    public final String value;
    public final int kind;

    public DownloadAction(InstagramActivity activity, String value, int kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        InstagramActivity act = activity;
        String name = value;
        switch (kind) {
            case 0:
                act.fetchStories("highlight:" + name, "highlight_" + name);
                return null;
            case 1:
                act.fetchStories(name, name + "_story");
                return null;
            default:
                act.executor.execute(() -> {
                    try {
                        MediaItem photo = InstagramApi.profilePhoto(act, name);
                        act.mainHandler.post(new DeferredTask(8, photo, act, name));
                    } catch (Throwable e) {
                        act.mainHandler.post(new DeferredTask(9, act, e, name));
                    }
                });
                return null;
        }
    }
}
