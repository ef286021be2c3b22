/*
 * Checks that ImageTransition prepares a transition from a Bundle of prefixed extras.
 * prepareTransition loads the image file into the view. At pre-draw the start offset and scale are
 * worked out against the view's place on screen, and the animation then returns the view to its
 * own position and size.
 */
package transition;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageTransitionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void preparesAndPlaysATransitionFromABundle() throws Exception {
        File image = folder.newFile("thumb.png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", image);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 200);
        params.leftMargin = 40;
        activity.setContentView(view, params);
        // Lets the pending layout pass run so the view is 400 by 200 and sits 40 pixels in before
        // the transition is prepared.
        shadowOf(Looper.getMainLooper()).idle();
        String app = activity.getPackageName();
        Bundle args = new Bundle();
        args.putString(app + TransitionInfo.EXTRA_IMAGE_PATH, image.getPath());
        args.putInt(app + TransitionInfo.EXTRA_LEFT, 100);
        args.putInt(app + TransitionInfo.EXTRA_TOP, 500);
        args.putInt(app + TransitionInfo.EXTRA_WIDTH, 200);
        args.putInt(app + TransitionInfo.EXTRA_HEIGHT, 50);
        // These are static and shared by every test in the class loader, so they are set just
        // before the call; the width-4 check then shows the bitmap came from the file.
        ImageTransition.cachedBitmapRef = null;
        ImageTransition.cacheReady = true;

        ViewTransitionState state = ImageTransition.prepareTransition(activity, view, args, null, 300, new LinearInterpolator());
        assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The state's start values are read only after this pre-draw, once the view's place on
        // screen is known.
        view.getViewTreeObserver().dispatchOnPreDraw();

        // The start offset is the source rectangle's corner less the view's: with the view at x =
        // 40 the view starts 60 pixels right.
        assertEquals(100 - location[0], state.startX);
        assertEquals(500 - location[1], state.startY);
        // Source size over view size: 200 / 400 = 0.5 across and 50 / 200 = 0.25 down.
        assertEquals(0.5f, state.scaleFromX, 0.001f);
        assertEquals(0.25f, state.scaleFromY, 0.001f);
        assertEquals(0.5f, view.getScaleX(), 0.001f);

        // One second is well past the 300 ms duration, so the animation has ended at scale 1 with
        // no translation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, view.getScaleX(), 0.001f);
        assertEquals(0f, view.getTranslationX(), 0.001f);
    }
}
