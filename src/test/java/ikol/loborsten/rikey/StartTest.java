/*
 * Checks where the splash screen torivegasamb leads: to ynayukkodryfest without a subscription, to
 * ilonmerryage with one. Also checks that combermanIa sets no content. The billing stub's static
 * state is reset after each test, so a purchase added in one test cannot reach the next.
 */
package ikol.loborsten.rikey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void resetBilling() {
        BillingClient.reset();
    }

    private String screenAfterSplash() {
        torivegasamb splash = Robolectric.buildActivity(torivegasamb.class).setup().get();
        // Advances the main Looper by exactly the splash time from resources, after which the
        // splash must be finishing and must have started its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.getResources().getInteger(R.integer.time_for_first_screen)));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void unpaidUserReachesTheSubscriptionScreen() {
        assertEquals(ynayukkodryfest.class.getName(), screenAfterSplash());
    }

    @Test
    public void subscriberReachesTheMainScreen() {
        // The purchase carries this app's package, SKU_ID and the subscription type, so the stub's
        // queryPurchases for SUBS returns it.
        BillingClient.addPurchase(new Purchase(BuildConfig.APPLICATION_ID, Allpi.SKU_ID, BillingClient.SkuType.SUBS));
        assertEquals(ilonmerryage.class.getName(), screenAfterSplash());
    }

    @Test
    public void emptyActivityShowsNothing() {
        combermanIa activity = Robolectric.buildActivity(combermanIa.class).setup().get();
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
