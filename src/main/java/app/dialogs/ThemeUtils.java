package app.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

class ThemeUtils {
    // 获取颜色
    static int getColor(Context context, int colorRes) {
        return androidx.core.content.ContextCompat.getColor(context, colorRes);
    }

    // 获取色彩值
    static int getPrimaryColor(Context context) {

        // You must have already set the colorPrimary (in your APP's theme)
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Passing true follows attribute references to the final value. The boolean result is
        // ignored, so a theme without colorPrimary is not detected here.
        theme.resolveAttribute(AttrRes.colorPrimary, typedValue, true);
        return typedValue.data;
    }
}
