/*
 * Abstract ContextWrapper base whose constructor hands ContextWrapper a null base context.
 */
package unnamed;

import android.content.ContextWrapper;

public abstract class BaseContextWrapper extends ContextWrapper {
        public static final Object PLACEHOLDER = null;
        protected BaseContextWrapper() {super(null);}
}
