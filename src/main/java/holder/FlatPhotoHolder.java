/*
 * A subclass that adds nothing to PhotoHolder, so it binds exactly as PhotoHolder does.
 */
package holder;

import android.view.View;

/**
 * A photo cell of the month view (FourColumnLayout).
 */
public class FlatPhotoHolder extends PhotoHolder {

    public FlatPhotoHolder(View itemView) {
        super(itemView);
    }
}
