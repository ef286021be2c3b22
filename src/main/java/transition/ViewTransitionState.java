/*
 * Mutable holder for one view's transition duration, start offsets and start scales.
 */
package transition;

import android.view.View;

public class ViewTransitionState {
    public int duration = 600;
    public int startX;
    public int startY;
    public float scaleFromX;
    public float scaleFromY;
    public View view;
}
