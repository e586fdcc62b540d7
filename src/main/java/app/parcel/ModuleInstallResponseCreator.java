/*
 * Rebuilds a ModuleInstallResponse from a parcel in SafeParcelable layout, reading field headers
 * until the end offset from validateObjectHeader and then checking the position with ensureAtEnd.
 * newArray supplies typed arrays of the response.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ModuleInstallResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = 0;
        boolean zBoolean = false;
        int header = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < header) {
            int header2 = SafeParcelReader.readHeader(parcel);
            // Field id 1 fills the int and id 2 the boolean, the reverse of the availability
            // response; any other id is skipped.
            switch (SafeParcelReader.getFieldId(header2)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, header2);
                    break;
                case 2:
                    zBoolean = SafeParcelReader.readBoolean(parcel, header2);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header2);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, header);
        // Missing fields keep their defaults, 0 and false.
        return new ModuleInstallResponse(i, zBoolean);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ModuleInstallResponse[i];
    }
}
