/*
 * Rebuilds a ModuleInstallIntentResponse from a parcel in SafeParcelable layout, reading field
 * headers until the end offset that validateObjectHeader returns and then checking with
 * ensureAtEnd that reading stopped exactly there. newArray supplies typed arrays of the response.
 */
package app.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ModuleInstallIntentResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int header = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null when field 1 is absent, and the response is then built with a null
        // PendingIntent.
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < header) {
            int header2 = SafeParcelReader.readHeader(parcel);
            // Only field id 1 is read, through PendingIntent.CREATOR; any other id goes to skipUnknownField.
            switch (SafeParcelReader.getFieldId(header2)) {
                case 1:
                    pendingIntent = (PendingIntent) SafeParcelReader.createParcelable(parcel, header2, PendingIntent.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header2);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, header);
        return new ModuleInstallIntentResponse(pendingIntent);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ModuleInstallIntentResponse[i];
    }
}
