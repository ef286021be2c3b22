package app.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates {@link Feature} objects from their parcelled form.
 */
public final class FeatureCreator implements Parcelable.Creator {
    /**
     * Creates an instance of the parcelable object from its parcelled form.
     * @param parcel the Parcel we read the Feature from.
     * @return a Feature that was written to the Parcel.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end position of this object's data; fields are read until the parcel reaches
        // it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults for fields the parcel lacks: -1 for the long version code, 0 for the int one,
        // null for the name.
        long longVersionCode = -1;
        String name = null;
        int intVersionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    intVersionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    longVersionCode = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped, so parcels written with extra fields still
                    // parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading stopped anywhere other than the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Feature(name, intVersionCode, longVersionCode);
    }

    /**
     * Creates an new array of the parcelable object with the given size.
     * @param size the number of elements in the array
     * @return an array of the Feature.
     */
    @Override
    public final Object[] newArray(int size) {
        return new Feature[size];
    }
}
