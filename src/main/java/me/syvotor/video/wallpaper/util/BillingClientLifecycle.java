/*
 * Lazily created singleton that owns one BillingClient and acts as both its purchase listener and
 * its connection listener. The constructor starts connecting at once. When setup reports OK,
 * onBillingSetupFinished queries the pro SKU's details into skuDetails. It also queries the
 * purchases already owned, which then go through the same onPurchasesUpdated path as new ones.
 * launchBillingFlow just passes through to the client.
 */
package me.syvotor.video.wallpaper.util;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.syvotor.video.wallpaper.ProVersionActivity;

/**
 * The app's one billing client. It connects to the store, publishes the pro version's details in
 * skuDetails, and marks the pro version once the store reports it bought.
 */
public class BillingClientLifecycle implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * The one product this class queries details for and looks for among purchases.
     */
    public static final String PRO_VERSION_SKU = "me.syvotor.live.wallpaper.proversion";

    /**
     * volatile so that the double-checked getInstance sees a fully built instance from any thread.
     */
    private static volatile BillingClientLifecycle instance;

    /**
     * Keyed by SKU id; it has no value until the first details query answers, and holds an empty
     * map when that query returns no list.
     */
    public final MutableLiveData<Map<String, SkuDetails>> skuDetails = new MutableLiveData<>();

    /**
     * An Application rather than an Activity, so the long-lived singleton holds no screen.
     */
    private final Application app;
    private final BillingClient billingClient;

    private BillingClientLifecycle(Application app) {
        this.app = app;
        billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Connecting starts as soon as the instance exists; the result arrives in
        // onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    public static BillingClientLifecycle getInstance(Application app) {
        // Checked again inside the lock so that two threads racing past the first check build only
        // one client. Later calls ignore their app argument.
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(app);
                }
            }
        }
        return instance;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // On a failed setup nothing is queried: skuDetails stays unset and no owned purchase is
        // restored.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(Collections.singletonList(PRO_VERSION_SKU))
                .build();
        billingClient.querySkuDetailsAsync(params, (result, list) -> {
            // A fresh map on each answer; a null list posts an empty map.
            Map<String, SkuDetails> details = new HashMap<>();
            if (list != null) {
                for (SkuDetails sku : list) {
                    details.put(sku.getSku(), sku);
                }
            }
            // postValue works from any thread, so no assumption is made about which thread runs
            // the callback.
            skuDetails.postValue(details);
        });
        // Owned purchases go through onPurchasesUpdated, so a pro version bought earlier is marked
        // again on every successful connection.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this::onPurchasesUpdated);
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Failed results and a null list, such as after a cancelled purchase flow, change nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped; only a PURCHASED purchase whose SKUs include the pro
            // SKU counts.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSkus().contains(PRO_VERSION_SKU)) {
                // This class only ever sets the pro version to true, never back to false.
                ProVersionActivity.setProVersion(app, true);
                if (!purchase.isAcknowledged()) {
                    // The result callback does nothing; a purchase still unacknowledged is tried
                    // again whenever owned purchases are next queried.
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
                }
            }
        }
    }

    /**
     * Returns only whether the flow launched; the purchase itself later arrives in
     * onPurchasesUpdated.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return billingClient.launchBillingFlow(activity, params).getResponseCode();
    }
}
