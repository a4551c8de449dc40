/*
 * Builds message text without letting a failing toString escape. safeToString renders one argument
 * and falls back to class name and identity hash when toString throws. format substitutes those
 * renderings into successive %s markers and appends leftover arguments in brackets.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LenientToString {
    public static String safeToString(Object obj) {
        if (obj == null) {
            return "null";
        }
        // When toString throws, a warning is logged and a string shaped like
        // <java.lang.Object@1a2b threw java.lang.IllegalStateException> is returned.
        try {
            return obj.toString();
        } catch (Exception e) {
            String name = obj.getClass().getName();
            String identityHashCode = Integer.toHexString(System.identityHashCode(obj));
            // Capacity fits exactly the name, the '@' and the hex hash.
            StringBuilder sb = new StringBuilder(name.length() + 1 + String.valueOf(identityHashCode).length());
            sb.append(name);
            sb.append('@');
            sb.append(identityHashCode);
            String sb2 = sb.toString();
            Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(sb2), e);
            String name2 = e.getClass().getName();
            // 9 is the combined length of "<", " threw " and ">".
            StringBuilder sb4 = new StringBuilder(name2.length() + 9 + sb2.length());
            sb4.append("<");
            sb4.append(sb2);
            sb4.append(" threw ");
            sb4.append(name2);
            sb4.append(">");
            return sb4.toString();
        }
    }

    public static String format(String str, Object... objArr) {
        int i;
        // Reserves about 16 characters per argument, and the builder grows if that is short.
        StringBuilder sb = new StringBuilder(str.length() + objArr.length * 16);
        int i3 = 0;
        int i4 = 0;
        while (true) {
            int length = objArr.length;
            i = length;
            if (i4 >= length) {
                break;
            }
            // The loop stops when either arguments or markers run out, so format("a %s b %s", 1)
            // gives "a 1 b %s".
            int indexOf = str.indexOf("%s", i3);
            if (indexOf == -1) {
                break;
            }
            sb.append((CharSequence) str, i3, indexOf);
            sb.append(safeToString(objArr[i4]));
            i3 = indexOf + 2;
            i4++;
        }
        // Copies the template text after the last substituted marker.
        sb.append((CharSequence) str, i3, str.length());
        // arguments without a placeholder are appended in brackets
        if (i4 < i) {
            // For example, format("x=%s", 1, 2, 3) gives "x=1 [2, 3]".
            String str2 = " [";
            int i5 = i4;
            while (i5 < objArr.length) {
                sb.append(str2);
                sb.append(safeToString(objArr[i5]));
                i5++;
                str2 = ", ";
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
