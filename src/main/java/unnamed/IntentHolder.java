/*
 * Pairs an Intent with a ResponseCallback that is created new for each holder.
 */
package unnamed;

import android.content.Intent;

public final class IntentHolder {
  public final Intent intent;
  public final ResponseCallback holder = new ResponseCallback();

  public IntentHolder(Intent intent) {
    this.intent = intent;
  }
}
