/*
 * Tests ProVersionActivity's buy button together with BillingClientLifecycle.onPurchasesUpdated. A
 * purchase marks the pro version only when the result is OK and the purchase's productId is the
 * pro product. Activities built afterwards show the bought state on their button.
 */
package me.syvotor.video.wallpaper;

import android.app.Application;
import android.widget.Button;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import me.syvotor.live.wallpaper.R;
import me.syvotor.video.wallpaper.util.BillingClientLifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProVersionActivityTest {

    @Before
    public void newBillingClientForThisApplication() throws Exception {
        // the program has one application; each test has its own, so the singleton starts anew
        Field instance = BillingClientLifecycle.class.getDeclaredField("instance");
        // The private static singleton field is made writable, and clearing it makes getInstance
        // build a new client for this test's application.
        instance.setAccessible(true);
        // The receiver is null because the field is static.
        instance.set(null, null);
    }

    private static BillingResult ok() {
        // Builds a BillingResult with response code OK, which is the only result that marks a
        // purchase in these checks.
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    @Test
    public void showsBuyNowUnpaidAndThanksOnceBought() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The button is read from a freshly created activity, while the pro flag is still unset.
        Button buy = Robolectric.buildActivity(ProVersionActivity.class).setup().get().findViewById(R.id.buy_now);
        assertEquals("Buy now", buy.getText().toString());
        assertTrue(buy.isEnabled());
        assertFalse(ProVersionActivity.isProVersion(app));

        // another product bought, or a failed result, marks nothing
        BillingClientLifecycle billing = BillingClientLifecycle.getInstance(app);
        // An OK result with a different productId must leave the pro flag unset.
        billing.onPurchasesUpdated(ok(), Collections.singletonList(
                new Purchase("{\"productId\":\"other\",\"purchaseToken\":\"t0\",\"acknowledged\":true}", "")));
        String pro = "{\"productId\":\"me.syvotor.live.wallpaper.proversion\",\"purchaseToken\":\"t1\",\"acknowledged\":true}";
        // The pro product under an ERROR result must also leave the flag unset.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build(),
                Collections.singletonList(new Purchase(pro, "")));
        assertFalse(ProVersionActivity.isProVersion(app));

        // An OK result with the pro productId sets the flag that isProVersion reads for the
        // application.
        billing.onPurchasesUpdated(ok(), Collections.singletonList(new Purchase(pro, "")));
        assertTrue(ProVersionActivity.isProVersion(app));
        // A new activity is built because the button's text and enabled state are read when it is
        // created.
        buy = Robolectric.buildActivity(ProVersionActivity.class).setup().get().findViewById(R.id.buy_now);
        assertEquals("Thanks", buy.getText().toString());
        assertFalse(buy.isEnabled());
    }
}
