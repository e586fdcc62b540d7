package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;

import I1.a_2;

public final class ModuleAvailabilityResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields not present in the parcel keep these defaults, false and 0.
        boolean zBoolean = false;
        int i = 0;
        int header = a_2.L(parcel);
        while (parcel.dataPosition() < header) {
            int header2 = a_2.C(parcel);
            // Field id 1 is the boolean and id 2 the int; any other id goes to a_2.K.
            switch (a_2.v(header2)) {
                case 1:
                    zBoolean = a_2.w(parcel, header2);
                    break;
                case 2:
                    i = a_2.E(parcel, header2);
                    break;
                default:
                    a_2.K(parcel, header2);
                    break;
            }
        }
        a_2.u(parcel, header);
        return new ModuleAvailabilityResponse(zBoolean, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ModuleAvailabilityResponse[i];
    }
}
