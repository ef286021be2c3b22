/*
 * Exposes generated string resource ids as int constants under their resource names. A field holds
 * the id to pass to getString or setText, not the text itself, which follows the device's locale.
 */
package resources;

import me.syvotor.live.wallpaper.R;

public class StringIds {
    public static final int ad_reward = R.string.ad_reward;
    public static final int ad_reward_content = R.string.ad_reward_content;
    public static final int ad_reward_got = R.string.ad_reward_got;
    public static final int connection_failed = R.string.connection_failed;
    public static final int dialog_btn_no = R.string.dialog_btn_no;
    public static final int dialog_btn_yes = R.string.dialog_btn_yes;
    public static final int dialog_content = R.string.dialog_content;
    public static final int dialog_title = R.string.dialog_title;
    public static final int permission_storage_denied = R.string.permission_storage_denied;
    public static final int vip_wallpaper = R.string.vip_wallpaper;
    public static final int vip_wallpaper_description = R.string.vip_wallpaper_description;
    public static final int wallpaper_download_failed = R.string.wallpaper_download_failed;
}
