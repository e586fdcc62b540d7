/*
 * Rebuilds a ModuleInstallStatusUpdate from a parcel in SafeParcelable layout. Field headers are
 * read one at a time until the end offset from validateObjectHeader, each value is stored by its
 * field id whatever order the ids arrive in, and ensureAtEnd then checks that reading stopped
 * exactly at that offset. newArray supplies typed arrays of the update.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ModuleInstallStatusUpdateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = 0;
        // The two Long fields stay null unless their ids appear, while the int fields default to
        // 0.
        Long longObject = null;
        int header = SafeParcelReader.validateObjectHeader(parcel);
        int i2 = 0;
        Long longObject2 = null;
        int i3 = 0;
        while (parcel.dataPosition() < header) {
            int header2 = SafeParcelReader.readHeader(parcel);
            // Ids 1 to 5 fill i3, i2, longObject2, longObject and i, and the constructor takes
            // them in that id order; any other id goes to skipUnknownField.
            switch (SafeParcelReader.getFieldId(header2)) {
                case 1:
                    i3 = SafeParcelReader.readInt(parcel, header2);
                    break;
                case 2:
                    i2 = SafeParcelReader.readInt(parcel, header2);
                    break;
                case 3:
                    longObject2 = SafeParcelReader.readLongObject(parcel, header2);
                    break;
                case 4:
                    longObject = SafeParcelReader.readLongObject(parcel, header2);
                    break;
                case 5:
                    i = SafeParcelReader.readInt(parcel, header2);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header2);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, header);
        // Values are passed in field id order, 1 through 5, not in the order they were declared
        // here.
        return new ModuleInstallStatusUpdate(i3, i2, longObject2, longObject, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ModuleInstallStatusUpdate[i];
    }
}
