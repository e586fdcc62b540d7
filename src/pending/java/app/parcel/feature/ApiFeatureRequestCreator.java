package app.parcel.feature;

import android.os.Parcel;
import android.os.Parcelable;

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
        // L yields the end position of this object; fields are read until dataPosition reaches it.
        int validateObjectHeader = I1.a_2.L(parcel);
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = I1.a_2.C(parcel);
            // Fields are keyed by id, so their order does not matter; an unknown id is skipped by
            // K and parsing continues.
            switch (I1.a_2.v(readHeader)) {
                case 1:
                    featureList = I1.a_2.t(parcel, readHeader, Feature.CREATOR);
                    break;
                case 2:
                    flag = I1.a_2.w(parcel, readHeader);
                    break;
                case 3:
                    fieldThreeText = I1.a_2.p(parcel, readHeader);
                    break;
                case 4:
                    fieldFourText = I1.a_2.p(parcel, readHeader);
                    break;
                default:
                    I1.a_2.K(parcel, readHeader);
                    break;
            }
        }
        // Fields that never appear keep the values set above: null list and strings, false flag.
        I1.a_2.u(parcel, validateObjectHeader);
        // Arguments follow field ids 1, 2, 3, 4.
        return new ApiFeatureRequest(featureList, flag, fieldThreeText, fieldFourText);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ApiFeatureRequest[i];
    }
}
