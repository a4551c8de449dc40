package unnamed;

import android.content.DialogInterface;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtPlayerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The player screen's dialog rows, chosen by kind. 0: the settings menu (Quality, Playback speed,
 * Captions, Loop video, Sleep timer, Open on YouTube page, in that order). 1: a playback speed
 * from SPEEDS. 2: a caption track, where row 0 turns captions off.
 */
public final class MenuClickListener implements DialogInterface.OnClickListener {
    public static final float[] SPEEDS = {0.25f, 0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};
    public final YtPlayerActivity activity;
    public final int kind;

    public MenuClickListener(YtPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ExoPlayer player = YtPlayerService.player;
        VideoInfo video = activity.currentVideo;
        switch (kind) {
            case 0:
                switch (which) {
                    case 0: {
                        if (video == null) {
                            return;
                        }
                        // Highest first; DialogClickListener gets the same list, so a row picks its
                        // resolution.
                        ArrayList qualities = new ArrayList(video.qualities.keySet());
                        Collections.sort(qualities, Collections.reverseOrder());
                        String[] labels = new String[qualities.size()];
                        for (int i = 0; i < labels.length; i++) {
                            labels[i] = qualities.get(i) + "p";
                        }
                        activity.createDialogBuilder().setTitle("Quality").setItems(labels, new DialogClickListener(1, qualities, video)).show();
                        return;
                    }
                    case 1: {
                        String[] labels = new String[SPEEDS.length];
                        for (int i = 0; i < SPEEDS.length; i++) {
                            labels[i] = SPEEDS[i] == 1.0f ? "Normal" : SPEEDS[i] + "x";
                        }
                        activity.createDialogBuilder().setTitle("Playback speed").setItems(labels, new MenuClickListener(activity, 1)).show();
                        return;
                    }
                    case 2:
                        activity.showCaptionsDialog();
                        return;
                    case 3:
                        if (player != null) {
                            player.setRepeatMode(PlaybackController.isPlayerReady() ? Player.REPEAT_MODE_OFF : Player.REPEAT_MODE_ONE);
                        }
                        return;
                    case 4: {
                        // A negative delay stops at the end of the video; 0 turns the timer off.
                        int[] minutes = {0, 15, 30, 45, 60, -1};
                        ArrayList labels = new ArrayList(Arrays.asList("Off", "In 15 minutes", "In 30 minutes", "In 45 minutes", "In 1 hour", "At the end of the video"));
                        activity.createDialogBuilder().setTitle("Sleep timer").setItems((CharSequence[]) labels.toArray(new String[0]), new SleepTimerClickListener(minutes, activity, labels)).show();
                        return;
                    }
                    default:
                        if (video != null) {
                            activity.openOnYouTube("page", video.videoId);
                        }
                        return;
                }
            case 1:
                if (player != null) {
                    player.setPlaybackSpeed(SPEEDS[which]);
                }
                return;
            default: {
                dialog.dismiss();
                if (video == null) {
                    return;
                }
                YtPlayerService.lastUrl = which == 0 ? "" : ((CaptionTrack) video.captions.get(which - 1)).languageCode;
                // The caption source is added when playback is prepared, so the video is prepared
                // again where it is.
                PlaybackController.preparePlayback(video, player != null ? player.getCurrentPosition() : 0L, false);
                return;
            }
        }
    }
}
