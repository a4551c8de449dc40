/*
 * Turns an object into fields of an encoder context, chosen by kind: kind 1 splits a Map.Entry
 * into two fields, its key then its value, and every other kind refuses the object by throwing
 * EncodeFailedException with the value's class name.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements Listener {
    public final int kind;

    public MapEntryEncoder(int i) {
        this.kind = i;
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // obj2 must be a ClassMember in every branch, or the cast throws ClassCastException before
        // anything is written or any message is built.
        switch (this.kind) {
            case 0:
                ClassMember objectEncoderContext = (ClassMember) obj2;
                // getCanonicalName gives null for anonymous and local classes, so such a value's
                // message reads "type null".
                throw new EncodeFailedException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                ClassMember objectEncoderContext2 = (ClassMember) obj2;
                FieldKey keyField = FieldKey.ENTRY_KEY;
                objectEncoderContext2.add(keyField, entry.getKey());
                FieldKey valueField = FieldKey.ENTRY_VALUE;
                objectEncoderContext2.add(valueField, entry.getValue());
                return;
            default:
                ClassMember objectEncoderContext3 = (ClassMember) obj2;
                throw new EncodeFailedException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
    }
}
