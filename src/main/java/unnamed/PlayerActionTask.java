/*
 * Turns a player screen action into work on YtPlayerActivity: the branch for type reads the
 * current video from the activity and player state from static YtPlayerService fields, then shows
 * a toast or dialog, drives the ExoPlayer, starts another activity or hands a YtPlayerTask to the
 * activity's backgroundExecutor. Dialog rows are built here and clicks go to DialogClickListener
 * or MenuClickListener, which Android tells the clicked row by its position in the array given to
 * setItems.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.Html;
import android.widget.Toast;

import com.landebex.lafz.MainActivity;
import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtPlayerService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * Runs one player action chosen by type when called. Codes 0 to 11 each have a branch and any
 * other value takes the default one. Every branch except 8 returns Unit, and branches that need
 * currentVideo do nothing when it is null.
 */
public final class PlayerActionTask implements Function0 {
    /**
     * Fixed at construction, so an instance always runs the same branch.
     */
    public final int type;
    public final YtPlayerActivity activity;

    public PlayerActionTask(YtPlayerActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        YtPlayerActivity ytPlayerActivity = this.activity;
        switch (type) {
            case 0: {
                VideoInfo videoInfo = ytPlayerActivity.currentVideo;
                if (videoInfo != null) {
                    Toast.makeText(ytPlayerActivity, "Saving thumbnail\u2026", 0).show();
                    // YtPlayerTask gets the video, the activity and code 3 and is handed to
                    // backgroundExecutor to run.
                    ytPlayerActivity.backgroundExecutor.execute(new YtPlayerTask(videoInfo, ytPlayerActivity, 3));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                VideoInfo videoInfo = ytPlayerActivity.currentVideo;
                if (videoInfo != null) {
                    // HTML descriptions are turned into plain text with Html.fromHtml and trimmed;
                    // plain ones are used as they are.
                    String description = videoInfo.descriptionHtml ? StringsKt.trim(Html.fromHtml(videoInfo.description, 0).toString()).toString() : videoInfo.description;
                    // Each tag loses its spaces and gains a leading #, and a limit of -1 joins all
                    // of them, e.g. tags "lo fi" and "jazz" give "#lofi #jazz".
                    String tags = CollectionsKt.joinToString(videoInfo.tags, " ", "", "", -1, "...", tag -> "#" + ((String) tag).replace(" ", ""));
                    String link = "https://youtu.be/" + videoInfo.videoId;
                    String[] elements = {videoInfo.title, description, tags, link};
                    // "Everything" only joins the parts that are not blank
                    ArrayList nonBlank = new ArrayList();
                    for (Object element : (Iterable) ArraysKt.asList(elements)) {
                        if (!StringsKt.isBlank((String) element)) {
                            nonBlank.add(element);
                        }
                    }
                    // Everything joins title, description, tags and link in that order with a
                    // blank line between them, while the rows themselves list Tags before
                    // Description.
                    Pair[] dialogItems = {new Pair("Title", videoInfo.title), new Pair("Tags", tags), new Pair("Description", description), new Pair("Link", link), new Pair("Everything", CollectionsKt.joinToString(nonBlank, "\n\n", "", "", -1, "...", null))};
                    ArrayList items = new ArrayList();
                    for (Object item : (Iterable) ArraysKt.asList(dialogItems)) {
                        // Blank rows are dropped from the same list that labels the dialog and
                        // goes to DialogClickListener, so dialog row i is items[i].
                        if (!StringsKt.isBlank((CharSequence) ((Pair) item).getSecond())) {
                            items.add(item);
                        }
                    }
                    AlertDialog.Builder builder = ytPlayerActivity.createDialogBuilder().setTitle("Copy");
                    ArrayList options = new ArrayList(items.size());
                    for (Pair item : (ArrayList<Pair>) items) {
                        // Locale.ROOT keeps the lowercasing the same on every device locale, e.g.
                        // "Title" becomes "Copy title".
                        options.add("Copy " + ((String) item.getFirst()).toLowerCase(Locale.ROOT));
                    }
                    builder.setItems((CharSequence[]) options.toArray(new String[0]), new DialogClickListener(0, ytPlayerActivity, items)).show();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ytPlayerActivity.showCaptionsDialog();
                return Unit.INSTANCE;
            }
            case 3: {
                VideoInfo videoInfo = ytPlayerActivity.currentVideo;
                if (videoInfo != null) {
                    PlaybackController controller = YtPlayerService.controller;
                    ExoPlayer mediaPlayerControl = YtPlayerService.player;
                    Iterable<Integer> keys = videoInfo.qualities.keySet();
                    ArrayList arrayList = new ArrayList();
                    for (Object quality : keys) {
                        // Picks the highest quality not above maxResolution and falls back to the
                        // lowest one; e.g. keys 360, 720 and 1080 with a limit of 720 give 720p, a
                        // limit of 240 gives 360p, and a map with no keys shows Auto.
                        if (((Number) quality).intValue() <= YtPlayerService.maxResolution) {
                            arrayList.add(quality);
                        }
                    }
                    Integer num = (Integer) CollectionsKt.maxOrNull((List<Integer>) arrayList);
                    if (num == null) {
                        num = (Integer) CollectionsKt.minOrNull((Iterable<Integer>) videoInfo.qualities.keySet());
                    }
                    // With no player the speed reads as 1.0 and shows as Normal; any other value
                    // shows as, e.g., 1.5x.
                    float speed = mediaPlayerControl != null ? mediaPlayerControl.getPlaybackParameters().speed : 1.0f;
                    String captionUrl = YtPlayerService.lastUrl;
                    String captions = "Off";
                    // Captions read "Off" unless lastUrl matches the language code of one of this video's
                    // tracks and that track has a name.
                    if (captionUrl != null) {
                        Iterator iterator = videoInfo.captions.iterator();
                        CaptionTrack captionTrack = null;
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            Object next = iterator.next();
                            if (((CaptionTrack) next).languageCode.equals(captionUrl)) {
                                captionTrack = (CaptionTrack) next;
                                break;
                            }
                        }
                        if (captionTrack != null && captionTrack.name != null) {
                            captions = captionTrack.name;
                        }
                    }
                    PlaybackController timerController = YtPlayerService.controller;
                    // lastPosition is compared with elapsedRealtime, so the difference is
                    // milliseconds left, shown as whole minutes plus one: 90000 ms and exactly
                    // 60000 ms both show 2 min left, 30000 ms shows 1. resumeEnabled overrides
                    // both cases.
                    long remaining = YtPlayerService.lastPosition - SystemClock.elapsedRealtime();
                    String sleepTimer = YtPlayerService.resumeEnabled ? "End of video" : (YtPlayerService.lastPosition <= 0 || remaining <= 0) ? "Off" : ((remaining / 60000L) + 1) + " min left";
                    String[] strArr = new String[6];
                    strArr[0] = "Quality  \u00b7  " + (num != null ? num.intValue() + "p" : "Auto");
                    strArr[1] = "Playback speed  \u00b7  " + (speed == 1.0f ? "Normal" : speed + "x");
                    strArr[2] = "Captions  \u00b7  " + captions;
                    strArr[3] = "Loop video  \u00b7  " + (PlaybackController.isPlayerReady() ? "On" : "Off");
                    strArr[4] = "Sleep timer  \u00b7  " + sleepTimer;
                    strArr[5] = "Open on YouTube page";
                    // Moving an entry in strArr changes the position MenuClickListener receives
                    // for that row.
                    ytPlayerActivity.createDialogBuilder().setItems((CharSequence[]) strArr, new MenuClickListener(ytPlayerActivity, 0)).show();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                // updateProgress comes after playPrevious so it reads the state the move left
                // behind.
                YtPlayerService.controller.playPrevious();
                ytPlayerActivity.updateProgress();
                return Unit.INSTANCE;
            }
            case 5: {
                PlaybackController controller = YtPlayerService.controller;
                ExoPlayer mediaPlayerControl = YtPlayerService.player;
                if (mediaPlayerControl != null) {
                    // In state 4 playback restarts from position 0 and plays. While playing it
                    // pauses. Otherwise prepare() runs first if the state is 1, then playback starts.
                    // refreshControls follows so the controls match the new state.
                    if (mediaPlayerControl.getPlaybackState() == Player.STATE_ENDED) {
                        mediaPlayerControl.seekTo(0L);
                        mediaPlayerControl.setPlayWhenReady(true);
                    } else if (mediaPlayerControl.isPlaying()) {
                        mediaPlayerControl.setPlayWhenReady(false);
                    } else {
                        if (mediaPlayerControl.getPlaybackState() == Player.STATE_IDLE) {
                            mediaPlayerControl.prepare();
                        }
                        mediaPlayerControl.setPlayWhenReady(true);
                    }
                    ytPlayerActivity.refreshControls();
                }
                return Unit.INSTANCE;
            }
            case 6: {
                PlaybackController controller = YtPlayerService.controller;
                // As in case 4, updateProgress follows the replay.
                PlaybackController.replayCurrent();
                ytPlayerActivity.updateProgress();
                return Unit.INSTANCE;
            }
            case 7: {
                ytPlayerActivity.toggleFullscreen();
                return Unit.INSTANCE;
            }
            case 8: {
                // The only branch that returns something other than Unit: the system audio
                // service, for the caller to use.
                return (AudioManager) ytPlayerActivity.getSystemService(Context.AUDIO_SERVICE);
            }
            case 9: {
                ytPlayerActivity.dismissWithAnimation();
                return Unit.INSTANCE;
            }
            case 10: {
                VideoInfo videoInfo = ytPlayerActivity.currentVideo;
                if (videoInfo != null) {
                    String title = videoInfo.title;
                    // The chooser offers apps that accept plain text; the subject is the title and
                    // the body is the title, a line break and the short watch link.
                    ytPlayerActivity.startActivity(Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.SUBJECT", title).putExtra("android.intent.extra.TEXT", title + "\nhttps://youtu.be/" + videoInfo.videoId), "Share"));
                }
                return Unit.INSTANCE;
            }
            case 11: {
                VideoInfo videoInfo = ytPlayerActivity.currentVideo;
                if (videoInfo != null) {
                    PlaybackController controller = YtPlayerService.controller;
                    ExoPlayer mediaPlayerControl = YtPlayerService.player;
                    if (mediaPlayerControl != null) {
                        // Playback is paused before leaving the player.
                        mediaPlayerControl.setPlayWhenReady(false);
                    }
                    String watchUrl = "https://www.youtube.com/watch?v=" + videoInfo.videoId;
                    // When the activity was started for a result, the watch URL goes back to the
                    // caller in the download extra; otherwise MainActivity is opened with the same
                    // extra. Either way finish() then closes this activity.
                    if (ytPlayerActivity.getCallingActivity() != null) {
                        ytPlayerActivity.setResult(-1, new Intent().putExtra("download", watchUrl));
                    } else {
                        ytPlayerActivity.startActivity(new Intent(ytPlayerActivity, MainActivity.class).putExtra("download", watchUrl).addFlags(603979776));
                    }
                    ytPlayerActivity.finish();
                }
                return Unit.INSTANCE;
            }
            default: {
                VideoInfo videoInfo = ytPlayerActivity.currentVideo;
                // A true result from promptSignIn() keeps YtPlayerTask code 2 from being queued.
                if (videoInfo != null && !ytPlayerActivity.promptSignIn()) {
                    ytPlayerActivity.backgroundExecutor.execute(new YtPlayerTask(videoInfo, ytPlayerActivity, 2));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
