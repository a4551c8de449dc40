/*
 * Parcelable value carrying an optional ComplianceInfo and a boolean flag, written into a Parcel
 * as a header-framed object with two numbered fields. The isWritten field changes both
 * serialization and equality: equals and hashCode include it, while toString shows only
 * complianceOptions. DEFAULT is the shared instance with no compliance info and both booleans
 * false. CREATOR is the shared IndexedCreator entry used to read it back.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ApiMetadata extends ParcelableBase {
    public static final ApiMetadata DEFAULT;
    public static final Parcelable.Creator<ApiMetadata> CREATOR = IndexedCreator.API_METADATA;

    public final ComplianceInfo complianceOptions;
    public final boolean hasFlag;
    // When set, writeToParcel rewinds the parcel by 4 bytes instead of writing the object.
    public boolean isWritten;

    static {
        ApiMetadata apiMetadata = new ApiMetadata(null, false);
        apiMetadata.isWritten = false;
        DEFAULT = apiMetadata;
    }

    public ApiMetadata(ComplianceInfo complianceOptions, boolean hasFlag) {
        this.complianceOptions = complianceOptions;
        this.hasFlag = hasFlag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ApiMetadata) {
            ApiMetadata apiMetadata = (ApiMetadata) obj;
            // Two instances built with the same constructor arguments are still unequal when only
            // one of them has isWritten set.
            if (EqualityUtil.equal(this.complianceOptions, apiMetadata.complianceOptions) && this.isWritten == apiMetadata.isWritten && this.hasFlag == apiMetadata.hasFlag) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object[] objArr = new Object[3];
        objArr[0] = this.complianceOptions;
        objArr[1] = this.isWritten;
        objArr[2] = this.hasFlag;
        return Arrays.hashCode(objArr);
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.complianceOptions);
        StringBuilder sb = new StringBuilder(valueOf.length() + 31);
        sb.append("ApiMetadata(complianceOptions=");
        sb.append(valueOf);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The rewind moves the position back 4 bytes and shrinks the data size by 4, so the int
        // just before the position is dropped and nothing of this object is written.
        if (this.isWritten) {
            parcel.setDataPosition(parcel.dataPosition() - 4);
            parcel.setDataSize(parcel.dataSize() - 4);
            return;
        }
        // Marker written ahead of the object header.
        parcel.writeInt(-204102970);
        // The value returned by beginHeader must be passed to finishHeader after the last field,
        // so both fields are written between these two calls.
        int beginHeader = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeParcelable(parcel, 1, this.complianceOptions, i);
        // Field 2 gets a short header declaring 4 bytes, matching the single int that follows;
        // true is stored as 1 and false as 0.
        ParcelWriter.writeShortHeader(parcel, 2, 4);
        parcel.writeInt(this.hasFlag ? 1 : 0);
        ParcelWriter.finishHeader(parcel, beginHeader);
    }
}
