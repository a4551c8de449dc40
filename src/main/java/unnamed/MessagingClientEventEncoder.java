/*
 * Encodes a ClientEventHolder by adding its event under one descriptor named
 * "messagingClientEvent", tagged with FieldTagImpl(1), which is built once when the class loads.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class MessagingClientEventEncoder implements ValueEncoder {
    public static final MessagingClientEventEncoder INSTANCE = new MessagingClientEventEncoder();
    public static final FieldInfo DESCRIPTOR;

    static {
        HashMap tags = Strings.mapOf(FieldTag.class, new FieldTagImpl(1));
        DESCRIPTOR = new FieldInfo("messagingClientEvent", Strings.freeze(tags));
    }

    @Override // unnamed.ValueEncoder
    public final void encode(Object value, Object target) throws IOException {
        ((EncoderContext) target).add(DESCRIPTOR, ((ClientEventHolder) value).event);
    }
}
