/*
 * One click listener class serves two dialogs, told apart by kind. Kind 0 copies a chosen entry to
 * the clipboard for YtPlayerActivity. Any other kind applies the chosen resolution cap to
 * YtPlayerService and prepares playback again at the current position. target and items are
 * untyped and cast inside onClick, so their actual types must match kind.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtPlayerService;

import java.util.ArrayList;
import java.util.List;

import androidx.media3.exoplayer.ExoPlayer;
import kotlin.Pair;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object items;

    public DialogClickListener(int clickKind, Object clickTarget, Object clickItems) {
        this.kind = clickKind;
        this.target = clickTarget;
        this.items = clickItems;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int position) {
        switch (kind) {
            case 0: {
                // Item position is copied to the clipboard under its label, then a short toast names it.
                YtPlayerActivity ytPlayerActivity = (YtPlayerActivity)target;
                // items must be an ArrayList of Pair whose first value is the clip label and toast
                // name, and whose second value is the copied text.
                ArrayList entries = (ArrayList)items;
                ((ClipboardManager)ytPlayerActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText((CharSequence)((Pair)entries.get(position)).getFirst(), (CharSequence)((Pair)entries.get(position)).getSecond()));
                Toast.makeText(ytPlayerActivity, (CharSequence)((Pair)entries.get(position)).getFirst() + " copied", 0).show();
                break;
            }
            default: {
                // target holds the offered resolutions, and position indexes that list.
                List resolutions = (List)target;
                VideoInfo selection = (VideoInfo)items;
                dialogInterface.dismiss();
                PlaybackController playbackController = YtPlayerService.controller;
                // The chosen list element must be a Number. Its int value becomes the service's
                // maxResolution before playback is prepared again.
                YtPlayerService.maxResolution = ((Number)resolutions.get(position)).intValue();
                ExoPlayer mediaPlayerControl = YtPlayerService.player;
                // With no player, playback restarts from 0 ms. Otherwise the current position is
                // kept, so changing resolution does not jump back to the start.
                long playbackPosition = mediaPlayerControl != null ? mediaPlayerControl.getCurrentPosition() : 0L;
                PlaybackController.preparePlayback(selection, playbackPosition, false);
                break;
            }
        }
    }
}
