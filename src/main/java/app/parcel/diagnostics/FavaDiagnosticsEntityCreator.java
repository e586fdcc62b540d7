/*
 * Rebuilds a FavaDiagnosticsEntity from a safe-parcel stream. The creator reads the object header
 * to find where the object ends. It then walks the field headers, storing fields 1 to 3 in locals,
 * and checks that reading stopped at the end. Only after that does it build the entity from the
 * locals. newArray supplies typed arrays for parcel array reads.
 */
package app.parcel.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // These defaults remain when an id never appears: a missing field 1 or 3 gives 0, and a
        // missing field 2 leaves tag null.
        int streaminstall = 0;
        String tag = null;
        int popup = 0;
        // validateObjectHeader yields the end position of this object; fields are read until dataPosition reaches it.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // Ids 1 and 3 are ints, 2 a string; an unknown id is skipped by skipUnknownField and parsing
            // continues.
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    streaminstall = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    tag = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    popup = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end position taken from the header before the
        // entity is built.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new FavaDiagnosticsEntity(streaminstall, tag, popup);
    }

    @Override
    public final Object[] newArray(int i) {
        // Gives a typed array of the requested length whose slots all start null.
        return new FavaDiagnosticsEntity[i];
    }
}
