/*
 * A long-click listener that always returns true, so every long click counts as handled.
 */
package unnamed;

import android.view.View;

import com.landebex.lafz.YoutubeActivity;

public final class ConsumingLongClickListener implements View.OnLongClickListener {
   @Override
   public final boolean onLongClick(View view) {
      int ignored = YoutubeActivity.ZERO_VALUE;
      return true;
   }
}
