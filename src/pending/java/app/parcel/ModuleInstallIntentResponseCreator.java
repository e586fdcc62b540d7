package app.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;

import I1.a_2;

public final class ModuleInstallIntentResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int header = a_2.L(parcel);
        // Stays null if the parcel carries no field with id 1.
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < header) {
            int header2 = a_2.C(parcel);
            // Only field id 1 is read, through PendingIntent.CREATOR; any other id goes to a_2.K.
            switch (a_2.v(header2)) {
                case 1:
                    pendingIntent = (PendingIntent) a_2.o(parcel, header2, PendingIntent.CREATOR);
                    break;
                default:
                    a_2.K(parcel, header2);
                    break;
            }
        }
        a_2.u(parcel, header);
        return new ModuleInstallIntentResponse(pendingIntent);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ModuleInstallIntentResponse[i];
    }
}
