package unnamed;

import java.util.Locale;

/**
 * Compact counts as YouTube shows them: 999, 1.2K, 15K, 3.4M, 1.1B. One decimal below 10 of a
 * unit, none above; the decimal is cut, not rounded, so 1,299 shows 1.2K.
 */
public final class CountFormat {
    public static String format(long count) {
        if (count < 1000L) return String.valueOf(count);
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        while (value >= 1000.0 && unit < units.length - 1) {
            value /= 1000.0;
            unit++;
        }
        if (value < 10.0) {
            long tenths = (long) (value * 10.0);
            return (tenths % 10L == 0L ? String.valueOf(tenths / 10L) : String.format(Locale.US, "%.1f", tenths / 10.0)) + units[unit];
        }
        return (long) value + units[unit];
    }
}
