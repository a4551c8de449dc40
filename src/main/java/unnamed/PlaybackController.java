/*
 * Drives video playback through static state held on YtPlayerService, including the player, the
 * current item, the history deque and the preferences. loadVideo saves the outgoing position and
 * records the outgoing id in a capped history. It reports a loading status and hands the id to a
 * StreamExtractTask on the background executor. preparePlayback turns a VideoInfo into player
 * sources: either one muxed stream, or a chosen video quality merged with audio, plus an optional
 * WebVTT caption track. It then resumes from a stored position. savePlaybackPosition keeps those
 * positions in SharedPreferences keyed by video id, playPrevious walks the history back, and
 * fetchSkipSegments parses skip-segment pairs from a web API and posts them to the main handler.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MergingMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.text.SubtitleExtractor;
import androidx.media3.extractor.text.webvtt.WebvttParser;

import com.google.firebase.components.ComponentRegistrar;
import com.landebex.lafz.YtPlayerService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.Pair;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class PlaybackController {
    public static PlaybackController instance;
    /**
     * Kept by the one instance, YtPlayerService.controller (kind 13), that the player screen
     * and its listeners pass around.
     */
    public final int kind;

    public PlaybackController(int kind) {
        this.kind = kind;
    }

    /**
     * Whether "Loop video" is on: the player repeats the current item. Returns false when no
     * player exists.
     */
    public static boolean isPlayerReady() {
        ExoPlayer p = YtPlayerService.player;
        if (p != null) {
            if (p.getRepeatMode() == Player.REPEAT_MODE_ONE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the flag value 4 is read. When it is set, the outgoing id is pushed onto history:
     * replayCurrent passes 6 (6 & 4 = 4, pushed) while playPrevious passes 2 (2 & 4 = 0, not
     * pushed), so stepping back does not re-add the video being left.
     */
    public static void loadVideo(PlaybackController playbackController, String videoId, int flags) {
        // Bit 4 of the flags: remember the current video in the history before switching
        int skipHistory = (flags & 4) != 0 ? 0 : 1;
        Objects.requireNonNull(videoId);
        // This must run before anything changes, while the player and currentItem still describe
        // the outgoing video, or its resume point would be lost.
        savePlaybackPosition();
        String currentId = YtPlayerService.currentItem != null ? YtPlayerService.currentItem.videoId : null;
        // A push needs a current video, the flag set and a different target id, so reloading the
        // same video leaves history untouched.
        if (currentId != null && skipHistory == 0 && !currentId.equals(videoId)) {
            ArrayDeque<String> historydeque = YtPlayerService.defaultCallback;
            Object lastEntry;
            if (historydeque.isEmpty()) {
                lastEntry = null;
            } else {
                // Reads the newest entry, so the same id is never pushed twice in a row.
                lastEntry = historydeque.last();
            }
            if (!Intrinsics.areEqual(lastEntry, currentId)) {
                historydeque.addLast(currentId);
            }
        }
        // Each call pushes at most one id, so a push that brings the deque to 51 drops the oldest
        // entry and leaves 50 between calls.
        ArrayDeque<String> history = YtPlayerService.defaultCallback;
        if (history.size() > 50) {
            history.removeFirst();
        }
        YtPlayerService.lastQuery = videoId;
        // The status callback gets a null info with a loading message; preparePlayback later calls
        // it again with the info and an empty message.
        if (YtPlayerService.mediaCache != null) {
            Function2 statusCallback = YtPlayerService.mediaCache;
            Objects.requireNonNull(statusCallback);
            statusCallback.invoke(null, "Loading…");
        }
        // Extraction runs off the calling thread; the id and the request time in milliseconds
        // travel with the task.
        long currentTimeMillis = System.currentTimeMillis();
        YtPlayerService.backgroundExecutor.execute(new StreamExtractTask(videoId, currentTimeMillis));
    }

    /**
     * Makes a blocking HTTP request for the sponsor, selfpromo and interaction segments of the id.
     * pendingItems is emptied first, so segments of the previous video never outlive the switch.
     */
    public static void fetchSkipSegments(final String videoId) {
        YtPlayerService.pendingItems = CollectionsKt.emptyList();
        try {
            // The categories list is percent-encoded inside the query string.
            URLConnection openConnection = new URL("https://sponsor.ajay.app/api/skipSegments?videoID=" + videoId + "&categories=%5B%22sponsor%22,%22selfpromo%22,%22interaction%22%5D").openConnection();
            Objects.requireNonNull(openConnection);
            HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
            boolean isOk = false;
            // Any status other than 200 posts nothing, leaving pendingItems empty.
            if (httpURLConnection.getResponseCode() == 200) {
                isOk = true;
            }
            if (isOk) {
                InputStream inputStream = httpURLConnection.getInputStream();
                String body;
                try {
                    Objects.requireNonNull(inputStream);
                    byte[] readAllBytes = ByteStreamsKt.readBytes(inputStream);
                    Charset charset = kotlin.text.Charsets.UTF_8;
                    body = new String(readAllBytes, charset);
                } catch (Throwable th) {
                    // On a read failure the stream is closed with the first exception kept, then
                    // the error goes on to the outer catch; on success the stream is closed just
                    // below.
                    try {
                        throw th;
                    } catch (Throwable rethrown) {
                        CloseableKt.closeFinally(inputStream, th);
                        throw rethrown;
                    }
                }
                inputStream.close();
                // Each match carries the start and end second of one segment
                Sequence matchIterable = new Regex("\"segment\"\\s*:\\s*\\[\\s*([\\d.]+)\\s*,\\s*([\\d.]+)\\s*]").findAll(body, 0);
                // Each pair holds start and end as Doubles; a body fragment "segment": [12.5, 40]
                // gives (12.5, 40.0).
                Sequence segments = SequencesKt.map(matchIterable, m -> new Pair(Double.valueOf(((kotlin.text.MatchResult) m).getGroupValues().get(1)), Double.valueOf(((kotlin.text.MatchResult) m).getGroupValues().get(2))));
                List pairs = SequencesKt.toList(segments);
                // The list reaches the main thread inside an ExtractResult tagged 2 instead of
                // being stored here.
                YtPlayerService.mainHandler.post(new ExtractResult(2, videoId, pairs));
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Loads the first related entry of the current item and records the current video in history
     * (flags 6). It does nothing when there is no current item or the related list is empty.
     */
    public static void replayCurrent() {
        PlaybackRequest firstRelated;
        if (YtPlayerService.currentItem != null && (firstRelated = (PlaybackRequest) CollectionsKt.firstOrNull((List) YtPlayerService.currentItem.related)) != null) {
            loadVideo(YtPlayerService.controller, firstRelated.videoId, 6);
        }
    }


    /**
     * Replaces what the player holds with sources for videoInfo and starts playing; it does
     * nothing without a player. When isSystemCanceled is true, it forces the muxed stream, leaves
     * isActive as it is and ignores the stored resume position.
     */
    public static void preparePlayback(VideoInfo videoInfo, long seek, boolean isSystemCanceled) {
        Objects.requireNonNull(videoInfo);
        ExoPlayer player = YtPlayerService.player;
        if (player != null) {
            if (!isSystemCanceled) {
                YtPlayerService.isActive = false;
            }
            // Set before the sources are built, so savePlaybackPosition and replayCurrent see the
            // new video from here on.
            YtPlayerService.currentItem = videoInfo;
            MediaMetadata.Builder builder = new MediaMetadata.Builder();
            builder.setTitle(videoInfo.title);
            builder.setArtist(videoInfo.uploader);
            if (videoInfo.thumbnail.length() > 0) {
                builder.setArtworkUri(Uri.parse(videoInfo.thumbnail));
            }
            MediaMetadata mediaItemDefaults = builder.build();
            // The caption source further down uses this HTTP factory directly, with the same user
            // agent and http/https redirects, instead of the DataSourceFactory wrapper.
            DefaultHttpDataSource.Factory httpSrcFactory = new DefaultHttpDataSource.Factory();
            httpSrcFactory.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:140.0) Gecko/20100101 Firefox/140.0");
            httpSrcFactory.setAllowCrossProtocolRedirects(true);
            DataSourceFactory factory = new DataSourceFactory(httpSrcFactory);
            // Progressive sources, checking every 1048576 bytes whether to continue loading.
            ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(factory);


            // Keeps the qualities at or below maxResolution and takes the highest. For keys 360,
            // 720 and 1080 with a limit of 720, that gives 720. If none fit, the lowest key is
            // used, so a limit of 240 there gives 360.
            ArrayList allowedQualities = new ArrayList();

            for (Object quality : videoInfo.qualities.keySet()) {
                if (((Number) quality).intValue() <= YtPlayerService.maxResolution) {
                    allowedQualities.add(quality);
                }
            }
            Integer chosenQuality = (Integer) CollectionsKt.maxOrNull((List<Integer>) allowedQualities);

            if (chosenQuality == null) {
                chosenQuality = (Integer) CollectionsKt.minOrNull((Iterable<Integer>) videoInfo.qualities.keySet());
            }
            ArrayList<MediaSource> sourceList = new ArrayList();
            // The single muxed URL is used when it is forced, when no quality exists or when there
            // is no separate audio URL. Otherwise the video-only stream and the audio stream
            // become two sources that are merged below.
            if (isSystemCanceled || chosenQuality == null || videoInfo.audio.length() <= 0) {
                MediaItem muxedItem = new MediaItem.Builder().setMediaId(videoInfo.videoId).setUri(videoInfo.muxed).setMediaMetadata(mediaItemDefaults).build();
                sourceList.add(sourceFactory.createMediaSource(muxedItem));
            } else {
                String videoUrl = (String) videoInfo.qualities.get(chosenQuality);
                MediaItem videoItem = new MediaItem.Builder().setMediaId(videoInfo.videoId).setUri(videoUrl).setMediaMetadata(mediaItemDefaults).build();
                Objects.requireNonNull(videoItem.localConfiguration);
                sourceList.add(sourceFactory.createMediaSource(videoItem));
                MediaItem audioItem = MediaItem.fromUri(videoInfo.audio);
                Objects.requireNonNull(audioItem.localConfiguration);
                sourceList.add(sourceFactory.createMediaSource(audioItem));
            }

            // lastUrl serves here as the preferred caption language. When it is null, no caption
            // is chosen and text tracks are disabled below.
            String preferredLang = YtPlayerService.lastUrl;
            Object caption;
            CaptionTrack chosenCaption;

            // The first pass needs an exact code match, so a preference of "pt-BR" matches only a
            // "pt-BR" track.
            if (preferredLang != null) {
                Iterator<CaptionTrack> captionIter = videoInfo.captions.iterator();
                while (true) {
                    if (captionIter.hasNext()) {
                        caption = captionIter.next();

                        if (((CaptionTrack) caption).languageCode.equals(preferredLang)) {

                            break;
                        }

                    } else {
                        caption = null;
                        break;
                    }
                }
                chosenCaption = (CaptionTrack) caption;
                if (chosenCaption == null) {
                    // Fall back to a track of the same base language
                    Iterator<CaptionTrack> fallbackIter = videoInfo.captions.iterator();
                    while (true) {
                        if (fallbackIter.hasNext()) {
                            Object candidate = fallbackIter.next();
                            // Compares the text before the first '-', or the whole code when there
                            // is none. For example, "pt-BR" and "pt-PT" both give "pt", so the
                            // first such track in list order wins.
                            String baseLang = StringsKt.substringBefore(((CaptionTrack) candidate).languageCode, '-', ((CaptionTrack) candidate).languageCode);
                            if (baseLang.equals(StringsKt.substringBefore(preferredLang, '-', preferredLang))) {
                                caption = candidate;
                                break;
                            }
                        } else {
                            caption = null;
                            break;
                        }
                    }
                    chosenCaption = (CaptionTrack) caption;
                }
            } else {
                chosenCaption = null;
            }
            if (chosenCaption != null) {
                // The WebVTT file is parsed into cues as it is read, which the player's text renderer
                // needs.
                Format vtt = new Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).setLanguage(chosenCaption.languageCode).setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build();
                // The caption file gets its own progressive source whose only extractor is a
                // SubtitleExtractor built with the format above.
                sourceList.add(new ProgressiveMediaSource.Factory(httpSrcFactory, () -> new Extractor[]{new SubtitleExtractor(new WebvttParser(), vtt)}).createMediaSource(MediaItem.fromUri(chosenCaption.url)));
            }
            // These settings are applied before the sources are set: with no caption, text tracks
            // are off; otherwise the caption language becomes the preferred text language.
            TrackSelectionParameters options = player.getTrackSelectionParameters();
            Objects.requireNonNull(options);
            TrackSelectionParameters.Builder paramsBuilder = options.buildUpon();
            paramsBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, chosenCaption == null);
            paramsBuilder.setPreferredTextLanguage(chosenCaption != null ? chosenCaption.languageCode : null);
            player.setTrackSelectionParameters(paramsBuilder.build());
            MediaSource concatenatedSource;
            // A lone source is used as it is. Two or three sources (video and audio, muxed and
            // captions, or all three) are merged so they play as parallel tracks of one item.
            if (sourceList.size() == 1) {
                concatenatedSource = (MediaSource) sourceList.get(0);
            } else {
                MediaSource[] sources = (MediaSource[]) sourceList.toArray(new MediaSource[0]);
                concatenatedSource = new MergingMediaSource(Arrays.copyOf(sources, sources.length));
            }
            // A positive seek from the caller wins. Otherwise the stored resume point for the id
            // is used, or 0 when there is none or no preferences; when isSystemCanceled is true,
            // the given value passes through unchanged.
            if (seek <= 0 && !isSystemCanceled) {
                seek = YtPlayerService.resumePrefs != null ? YtPlayerService.resumePrefs.getLong(videoInfo.videoId, 0) : 0L;
            }
            List singletonList = Collections.singletonList(concatenatedSource);
            // Starts at index 0 of the one-item list, at the position in milliseconds;
            // playWhenReady makes playback begin once the player has buffered.
            player.setMediaSources(singletonList, 0, seek);
            player.prepare();
            player.setPlayWhenReady(true);
            // The callback gets the info and an empty message in place of the "Loading…" one sent
            // by loadVideo.
            if (YtPlayerService.mediaCache != null) {
                Function2 statusCallback = YtPlayerService.mediaCache;
                Objects.requireNonNull(statusCallback);
                statusCallback.invoke(videoInfo, "");
            }
        }
    }




    /**
     * Stores or clears the resume point of the current video. It returns without writing when
     * there is no player, current item, id or known duration.
     */
    public static void savePlaybackPosition() {
        ExoPlayer exoPlayer = YtPlayerService.player;
        if (exoPlayer == null || YtPlayerService.currentItem == null) {
            return;
        }
        String videoId = YtPlayerService.currentItem.videoId;
        if (videoId == null) {
            return;
        }
        long duration = exoPlayer.getDuration();
        // The value -9223372036854775807L equals C.TIME_UNSET, which the player reports while the
        // duration is still unknown.
        if (duration <= 0 || duration == -9223372036854775807L) {
            return;
        }
        long position = exoPlayer.getCurrentPosition();
        if (YtPlayerService.resumePrefs != null) {
            SharedPreferences.Editor edit = YtPlayerService.resumePrefs.edit();
            if (edit != null) {
                // Keeps positions only from 10 s up to 15 s before the end. With a duration of
                // 600000 ms, 5000 removes the entry, 300000 is saved and 590000 (past 585000)
                // removes it, so such videos start from 0 next time.
                if (position >= 10000 && position <= duration - 15000) {
                    edit.putLong(videoId, position);
                } else {
                    edit.remove(videoId);
                }
                // apply commits in memory and writes to disk in the background, so calling this on
                // every switch does not block.
                edit.apply();
            }
        }
    }

    /**
     * Java-serializes the list and returns Base64 with flag 0, Android's DEFAULT mode, which wraps
     * lines. Any element that is not Serializable makes writeObject throw an IOException.
     */
    public String encodeList(List list) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(list);
        objectOutputStream.flush();
        String encodeToString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        Objects.requireNonNull(encodeToString);
        return encodeToString;
    }


    /**
     * More than 3000 ms into the video, or with empty history, restarts the current video from 0.
     * Otherwise it pops the newest history id and loads it with flags 2, so the video being left
     * is not pushed back.
     */
    public void playPrevious() {
        ExoPlayer exoPlayer = YtPlayerService.player;
        if (exoPlayer == null) {
            return;
        }
        if (exoPlayer.getCurrentPosition() > 3000 || YtPlayerService.defaultCallback.isEmpty()) {
            exoPlayer.seekTo(0);
            return;
        }
        loadVideo(this, (String) YtPlayerService.defaultCallback.removeLast(), 2);
    }


}
