/*
 * Returns the given attribute id when the context's theme resolves it to a nonzero resource id,
 * and the fallback otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public abstract class ThemeResolver {
  public static int resolveAttributeOr(Context context, int attributeResId, int fallback) {
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = context.getTheme();
    theme.resolveAttribute(attributeResId, typedValue, true);
    return typedValue.resourceId != 0 ? attributeResId : fallback;
  }
}
