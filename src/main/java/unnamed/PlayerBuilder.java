package unnamed;

import android.content.Context;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.SimpleExoPlayer;

/**
 * Settings of an AppPlayer before it is made (media3's ExoPlayer.Builder under the names the
 * Shorts feed sets). build() may run once.
 */
public final class PlayerBuilder {
    public final Context context;
    public boolean built;
    public AudioAttributes audioAttributes = AudioAttributes.DEFAULT;
    /** Whether the player takes and gives up audio focus by itself. */
    public boolean handleAudioFocus;

    public PlayerBuilder(Context context) {
        this.context = context;
    }

    public final AppPlayer build() {
        Assertions.checkState(!built);
        built = true;
        return new AppPlayer(new SimpleExoPlayer.Builder(context).setAudioAttributes(audioAttributes, handleAudioFocus));
    }
}
