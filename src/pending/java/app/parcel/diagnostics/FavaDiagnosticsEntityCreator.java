package app.parcel.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields that never appear keep these values: 0 for the two ints, null for the tag.
        int streaminstall = 0;
        String tag = null;
        int popup = 0;
        // L yields the end position of this object; fields are read until dataPosition reaches it.
        int validateObjectHeader = I1.a_2.L(parcel);
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = I1.a_2.C(parcel);
            // Ids 1 and 3 are ints, 2 a string; an unknown id is skipped by K and parsing
            // continues.
            switch (I1.a_2.v(readHeader)) {
                case 1:
                    streaminstall = I1.a_2.E(parcel, readHeader);
                    break;
                case 2:
                    tag = I1.a_2.p(parcel, readHeader);
                    break;
                case 3:
                    popup = I1.a_2.E(parcel, readHeader);
                    break;
                default:
                    I1.a_2.K(parcel, readHeader);
                    break;
            }
        }
        I1.a_2.u(parcel, validateObjectHeader);
        return new FavaDiagnosticsEntity(streaminstall, tag, popup);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FavaDiagnosticsEntity[i];
    }
}
