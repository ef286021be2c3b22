package me.syvotor.video.wallpaper;

import me.syvotor.live.wallpaper.R;

/**
 * The copyright page. An asset page with a toolbar, shown as PrivacyActivity shows its page.
 */
public class CopyrightActivity extends PrivacyActivity {

    @Override
    protected int pageTitle() {
        return R.string.drawer_copyright;
    }

    @Override
    protected String pageAsset() {
        return "copyright.html";
    }
}
