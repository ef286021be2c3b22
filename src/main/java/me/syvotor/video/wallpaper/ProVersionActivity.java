/*
 * Offers a one-time pro upgrade and shows whether it is already owned. The owned flag sits in the
 * private preferences file "pro.version.activity" under the key "name". isProVersion reads it and
 * setProVersion writes it; the settings screen also reads it through isProVersion. onCreate reads
 * the flag once and sets the button and icons from it. The buy button looks up the product's
 * SkuDetails in the shared BillingClientLifecycle and launches the billing flow. This activity
 * never writes the flag itself, so the screen only changes when it is recreated or when
 * updatePurchaseState is called.
 */
package me.syvotor.video.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.appbar.AppBarLayout;

import me.syvotor.live.wallpaper.R;
import me.syvotor.video.wallpaper.util.BillingClientLifecycle;

public class ProVersionActivity extends AppCompatActivity {

    private boolean proVersion = false;

    private Button buyButton;
    private ImageView purchaseIcon1;
    private ImageView purchaseIcon2;
    private ImageView purchaseIcon3;
    private ImageView purchaseIcon4;

    public static final int DEFAULT_STATE = 0;

    /**
     * Returns false when the file or key does not exist yet, so a fresh install counts as not pro.
     */
    public static boolean isProVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pro.version.activity", Context.MODE_PRIVATE);
        return prefs.getBoolean("name", false);
    }

    private void enableHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Saves the pro version status.
     */
    public static void setProVersion(Context context, boolean value) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("pro.version.activity", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("name", value);
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is ignored here.
        prefs.commit();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        setTitle(R.string.drawer_pro_version);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        toolbar.setLayoutParams(layoutParams);
        enableHomeAsUp();
    }

    /**
     * Requires onCreate to have bound the button and icons first, otherwise these calls hit null
     * fields. With true, the button is disabled, shows the thanks text and all four icons appear;
     * with false, everything is reversed. INVISIBLE rather than GONE keeps the icons' space, so
     * the layout does not shift between states.
     */
    public void updatePurchaseState(boolean purchase) {
        if (purchase) {
            buyButton.setEnabled(false);
            buyButton.setText(R.string.thanks);
            purchaseIcon1.setVisibility(View.VISIBLE);
            purchaseIcon2.setVisibility(View.VISIBLE);
            purchaseIcon3.setVisibility(View.VISIBLE);
            purchaseIcon4.setVisibility(View.VISIBLE);
        } else {
            buyButton.setEnabled(true);
            buyButton.setText(R.string.buy_now);
            purchaseIcon1.setVisibility(View.INVISIBLE);
            purchaseIcon2.setVisibility(View.INVISIBLE);
            purchaseIcon3.setVisibility(View.INVISIBLE);
            purchaseIcon4.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appbar_pro_version);
        setupToolbar();
        buyButton = (Button)findViewById(R.id.buy_now);
        purchaseIcon1 = (ImageView)findViewById(R.id.iv_purchase1);
        purchaseIcon2 = (ImageView)findViewById(R.id.iv_purchase2);
        purchaseIcon3 = (ImageView)findViewById(R.id.iv_purchase3);
        purchaseIcon4 = (ImageView)findViewById(R.id.iv_purchase4);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The skuDetails LiveData stays null until product details have been fetched, so a
                // tap before then does nothing.
                if (BillingClientLifecycle.getInstance(ProVersionActivity.this.getApplication()).skuDetails.getValue() == null)
                    return;
                // The map is keyed by product id. If this id is absent, for example because the
                // product was not returned, the tap is ignored.
                SkuDetails skuDetails = BillingClientLifecycle.getInstance(getApplication()).skuDetails.getValue().get("me.syvotor.live.wallpaper.proversion");
                if (skuDetails == null)
                    return;
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                // Needs the activity to show the purchase sheet; the outcome of the purchase is
                // not handled in this class.
                BillingClientLifecycle.getInstance(ProVersionActivity.this.getApplication()).launchBillingFlow(ProVersionActivity.this, billingFlowParams);
            }
        });
        // Read only here, so a purchase finished while the screen is open does not show until
        // updatePurchaseState is called again.
        proVersion = ProVersionActivity.isProVersion(this);
        updatePurchaseState(proVersion);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
