/*
 * Looks up the java.util.logging Logger for a class name on first use and caches it in a volatile
 * field.
 */
package unnamed;

import java.util.logging.Logger;

public final class LazyLogger {
    public volatile Logger logger;
    public final Object lock = new Object();
    public final String name;

    public LazyLogger(Class cls) {
        this.name = cls.getName();
    }

    public final Logger getLogger() {
        Logger logger = this.logger;
        if (logger != null) {
            return logger;
        }
        synchronized (this.lock) {
            // Checked again under the lock so racing first calls write the field once.
            if (this.logger == null) {
                return this.logger = Logger.getLogger(this.name);
            }
            return this.logger;
        }
    }
}
