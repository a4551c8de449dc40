package unnamed;

import android.content.Context;

import androidx.media3.common.Player;

import com.landebex.lafz.YoutubeActivity;
import com.landebex.lafz.YtPlayerService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function0;

/**
 * YoutubeActivity's actions, selected by kind. 0: the mini player's close button (hide it and
 * pause the player). 1: the page script (see script()).
 */
public final class ActivityAction implements Function0 {
    public final YoutubeActivity activity;
    public final int kind;

    public ActivityAction(YoutubeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                activity.hideMiniPlayer();
                Player player = YtPlayerService.player;
                if (player != null) player.pause();
                return null;
            }
            default:
                return script(activity, "youtube.js");
        }
    }

    /**
     * A page script: the copy synced by RemoteUpdater when it is valid, else the one bundled in
     * assets.
     */
    public static String script(Context context, String name) {
        String cached = RemoteUpdater.readCachedFile(context, name);
        if (cached != null) return cached;
        try (InputStream in = context.getAssets().open(name)) {
            return new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("missing asset " + name, e);
        }
    }
}
