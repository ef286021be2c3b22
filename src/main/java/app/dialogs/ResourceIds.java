/*
 * Defines a table of named int constants with no instances and no behaviour. Most are set inline,
 * but seven md_styled_ entries are blank finals given their values in a static initializer, which
 * limits how they can be used. Declaration order follows ascending value with one exception,
 * action0.
 */
package app.dialogs;

/**
 * Final with only static members, so it can be neither subclassed nor usefully instantiated.
 */
public final class ResourceIds {
    /**
     * From action_bar on, each value is larger than the one above it, apart from action0 and the
     * static-block fields, so a new constant can be placed where its value falls.
     */
    public static final int action_bar = 2131296316;
    public static final int action_bar_activity_content = 2131296317;
    public static final int action_bar_container = 2131296318;
    public static final int action_bar_root = 2131296319;
    public static final int action_bar_spinner = 2131296320;
    public static final int action_bar_subtitle = 2131296321;
    public static final int action_bar_title = 2131296322;
    public static final int action_container = 2131296323;
    public static final int action_context_bar = 2131296324;
    public static final int action_divider = 2131296325;
    public static final int action_image = 2131296326;
    public static final int action_menu_divider = 2131296327;
    public static final int action_menu_presenter = 2131296328;
    public static final int action_mode_bar = 2131296329;
    public static final int action_mode_bar_stub = 2131296330;
    public static final int action_mode_close_button = 2131296331;
    public static final int action_text = 2131296332;
    /**
     * Values are not dense: actions at 2131296334 skips 2131296333 after action_text, so no
     * constant can be worked out as its neighbour's value plus one.
     */
    public static final int actions = 2131296334;
    public static final int activity_chooser_view_content = 2131296335;
    public static final int add = 2131296338;
    public static final int alertTitle = 2131296341;
    public static final int always = 2131296346;
    public static final int beginning = 2131296366;
    public static final int bottom = 2131296369;
    public static final int buttonPanel = 2131296382;
    public static final int cancel_action = 2131296401;
    public static final int center = 2131296406;
    public static final int checkbox = 2131296414;
    public static final int chronometer = 2131296416;
    public static final int circular = 2131296418;
    public static final int collapseActionView = 2131296424;
    public static final int contentPanel = 2131296431;
    public static final int custom = 2131296442;
    public static final int customPanel = 2131296443;
    public static final int decor_content_parent = 2131296450;
    public static final int default_activity_button = 2131296451;
    public static final int disableHome = 2131296463;
    public static final int edit_query = 2131296486;
    public static final int end = 2131296489;
    public static final int end_padder = 2131296491;
    public static final int expand_activities_button = 2131296495;
    public static final int expanded_menu = 2131296497;
    public static final int home = 2131296537;
    public static final int homeAsUp = 2131296538;
    public static final int horizontal = 2131296540;
    public static final int icon = 2131296543;
    public static final int icon_group = 2131296544;
    public static final int ifRoom = 2131296546;
    public static final int image = 2131296549;
    public static final int info = 2131296553;
    public static final int item_touch_helper_previous_elevation = 2131296559;
    /**
     * line1 at 2131296581 is followed directly by line3 at 2131296582, and there is no line2
     * constant, so the numeric suffix says nothing about the value.
     */
    public static final int line1 = 2131296581;
    public static final int line3 = 2131296582;
    public static final int listMode = 2131296584;
    public static final int list_item = 2131296585;
    public static final int main_content = 2131296589;
    /**
     * action0 breaks the ascending order: its 2131296312 is below action_bar's 2131296316. That
     * makes it the smallest value in the class, even though it is declared among the md_ entries.
     */
    public static final int action0 = 2131296312;
    /**
     * The md_ entries from md_buttonDefaultNegative to md_root run without gaps from 2131296615 to
     * 2131296628.
     */
    public static final int md_buttonDefaultNegative = 2131296615;
    public static final int md_buttonDefaultNeutral = 2131296616;
    public static final int md_buttonDefaultPositive = 2131296617;
    public static final int md_content = 2131296618;
    public static final int md_contentListViewFrame = 2131296619;
    public static final int md_contentRecyclerView = 2131296620;
    public static final int md_contentScrollView = 2131296621;
    public static final int md_control = 2131296622;
    public static final int md_customViewFrame = 2131296623;
    public static final int md_icon = 2131296624;
    public static final int md_label = 2131296625;
    public static final int md_minMax = 2131296626;
    public static final int md_promptCheckbox = 2131296627;
    public static final int md_root = 2131296628;
    /**
     * These seven are blank finals rather than compile-time constants because their values come
     * from the static block. They cannot serve as switch case labels, and other classes read the
     * field at run time instead of copying its value.
     */
    public static final int md_styled_dialog_custom_view;
    public static final int md_styled_dialog_description;
    public static final int md_styled_dialog_divider;
    public static final int md_styled_dialog_title;
    public static final int md_styled_header;
    public static final int md_styled_header_color;
    public static final int md_styled_header_pic;
    /**
     * md_title at 2131296636 resumes directly after md_styled_header_pic's 2131296635, so the
     * values from md_buttonDefaultNegative through media_actions at 2131296638 are unbroken.
     */
    public static final int md_title = 2131296636;
    public static final int md_titleFrame = 2131296637;
    public static final int media_actions = 2131296638;
    public static final int middle = 2131296646;
    public static final int multiply = 2131296680;
    public static final int never = 2131296719;
    public static final int none = 2131296724;
    public static final int normal = 2131296725;
    public static final int notification_background = 2131296727;
    public static final int notification_main_column = 2131296728;
    public static final int notification_main_column_container = 2131296729;
    public static final int parentPanel = 2131296743;
    public static final int progress_circular = 2131296760;
    public static final int progress_horizontal = 2131296761;
    public static final int radio = 2131296763;
    public static final int right_icon = 2131296776;
    public static final int right_side = 2131296777;
    public static final int screen = 2131296787;
    public static final int scrollIndicatorDown = 2131296789;
    public static final int scrollIndicatorUp = 2131296790;
    public static final int scrollView = 2131296791;
    public static final int search_badge = 2131296795;
    public static final int search_bar = 2131296796;
    public static final int search_button = 2131296799;
    public static final int search_close_btn = 2131296800;
    public static final int search_edit_frame = 2131296801;
    public static final int search_go_btn = 2131296802;
    public static final int search_mag_icon = 2131296803;
    /**
     * search_src_text at 2131296806 skips 2131296805, and search_voice_btn after it jumps to
     * 2131296820.
     */
    public static final int search_plate = 2131296804;
    public static final int search_src_text = 2131296806;
    public static final int search_voice_btn = 2131296820;
    public static final int select_dialog_listview = 2131296821;
    public static final int shortcut = 2131296834;
    public static final int showCustom = 2131296835;
    public static final int showHome = 2131296836;
    public static final int showTitle = 2131296837;
    public static final int spacer = 2131296849;
    public static final int split_action_bar = 2131296853;
    public static final int src_atop = 2131296858;
    public static final int src_in = 2131296859;
    public static final int src_over = 2131296860;
    public static final int start = 2131296862;
    public static final int status_bar_latest_event_content = 2131296868;
    public static final int submenuarrow = 2131296871;
    public static final int submit_area = 2131296872;
    public static final int tabMode = 2131296877;
    public static final int text = 2131296891;
    public static final int text2 = 2131296892;
    public static final int textSpacerNoButtons = 2131296894;
    public static final int textSpacerNoTitle = 2131296895;
    public static final int time = 2131296908;
    public static final int title = 2131296909;
    public static final int titleDividerNoCustom = 2131296910;
    public static final int title_template = 2131296912;
    public static final int top = 2131296916;
    public static final int topPanel = 2131296917;
    public static final int up = 2131296940;
    public static final int useLogo = 2131296941;
    public static final int withText = 2131296957;
    /**
     * wrap_content holds the largest value, 2131296961, which is still below Integer.MAX_VALUE of
     * 2147483647, so every literal here fits an int without overflow.
     */
    public static final int wrap_content = 2131296961;

    static {
        // Assigned in declaration order with the consecutive values 2131296629 to 2131296635,
        // filling the gap between md_root and md_title.
        md_styled_dialog_custom_view = 2131296629;
        md_styled_dialog_description = 2131296630;
        md_styled_dialog_divider = 2131296631;
        md_styled_dialog_title = 2131296632;
        md_styled_header = 2131296633;
        md_styled_header_color = 2131296634;
        md_styled_header_pic = 2131296635;
    }

    /**
     * Private, so no instance can be created and all access goes through the static fields.
     */
    private ResourceIds() {
    }
}
