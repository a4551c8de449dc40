/*
 * Formats a template by replacing each %s in turn with the string form of the next argument, and
 * does not fail on a bad argument: null becomes "null", and a toString that throws is logged and
 * replaced by a marker naming the object and the exception class.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LenientFormat {
    public static String lenientFormat(String template, Object... args) {
        int i = 0;
        while (true) {
            int length = args.length;
            if (i < length) {
                // Each argument is replaced in args by its string form before formatting, so an
                // array passed in directly is changed as well.
                Object arg = args[i];
                if (arg == null) {
                    args[i] = "null";
                } else {
                    try {
                        arg = arg.toString();
                    } catch (Exception e) {
                        // Class name plus hexadecimal identity hash, built without calling any
                        // method of the object whose toString failed.
                        String identity = arg.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(arg));
                        Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(identity), (Throwable) e);
                        arg = rl1.n("<", identity, " threw ", e.getClass().getName(), ">");
                    }
                    args[i] = arg;
                }
                i++;
            } else {
                StringBuilder sb = new StringBuilder(length * 16 + template.length());
                int argIndex = 0;
                int start = 0;
                while (true) {
                    int length2 = args.length;
                    if (argIndex >= length2) {
                        break;
                    }
                    // Only the literal %s is a placeholder, and scanning stops once the arguments
                    // run out, so lenientFormat("a %s b %s", 1) gives "a 1 b %s".
                    int indexOf = template.indexOf("%s", start);
                    if (indexOf == -1) {
                        break;
                    }
                    sb.append((CharSequence) template, start, indexOf);
                    sb.append(args[argIndex]);
                    argIndex++;
                    start = indexOf + 2;
                }
                sb.append((CharSequence) template, start, template.length());
                // Arguments without a placeholder are appended in square brackets
                if (argIndex < args.length) {
                    sb.append(" [");
                    // e.g. lenientFormat("x %s", 1, 2) gives "x 1 [2]".
                    sb.append(args[argIndex]);
                    for (int j = argIndex + 1; j < args.length; j++) {
                        sb.append(", ");
                        sb.append(args[j]);
                    }
                    sb.append(']');
                }
                return sb.toString();
            }
        }
    }
}
