package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

import I1.a_2;

public final class ModuleInstallStatusUpdateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Missing fields stay 0 or null, so both Long values may be null.
        int i = 0;
        Long longObject = null;
        int header = a_2.L(parcel);
        int i2 = 0;
        Long longObject2 = null;
        int i3 = 0;
        while (parcel.dataPosition() < header) {
            int header2 = a_2.C(parcel);
            // Ids 1 to 5 fill i3, i2, longObject2, longObject and i, and the constructor takes
            // them in that id order; any other id goes to a_2.K.
            switch (a_2.v(header2)) {
                case 1:
                    i3 = a_2.E(parcel, header2);
                    break;
                case 2:
                    i2 = a_2.E(parcel, header2);
                    break;
                case 3:
                    longObject2 = a_2.H(parcel, header2);
                    break;
                case 4:
                    longObject = a_2.H(parcel, header2);
                    break;
                case 5:
                    i = a_2.E(parcel, header2);
                    break;
                default:
                    a_2.K(parcel, header2);
                    break;
            }
        }
        a_2.u(parcel, header);
        return new ModuleInstallStatusUpdate(i3, i2, longObject2, longObject, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ModuleInstallStatusUpdate[i];
    }
}
