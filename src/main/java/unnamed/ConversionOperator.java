/*
 * Wraps one of five JavaToJSONConverters functions as a UnaryOperator. The function is chosen once
 * through selector, and apply passes its argument straight to it.
 */
package unnamed;

import java.util.function.UnaryOperator;

import org.mozilla.javascript.JavaToJSONConverters;

public final class ConversionOperator implements UnaryOperator {
    public final int selector;

    public ConversionOperator(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(Object object) {
        // Selectors 0 to 3 each map to a fixed converter. Any other value, including a negative
        // one, falls through to c.
        switch (this.selector) {
            case 0:
                return JavaToJSONConverters.e(object);
            case 1:
                return JavaToJSONConverters.d(object);
            case 2:
                return JavaToJSONConverters.a(object);
            case 3:
                return JavaToJSONConverters.b(object);
            default:
                return JavaToJSONConverters.c(object);
        }
    }
}
