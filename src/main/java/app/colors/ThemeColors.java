package app.colors;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import resources.ThemeAttributes;

/**
 * Describe: theme color tools
 */
public class ThemeColors {

    /**
     * Sets the alpha of a color, scaled by the color's own alpha.
     * @param color color to change
     * @param ratio alpha to apply: {0 - 255}
     * @return color with the new alpha
     */
    public static int withAlpha(int color, int ratio) {
        // Scales the existing alpha rather than replacing it. Alpha 128 with ratio 128 gives 64,
        // and alpha 255 with ratio 128 gives 128.
        ratio = (int) (Color.alpha(color) * ratio / 255d);
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, ratio);
    }

    // Resolves a theme color attribute, or returns defaultColor if it is not set
    public static int getThemeColor(Context context, int theme, int defaultColor) {
        final TypedValue value = ThemeAttributes.resolve(context, theme);
        if (null != value) return resolveColor(context, value);
        return defaultColor;
    }

    /**
     * @param colorRes a colour resource
     */
    public static int getColor(Context context, int colorRes) {
        return androidx.core.content.ContextCompat.getColor(context, colorRes);
    }

    /**
     * The colour a theme attribute gives, or 0 when the theme does not set it.
     */
    public static int resolveColor(Context context, int attr) {
        return getThemeColor(context, attr, 0);
    }

    /**
     * Black over a light colour, white over a dark one.
     */
    public static int getContrastColor(int color) {
        return isLight(color) ? Color.BLACK : Color.WHITE;
    }

    /**
     * Gives the activity's entry in the recent tasks the colour.
     */
    public static void applyTaskDescription(Activity activity, int color) {
        activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, color));
    }

    public static int getColorByName(Context context, int theme, String component) {
        final TypedValue value = ThemeAttributes.resolveNamed(context, theme, component);
        return resolveColor(context, value);
    }

    public static int getViewColor(View view, int theme) {
        return resolveColor(view.getContext(), ThemeAttributes.resolveForView(view, theme));
    }

    // Get the color for themeId from view
    public static int getViewColorOrDefault(View view, int theme, int defaultColor) {
        return getThemeColor(view.getContext(), theme, defaultColor);
    }

    public static ColorStateList getColorStateListOr(Context context, int theme,
                                                     ColorStateList fallback) {
        final TypedValue value = ThemeAttributes.resolve(context, theme);
        ColorStateList result = null;
        if (null != value) result = resolveColorStateList(context, value);
        return null != result ? result : fallback;
    }

    public static ColorStateList getColorStateList(Context context, int theme) {
        final TypedValue value = ThemeAttributes.resolve(context, theme);
        if (null == value) return null;

        // A resource reference wins over inline data. Inline data of 0 gives null rather than a
        // list.
        if (value.resourceId != 0) {
            return androidx.core.content.ContextCompat.getColorStateList(context, value.resourceId);
        } else if (value.data != 0) {
            return ColorStateList.valueOf(value.data);
        }
        return null;
    }

    // Whether the color's luminance is above 0.5
    public static boolean isLight(int color) {
        // Luminance is computed from RGB only, so alpha never changes the result.
        return color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static int overlay(int backdrop, int foreground) {
        // ColorUtils takes the foreground first, so the arguments are swapped to keep backdrop
        // first for callers.
        return androidx.core.graphics.ColorUtils.compositeColors(foreground, backdrop);
    }

    // Composites the foreground, its alpha scaled by opacity, over the backdrop
    public static int fade(int backdrop, int foreground, float opacity) {
        // For example, alpha 200 at opacity 0.5 becomes 100 before compositing.
        foreground = androidx.core.graphics.ColorUtils.setAlphaComponent(foreground, Math.round(Color.alpha(foreground) * opacity));
        return overlay(backdrop, foreground);
    }

    private static int resolveColor(Context context, TypedValue value) {
        // A non-zero resourceId means the attribute points at a color resource. Otherwise data
        // holds the color inline.
        if (value.resourceId != 0) {
            return androidx.core.content.ContextCompat.getColor(context, value.resourceId);
        } else {
            return value.data;
        }
    }

    private static ColorStateList resolveColorStateList(Context context, TypedValue value) {
        return value.resourceId != 0 ? androidx.core.content.ContextCompat.getColorStateList(context, value.resourceId) :
                ColorStateList.valueOf(value.data);
    }

    /**
     * backdrop and foreground are theme attribute ids resolved against the view, not colors.
     */
    public static int blendViewColors(View view, int backdrop, int foreground, float opacity) {
        int backgroundColor = getViewColor(view, backdrop);
        int cardColor = getViewColor(view, foreground);
        return fade(backgroundColor, cardColor, opacity);
    }
}
