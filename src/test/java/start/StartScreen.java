/*
 * Launches one activity under Robolectric, with native graphics on a 360x640dp xhdpi screen, and
 * reports what it shows. start resolves the simple class name through find, sets the activity up
 * and runs the main-looper work due in the next three seconds. It then hands the activity to
 * capture for a PNG and the decor view to texts for the visible strings. capture and texts are
 * static and keep no state, so they work on any activity or view tree.
 */
package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start runner: does the host's part and no more. It launches one activity (-Dstart=Name,
 * PhotoDemoActivity by default), lets the main looper settle, writes target/Name.png and prints
 * the texts on screen. Its name keeps it out of the plain test run; the README command names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    /**
     * Tried in this order, and the first package holding a class of that simple name wins; the
     * trailing empty prefix lets the property give a fully qualified name instead.
     */
    private static final String[] PACKAGES = {"me.syvotor.photo.activity.", "me.syvotor.video.wallpaper.",
            "com.dm.wallpaper.board.activities.", "com.zenriro.runtimepermissions.activity.", ""};

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", "");
        if (name.isEmpty()) name = "PhotoDemoActivity";
        // setup runs create, start, postCreate, resume and visible; asSubclass throws
        // ClassCastException when the class found is not an Activity.
        Activity activity = Robolectric.buildActivity(find(name).asSubclass(Activity.class)).setup().get();
        // idleFor advances the main looper's clock three seconds and runs what falls due: a
        // runnable posted with a 2000 ms delay runs before the capture, one posted with 4000 ms
        // does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File png = capture(activity);
        System.out.println("screen: " + png);
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("text: " + text);
        }
    }

    /**
     * A name that no prefix resolves ends in a ClassNotFoundException carrying just that name,
     * which fails the test.
     */
    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** Draws the activity's window into target/SimpleName.png. */
    public static File capture(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out again at exactly the display's pixel size so the tree fills the
        // bitmap; 360dp at xhdpi's 2x density gives 720 pixels across.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; target must already exist or FileOutputStream throws,
        // and activities with the same simple name overwrite one file.
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getAbsoluteFile();
    }

    /** The texts of the shown views under root, toolbar titles included. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE ends the walk for its whole subtree, VISIBLE descendants
        // included.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
            texts.add(((Toolbar) view).getTitle().toString());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only empty texts are dropped; whitespace-only ones stay, and buttons and edit fields
            // count since they are TextViews.
            texts.add(((TextView) view).getText().toString());
        }
        // Not descending into a Toolbar keeps the title from being listed twice through the
        // TextView that draws it, but also leaves out its subtitle, menu and any views placed in
        // it.
        if (view instanceof ViewGroup && !(view instanceof Toolbar)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
