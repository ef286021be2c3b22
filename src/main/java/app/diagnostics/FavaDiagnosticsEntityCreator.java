package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read until the position reaches end. Their order in the parcel does not
        // matter, and a repeated id overwrites the earlier value.
        int end = SafeParcelReader.J(parcel);
        // Fields missing from the parcel keep these defaults: 0, null and 0.
        int firstValue = 0;
        String stringValue = null;
        int secondValue = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.C(parcel);
            int fieldId = SafeParcelReader.v(header);
            if (fieldId == 1) {
                firstValue = SafeParcelReader.E(parcel, header);
            } else if (fieldId == 2) {
                stringValue = SafeParcelReader.p(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.I(parcel, header);
            } else {
                secondValue = SafeParcelReader.E(parcel, header);
            }
        }
        SafeParcelReader.u(parcel, end);
        return new FavaDiagnosticsEntity(firstValue, stringValue, secondValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FavaDiagnosticsEntity[size];
    }
}
