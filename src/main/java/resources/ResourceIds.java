package resources;

import me.syvotor.live.wallpaper.R;

public class ResourceIds {
    public static final int back = R.id.back;
    public static final int btn_back = R.id.btn_back;
    public static final int button_set_wallpaper = R.id.button_set_wallpaper;
    public static final int layer_wallpaper1 = R.id.layer_wallpaper1;
    public static final int layer_wallpaper2 = R.id.layer_wallpaper2;
    public static final int layer_wallpaper3 = R.id.layer_wallpaper3;
    public static final int progress = R.id.progress;
    public static final int progress_bar_download = R.id.progress_bar_download;
    public static final int progress_parent = R.id.progress_parent;
    public static final int reward_ad_btn = R.id.reward_ad_btn;
    public static final int setting_doubleclick_pause = R.id.setting_doubleclick_pause;
    public static final int setting_doubleclick_pause_item = R.id.setting_doubleclick_pause_item;
    public static final int setting_scale = R.id.setting_scale;
    public static final int setting_volume = R.id.setting_volume;
    public static final int setting_wallpaper_parent = R.id.setting_wallpaper_parent;
    public static final int view_video = R.id.view_video;
}
