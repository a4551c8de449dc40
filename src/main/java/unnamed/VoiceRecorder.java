package unnamed;

import android.media.MediaRecorder;

/** The voice recording in progress, and the file the last one was written to. */
public final class VoiceRecorder {
    public static MediaRecorder recorder;
    public static String outputPath;
}
