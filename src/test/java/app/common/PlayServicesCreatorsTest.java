/*
 * Checks the parcel readers for Feature and FavaDiagnosticsEntity against what the library classes
 * themselves write. It also checks that the Feature reader skips a field it does not know and
 * leaves a field that was never written at its default.
 */
package app.common;

import android.os.Parcel;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.diagnostics.FavaDiagnosticsEntityCreator;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesCreatorsTest {

    /**
     * Writes the parcelable and rewinds to the start, so a reader begins at the first byte, as it
     * would after delivery.
     */
    private static Parcel written(android.os.Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void readWhatTheRealClassesWrite() {
        Feature feature = new Feature("wallpaper", 7, 12L);
        // The copy read back must equal the original built with name, int version 7 and long
        // version 12.
        assertEquals(feature, new FeatureCreator().createFromParcel(written(feature)));
        // Without a long version the int one counts
        Feature old = (Feature) new FeatureCreator().createFromParcel(written(new Feature("old", 3, -1L)));
        assertEquals(3, old.getVersion());

        FavaDiagnosticsEntity entity = (FavaDiagnosticsEntity) new FavaDiagnosticsEntityCreator()
                .createFromParcel(written(new FavaDiagnosticsEntity(1, "ads", 5)));
        assertEquals("ads", entity.zab);
        assertEquals(5, entity.zac);
    }

    @Test
    public void skipUnknownFieldsAndKeepDefaultsForMissingOnes() {
        Parcel parcel = Parcel.obtain();
        // A hand-built safe parcel: finishObjectHeader fills in the length that beginObjectHeader
        // left open, and a reader uses that length to know where the object ends.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 9 is not one the Feature reader knows.
        SafeParcelWriter.writeLong(parcel, 9, 99L);
        // Written after the unknown field, so reading the name shows that the reader stepped over
        // the long.
        SafeParcelWriter.writeString(parcel, 1, "name", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);

        Feature feature = (Feature) new FeatureCreator().createFromParcel(parcel);
        assertEquals("name", feature.getName());
        // No version field was written, so the version stays at 0.
        assertEquals(0, feature.getVersion());
    }
}
