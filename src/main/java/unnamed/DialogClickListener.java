package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtPlayerService;

import java.util.ArrayList;
import java.util.List;

import androidx.media3.exoplayer.ExoPlayer;
import kotlin.Pair;

/**
 * kind selects the action, and target and items change type with it.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object items;

    public DialogClickListener(int n, Object who, Object what) {
        this.kind = n;
        this.target = who;
        this.items = what;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (kind) {
            case 0: {
                // Item n is copied to the clipboard under its label, then a short toast names it.
                YtPlayerActivity ytPlayerActivity = (YtPlayerActivity)target;
                ArrayList arrayList = (ArrayList)items;
                int n2 = YtPlayerActivity.UNSET_INT;
                ((ClipboardManager)ytPlayerActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText((CharSequence)((Pair)arrayList.get(n)).getFirst(), (CharSequence)((Pair)arrayList.get(n)).getSecond()));
                Toast.makeText(ytPlayerActivity, (CharSequence)((Pair)arrayList.get(n)).getFirst() + " copied", 0).show();
                break;
            }
            default: {
                // target holds the offered resolutions, and n indexes that list.
                List dialog = (List)target;
                VideoInfo selection = (VideoInfo)items;
                int i = YtPlayerActivity.UNSET_INT;
                // The dialog closes before playback is prepared again with the chosen resolution
                // cap.
                dialogInterface.dismiss();
                PlaybackController playbackController = YtPlayerService.controller;
                YtPlayerService.maxResolution = ((Number)dialog.get(n)).intValue();
                ExoPlayer mediaPlayerControl = YtPlayerService.player;
                // Playback resumes at the current position, or at 0 when there is no player.
                long l = mediaPlayerControl != null ? mediaPlayerControl.getCurrentPosition() : 0L;
                PlaybackController.preparePlayback(selection, l, false);
                break;
            }
        }
    }
}
