/*
 * A subclass that adds nothing to PhotoHolder, so it binds exactly as PhotoHolder does.
 */
package holder;

import android.view.View;

/**
 * A photo cell of the folder view (ThreeColumnLayout).
 */
public class MonthPhotoHolder extends PhotoHolder {

    public MonthPhotoHolder(View itemView) {
        super(itemView);
    }
}
