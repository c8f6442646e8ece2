/*
 * Tests the subscription screen ynayukkodryfest and Allpi's routing against the billing stub. The
 * stub's answers arrive as posted main-Looper messages, so each test idles the Looper after an
 * action before checking its effect. They cover the priced text and its link, the error with no
 * product, a cancelled versus an approved purchase flow, and the screen Allpi starts for a given
 * purchase list.
 */
package ikol.loborsten.rikey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private final Allpi app = (Allpi) RuntimeEnvironment.getApplication();

    @After
    public void resetBilling() {
        BillingClient.reset();
    }

    private String nextScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started since the last call, so a test can assert that no
        // navigation happened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void offeredProductPricesTheTextAndItsLinkOpensTheUrl() {
        // Offered before the screen is built, because the stub filters its offered list at the
        // moment querySkuDetailsAsync is called.
        BillingClient.offer(new SkuDetails(Allpi.SKU_ID, BillingClient.SkuType.SUBS, "$4.99"));
        ynayukkodryfest activity = Robolectric.buildActivity(ynayukkodryfest.class).setup().get();
        // Delivers the stub's posted connection and product-detail answers.
        shadowOf(Looper.getMainLooper()).idle();

        TextView textAll = activity.findViewById(R.id.textAll);
        String url = activity.getString(R.string.url);
        // The full text is s1, the price, s2, the price, s3, the price, s4 and then the URL, each
        // price with one space on either side.
        assertEquals(activity.getString(R.string.s1) + " $4.99 " + activity.getString(R.string.s2) + " $4.99 "
                + activity.getString(R.string.s3) + " $4.99 " + activity.getString(R.string.s4) + url,
                textAll.getText().toString());
        Spanned text = (Spanned) textAll.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The only link must start where the URL starts: for a 100-character text with a
        // 20-character URL it starts at 80.
        assertEquals(text.length() - url.length(), text.getSpanStart(links[0]));
        links[0].onClick(textAll);
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());

        // null is passed as the clicked View; the opened URLs must carry the privacy and terms
        // document IDs.
        activity.privatClick(null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("PRIVACY_DOCUMENT_ID"));
        activity.terminClick(null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("TERMS_DOCUMENT_ID"));
    }

    @Test
    public void subscribingWithNoProductToastsError() {
        ynayukkodryfest activity = Robolectric.buildActivity(ynayukkodryfest.class).setup().get();
        // Nothing was offered, so the screen has no product details to buy with and must toast
        // "Error".
        activity.onConstraintClick(null);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approvedPurchaseOpensTheMainScreenAndClosesThePaywall() {
        BillingClient.offer(new SkuDetails(Allpi.SKU_ID, BillingClient.SkuType.SUBS, "$4.99"));
        ynayukkodryfest activity = Robolectric.buildActivity(ynayukkodryfest.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without approval the stub answers USER_CANCELED with null purchases, so no screen starts
        // and this one stays open.
        activity.onConstraintClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextScreen());
        assertFalse(activity.isFinishing());

        // The next flow pays: the stub records a purchase for this package and reports it with OK.
        BillingClient.approveNextPurchaseFlow();
        activity.onConstraintClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ilonmerryage.class.getName(), nextScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchasesRouteToStartOrSubscriptionScreen() {
        // A purchase of SKU_ID in this package routes to torivegasamb; an empty list or another
        // package's purchase routes to ynayukkodryfest.
        app.routeAfterPurchases(Collections.singletonList(new Purchase(app.getPackageName(), Allpi.SKU_ID, BillingClient.SkuType.SUBS)));
        assertEquals(torivegasamb.class.getName(), nextScreen());
        app.routeAfterPurchases(Collections.emptyList());
        assertEquals(ynayukkodryfest.class.getName(), nextScreen());
        app.routeAfterPurchases(Arrays.asList(new Purchase("other.app", Allpi.SKU_ID, BillingClient.SkuType.SUBS)));
        assertEquals(ynayukkodryfest.class.getName(), nextScreen());
    }
}
