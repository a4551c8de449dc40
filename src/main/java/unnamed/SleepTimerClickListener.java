/*
 * Handles a sleep-timer dialog choice. It looks up the minutes for the tapped item, cancels any
 * pending release task on the service's main handler, and schedules it again for a positive
 * choice. A toast shows the option's label for any nonzero choice. All timer state lives in static
 * fields of YtPlayerService, so the latest click replaces earlier ones.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import com.landebex.lafz.YtPlayerActivity;
import com.landebex.lafz.YtPlayerService;

import java.util.ArrayList;
import java.util.Locale;

public final class SleepTimerClickListener implements DialogInterface.OnClickListener {
    public final YtPlayerActivity activity;
    public final int[] delaysMinutes;
    public final ArrayList labels;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // delaysMinutes and labels are parallel, indexed by the dialog item's position.
        int minutes = this.delaysMinutes[which];
        Handler handler = YtPlayerService.mainHandler;
        PlaybackTask runnable = YtPlayerService.releaseTask;
        // Removing first means picking again replaces the timer instead of stacking a second one.
        handler.removeCallbacks(runnable);
        YtPlayerService.lastPosition = 0L;
        // Negative minutes turn resumeEnabled on; zero or positive turn it off.
        YtPlayerService.resumeEnabled = minutes < 0;
        if (minutes > 0) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long delayMillis = minutes * 60000L;
            // Stores the absolute elapsedRealtime deadline: 15 minutes picked at 1,000,000 ms
            // gives 1,900,000.
            YtPlayerService.lastPosition = elapsedRealtime + delayMillis;
            handler.postDelayed(runnable, delayMillis);
        }
        if (this.delaysMinutes[which] != 0) {
            String lowerCase = ((String) this.labels.get(which)).toLowerCase(Locale.ROOT);
            lowerCase.getClass();
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, "Video will pause: ".concat(lowerCase), 0).show();
        }
    }

    public SleepTimerClickListener(int[] iArr, YtPlayerActivity ytPlayerActivity, ArrayList arrayList) {
        this.delaysMinutes = iArr;
        this.activity = ytPlayerActivity;
        this.labels = arrayList;
    }
}
