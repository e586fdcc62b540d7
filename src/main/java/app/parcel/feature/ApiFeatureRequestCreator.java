package app.parcel.feature;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import java.util.ArrayList;

/**
 * {@link Parcelable.Creator} for {@link ApiFeatureRequest}
 */
public final class ApiFeatureRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ArrayList featureList = null;
        String fieldFourText = null;
        String fieldThreeText = null;
        boolean flag = false;
        // validateObjectHeader yields the end position of this object; fields are read until dataPosition reaches it.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // Fields are keyed by id, so their order does not matter; an unknown id is skipped by
            // skipUnknownField and parsing continues.
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    featureList = SafeParcelReader.createTypedList(parcel, readHeader, Feature.CREATOR);
                    break;
                case 2:
                    flag = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 3:
                    fieldThreeText = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    fieldFourText = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Fields that never appear keep the values set above: null list and strings, false flag.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Arguments follow field ids 1, 2, 3, 4.
        return new ApiFeatureRequest(featureList, flag, fieldThreeText, fieldFourText);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ApiFeatureRequest[i];
    }
}
