/*
 * Shows a bundled HTML page in a WebView under a toolbar that hides on scroll and whose back arrow
 * closes the screen. onCreate inflates the layout and sets up the toolbar with the title from
 * pageTitle(). It then loads the asset named by pageAsset(). Both hooks are protected, so
 * overriding them reuses this screen for another page.
 */
package me.syvotor.video.wallpaper;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import me.syvotor.live.wallpaper.R;

public class PrivacyActivity extends AppCompatActivity {

    private WebView webView;

    private void enableHomeButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon finishes the activity itself, so no onOptionsItemSelected handling
        // is needed here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        // Must follow setSupportActionBar so that AppCompat shows the title in this toolbar.
        setTitle(pageTitle());
        // The cast requires the toolbar's parent in the layout to be an AppBarLayout. SCROLL with
        // ENTER_ALWAYS hides the toolbar as content scrolls up and brings it back on any downward
        // scroll.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        toolbar.setLayoutParams(layoutParams);
        enableHomeButton();
    }

    /** The page's title; the other asset pages (about, help, copyright) give their own. */
    protected int pageTitle() {
        return R.string.drawer_privacy;
    }

    /**
     * A file name relative to the app's assets folder; onCreate adds the asset URL prefix.
     */
    protected String pageAsset() {
        return "privacy.html";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appbar_privacy);
        setupToolbar();

        webView = findViewById(R.id.ppwebview);
        webView.loadUrl("file:///android_asset/" + pageAsset());
    }
}
