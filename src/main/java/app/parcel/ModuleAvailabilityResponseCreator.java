/*
 * Rebuilds a ModuleAvailabilityResponse from a parcel in SafeParcelable layout.
 * validateObjectHeader gives the end offset of the object, the loop reads one field header at a
 * time up to that offset, and ensureAtEnd checks that reading stopped exactly there. Fields may
 * come in any order, and a field that never appears keeps its default: false for the boolean and 0
 * for the int. newArray supplies typed arrays of the response.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ModuleAvailabilityResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        boolean zBoolean = false;
        int i = 0;
        int header = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < header) {
            int header2 = SafeParcelReader.readHeader(parcel);
            // Field id 1 is the boolean and id 2 the int; any other id goes to skipUnknownField.
            switch (SafeParcelReader.getFieldId(header2)) {
                case 1:
                    zBoolean = SafeParcelReader.readBoolean(parcel, header2);
                    break;
                case 2:
                    i = SafeParcelReader.readInt(parcel, header2);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header2);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, header);
        return new ModuleAvailabilityResponse(zBoolean, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ModuleAvailabilityResponse[i];
    }
}
