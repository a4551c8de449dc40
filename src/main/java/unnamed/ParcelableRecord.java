/*
 * Parcelable record with five final fields, serialized field by field with numbered entries 1–5.
 * Instances are read back through the shared ParcelCreator created with index 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableRecord extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new ParcelCreator(2);
    public final int count;
    public final long durationMillis;
    public final boolean enabled;
    public final String name;
    public final int versionCode;

    public ParcelableRecord(int versionCode, String name, long durationMillis, int count, boolean enabled) {
        this.versionCode = versionCode;
        this.name = name;
        this.durationMillis = durationMillis;
        this.count = count;
        this.enabled = enabled;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = bo3.beginHeader(parcel, 20293);
        // Each fixed-size field is preceded by a short header giving its field number and byte
        // size: 4 for the ints and the boolean, 8 for the long.
        bo3.writeShortHeader(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        // The string field, number 2, is written by writeString instead of a manual header.
        bo3.writeString(parcel, 2, this.name);
        bo3.writeShortHeader(parcel, 3, 8);
        parcel.writeLong(this.durationMillis);
        bo3.writeShortHeader(parcel, 4, 4);
        parcel.writeInt(this.count);
        bo3.writeShortHeader(parcel, 5, 4);
        // The boolean is stored as an int, 1 for true and 0 for false.
        parcel.writeInt(this.enabled ? 1 : 0);
        // The header value from beginHeader is passed back here to close the block opened at the
        // start.
        bo3.finishHeader(parcel, header);
    }
}
