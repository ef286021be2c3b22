/*
 * Exposes generated view ids from R.id as int constants under the same names, for looking views up
 * or comparing ids. The constants are ids only and say nothing about which layout holds each view.
 * A change to a view id in the layouts must be matched here, or this class stops compiling.
 */
package resources;

import me.syvotor.live.wallpaper.R;

public class ResourceIds {
    public static final int appbar = R.id.appbar;
    public static final int back = R.id.back;
    public static final int btn_back = R.id.btn_back;
    public static final int button_set_wallpaper = R.id.button_set_wallpaper;
    public static final int category = R.id.category;
    public static final int container = R.id.container;
    public static final int count = R.id.count;
    public static final int drawer_layout = R.id.drawer_layout;
    /**
     * layer_wallpaper1 to 3 are three distinct ids, and their values need not be consecutive, so
     * code that walks the layers must name each one.
     */
    public static final int layer_wallpaper1 = R.id.layer_wallpaper1;
    public static final int layer_wallpaper2 = R.id.layer_wallpaper2;
    public static final int layer_wallpaper3 = R.id.layer_wallpaper3;
    /**
     * Like every id here, a muzei_ id finds a view only in a layout that declares it; findViewById
     * returns null otherwise.
     */
    public static final int muzei_refresh_duration = R.id.muzei_refresh_duration;
    public static final int muzei_rotate_time = R.id.muzei_rotate_time;
    public static final int muzei_save = R.id.muzei_save;
    public static final int muzei_select_categories = R.id.muzei_select_categories;
    public static final int muzei_wifi_only = R.id.muzei_wifi_only;
    public static final int muzei_wifi_only_check = R.id.muzei_wifi_only_check;
    public static final int navigation = R.id.navigation;
    public static final int pager = R.id.pager;
    public static final int progress = R.id.progress;
    public static final int progress_bar_download = R.id.progress_bar_download;
    public static final int progress_parent = R.id.progress_parent;
    public static final int recyclerview = R.id.recyclerview;
    public static final int reward_ad_btn = R.id.reward_ad_btn;
    public static final int scrollview = R.id.scrollview;
    public static final int search_bar = R.id.search_bar;
    public static final int search_result = R.id.search_result;
    public static final int setting_doubleclick_pause = R.id.setting_doubleclick_pause;
    public static final int setting_doubleclick_pause_item = R.id.setting_doubleclick_pause_item;
    public static final int setting_scale = R.id.setting_scale;
    public static final int setting_volume = R.id.setting_volume;
    public static final int setting_wallpaper_parent = R.id.setting_wallpaper_parent;
    public static final int shadow = R.id.shadow;
    public static final int sort = R.id.sort;
    public static final int swipe = R.id.swipe;
    public static final int tab = R.id.tab;
    public static final int toolbar = R.id.toolbar;
    public static final int view_video = R.id.view_video;
}
