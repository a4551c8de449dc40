/*
 * Builds a message from a template and arguments, tolerating null arguments and arguments whose
 * toString throws.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MessageTemplate {
    // Replaces each "%s" in order with the next argument; arguments left over are appended in brackets.
    public static String formatTemplate(String str, Object... objArr) {
        int length = objArr.length;
        // This first pass overwrites each slot of the caller's array with that argument's string
        // form.
        for (int i = 0; i < length; i++) {
            String str2;
            Object obj = objArr[i];
            if (obj == null) {
                str2 = "null";
            } else {
                try {
                    str2 = obj.toString();
                } catch (Exception e) {
                    // When toString throws, the class name and identity hash stand in for the
                    // value, and the failure is logged as a warning rather than rethrown.
                    String str3 = StringConcat.concat(obj.getClass().getName(), "@", Integer.toHexString(System.identityHashCode(obj)));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(str3), e);
                    str2 = StringConcat.concat("<", str3, " threw ", e.getClass().getName(), ">");
                }
            }
            objArr[i] = str2;
        }
        // The initial capacity allows about 16 characters per argument on top of the template
        // length.
        StringBuilder sb = new StringBuilder((objArr.length * 16) + str.length());
        int i2 = 0;
        int i3 = 0;
        int length2;
        while (true) {
            length2 = objArr.length;
            if (i2 >= length2) {
                break;
            }
            // Example: template "a%sb" with arguments x and y appends "a" and "x", finds no
            // further "%s", adds the tail "b", then brackets y, giving "axb [y]".
            int indexOf = str.indexOf("%s", i3);
            if (indexOf == -1) {
                break;
            }
            sb.append(str, i3, indexOf);
            sb.append(objArr[i2]);
            i3 = indexOf + 2;
            i2++;
        }
        sb.append(str, i3, str.length());
        if (i2 < length2) {
            sb.append(" [");
            sb.append(objArr[i2]);
            for (int i4 = i2 + 1; i4 < objArr.length; i4++) {
                sb.append(", ");
                sb.append(objArr[i4]);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
