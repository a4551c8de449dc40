package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.util.Util;

import com.landebex.lafz.YtPlayerService;

import kotlin.jvm.functions.Function0;

/**
 * Actions on the shared YtPlayerService.player, selected by kind. 8: play/pause (an ended video
 * starts again from the beginning).
 */
public final class PlayerAction implements Function0 {
    public final int kind;

    public PlayerAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            default: {
                Player player = YtPlayerService.player;
                if (player != null) Util.handlePlayPauseButtonAction(player);
                return null;
            }
        }
    }
}
