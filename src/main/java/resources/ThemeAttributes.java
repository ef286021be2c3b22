/*
 * Looks up attribute values in a context's theme, with variants that log a warning naming the
 * component when the theme lacks the attribute. Callers still get null in that case and must
 * handle it.
 */
package resources;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

/**
 * Resolves attributes against a theme.
 */
public final class ThemeAttributes {

    private static final String TAG = "ThemeAttributes";

    private ThemeAttributes() {
    }

    /**
     * @return the attribute's value in the context's theme, or null if the theme does not set it
     */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so an attribute pointing at another resource yields
        // that resource's final value rather than the reference.
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    /**
     * Same as {@link #resolve}, and logs that the named component needs the attribute when the
     * theme does not set it.
     */
    public static TypedValue resolveNamed(Context context, int attr, String component) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            Log.w(TAG, component + " requires a value for the attribute 0x"
                    + Integer.toHexString(attr) + " in its theme");
        }
        return value;
    }

    /**
     * Resolves against the view's theme, naming the view's class when the attribute is not set.
     */
    public static TypedValue resolveForView(View view, int attr) {
        // getCanonicalName is null for anonymous and local classes, and the warning then names
        // null instead of the view's class.
        return resolveNamed(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
