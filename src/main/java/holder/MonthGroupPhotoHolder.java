/*
 * A subclass that adds nothing to PhotoHolder, so it binds exactly as PhotoHolder does.
 */
package holder;

import android.view.View;

/**
 * A photo cell of the day view (TwoColumnLayout).
 */
public class MonthGroupPhotoHolder extends PhotoHolder {

    public MonthGroupPhotoHolder(View itemView) {
        super(itemView);
    }
}
