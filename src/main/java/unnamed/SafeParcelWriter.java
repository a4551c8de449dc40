/*
 * Writes fields into a Parcel as id-tagged records. Each writer skips a null value and leaves no
 * record. Otherwise it calls beginHeader, writes the payload, and passes the returned position to
 * finishHeader, which patches in the length.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class SafeParcelWriter {

    public static void writeBundle(Parcel parcel, int id, Bundle value) {

        if (value == null) return;
        final int size = beginHeader(parcel, id);
        parcel.writeBundle(value);
        finishHeader(parcel, size);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {

        if (value == null) return;
        int size = beginHeader(parcel, id);
        value.writeToParcel(parcel, flags);
        finishHeader(parcel, size);
    }

    public static void writeString(Parcel parcel, int id, String value) {

        if (value == null) return;
        final int size = beginHeader(parcel, id);
        parcel.writeString(value);
        finishHeader(parcel, size);
    }

    public static void writeParcelableArray(Parcel parcel, int id, Parcelable[] values, final int flags) {

        if (values == null) return;
        final int size = beginHeader(parcel, id);
        final int length = values.length;
        // After the count, each element is written as 0 for null, or as a 1 that is later
        // overwritten with the element's byte length.
        parcel.writeInt(length);

        for (int i = 0; i < length; i++) {

            Parcelable item = values[i];
            int endPosition;
            
            if (item == null) parcel.writeInt(0);
            else {
                int lengthPosition = parcel.dataPosition();
                parcel.writeInt(1);
                int startPosition = parcel.dataPosition();
                item.writeToParcel(parcel, flags);
                endPosition = parcel.dataPosition();
                // Jumping back to overwrite the placeholder and then forward to endPosition keeps
                // the element bytes intact and leaves the cursor at their end.
                parcel.setDataPosition(lengthPosition);
                parcel.writeInt(endPosition - startPosition);
                parcel.setDataPosition(endPosition);
            }
        }

        finishHeader(parcel, size);
    }

    public static void writeParcelableList(Parcel parcel, int id, List values) {

        if (values == null) return;
        int size = beginHeader(parcel, id);
        int length = values.size();
        parcel.writeInt(length);

        for (int i = 0; i < length; i++) {

            Parcelable item = (Parcelable) values.get(i);
            int pos;
            
            if (item == null) parcel.writeInt(0);
            else {
                int thisPosition = parcel.dataPosition();
                parcel.writeInt(1);
                final int otherPosition = parcel.dataPosition();
                // List elements are always written with flags 0, unlike the array writer.
                item.writeToParcel(parcel, 0);
                pos = parcel.dataPosition();
                parcel.setDataPosition(thisPosition);
                parcel.writeInt(pos - otherPosition);
                parcel.setDataPosition(pos);
            }
        }

        finishHeader(parcel, size);
    }

    /**
     * The id occupies the low 16 bits and the length the high 16; id 5 with length 4 gives
     * 0x00040005.
     */
    public static void writeShortHeader(Parcel parcel, int id, int length) { parcel.writeInt(id | length << 16); }

    public static int beginHeader(Parcel parcel, int id) {

        // Setting all sixteen high bits marks a long header whose length follows in the
        // placeholder int; the returned position is where the payload begins.
        parcel.writeInt(id | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishHeader(Parcel parcel, final int start) {

        // A 12-byte payload started at position 8 writes 12 at position 4, then the cursor returns
        // to 20 so later writes append.
        int position = parcel.dataPosition();
        int length = position - start;
        parcel.setDataPosition(start - 4);
        parcel.writeInt(length);
        parcel.setDataPosition(position);
    }
}
