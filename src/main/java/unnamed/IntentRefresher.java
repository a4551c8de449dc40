package unnamed;

import android.content.Intent;

/**
 * Implementations supply both the refresh action and the Intent it uses.
 */
public interface IntentRefresher {
   void refresh();

   Intent getIntent();
}
