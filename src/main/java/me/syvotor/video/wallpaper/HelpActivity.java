/*
 * Fills PrivacyActivity's title and asset hooks with drawer_help and help.html; all layout and
 * loading are inherited.
 */
package me.syvotor.video.wallpaper;

import me.syvotor.live.wallpaper.R;

/**
 * How to apply the wallpaper; the drawer and the settings' help row open it. An asset page with a toolbar, shown as PrivacyActivity shows its page.
 */
public class HelpActivity extends PrivacyActivity {

    @Override
    protected int pageTitle() {
        return R.string.drawer_help;
    }

    @Override
    protected String pageAsset() {
        return "help.html";
    }
}
