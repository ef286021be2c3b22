/*
 * Fills PrivacyActivity's two hooks with the drawer_about string as the title and about.html as
 * the asset; everything else is inherited.
 */
package me.syvotor.video.wallpaper;

import me.syvotor.live.wallpaper.R;

/**
 * The about page. An asset page with a toolbar, shown as PrivacyActivity shows its page.
 */
public class AboutActivity extends PrivacyActivity {

    @Override
    protected int pageTitle() {
        return R.string.drawer_about;
    }

    @Override
    protected String pageAsset() {
        return "about.html";
    }
}
