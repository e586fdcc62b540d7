package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

import I1.a_2;

public final class ModuleInstallResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields not present in the parcel keep 0 and false.
        int i = 0;
        boolean zBoolean = false;
        int header = a_2.L(parcel);
        while (parcel.dataPosition() < header) {
            int header2 = a_2.C(parcel);
            // Here id 1 is the int and id 2 the boolean, the reverse of
            // ModuleAvailabilityResponseCreator.
            switch (a_2.v(header2)) {
                case 1:
                    i = a_2.E(parcel, header2);
                    break;
                case 2:
                    zBoolean = a_2.w(parcel, header2);
                    break;
                default:
                    a_2.K(parcel, header2);
                    break;
            }
        }
        a_2.u(parcel, header);
        return new ModuleInstallResponse(i, zBoolean);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ModuleInstallResponse[i];
    }
}
