/*
 * Runs in the background to extract stream info for one video. It logs the time elapsed since
 * startMillis along with the quality keys. It posts the outcome to the service's main handler, as
 * ExtractResult kind 0 with the info, or kind 1 with the error.
 */
package unnamed;

import android.util.Log;

import com.landebex.lafz.YtPlayerService;

public final class StreamExtractTask implements Runnable {
    public final String videoId;
    public final long startMillis;

    public StreamExtractTask(String videoId, long startMillis) {
        this.videoId = videoId;
        this.startMillis = startMillis;
    }

    @Override
    public final void run() {
      try {
          VideoInfo info = YouTubeExtractor.INSTANCE.getStreamInfo(videoId);
          long elapsed = System.currentTimeMillis() - startMillis;
          Log.i("LafzYt", "streams for " + videoId + " in " + elapsed + " ms: " + info.qualities.keySet());
          // The result is posted to the main handler instead of being handled on this worker
          // thread.
          YtPlayerService.mainHandler.post(new ExtractResult(0, videoId, info));

          PlaybackController controller = YtPlayerService.controller;
          // This call runs after the success post. If it throws, the catch below still posts a
          // kind-1 result after the kind-0 one.
          PlaybackController.fetchSkipSegments(videoId);
      } catch (Throwable error) {
          Log.e("LafzYt", "extract failed for " + videoId, error);
          YtPlayerService.mainHandler.post(new ExtractResult(1, videoId, error));
      }
   }
}
