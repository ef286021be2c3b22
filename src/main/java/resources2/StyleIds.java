/*
 * Holds fixed integer ids for notification text and widget styles as named constants; the private
 * constructor blocks instantiation.
 */
package resources2;

public final class StyleIds {
    private StyleIds() {
    }

    /**
     * As compile-time constants these are inlined into callers, so changing a value means
     * rebuilding those callers.
     */
    public static final int TextAppearance_Compat_Notification = 2131952092;
    public static final int TextAppearance_Compat_Notification_Info = 2131952093;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952095;
    public static final int TextAppearance_Compat_Notification_Time = 2131952098;
    public static final int TextAppearance_Compat_Notification_Title = 2131952100;
    public static final int Widget_Compat_NotificationActionContainer = 2131952459;
    public static final int Widget_Compat_NotificationActionText = 2131952460;
    public static final int Widget_Support_CoordinatorLayout = 2131952769;
}
