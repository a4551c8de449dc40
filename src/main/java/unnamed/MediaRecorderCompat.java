package unnamed;

import android.content.Context;
import android.media.MediaRecorder;

/** From API 31 a MediaRecorder is made with the context it records for. */
public final class MediaRecorderCompat {
    public static MediaRecorder create(Context context) {
        return new MediaRecorder(context);
    }
}
