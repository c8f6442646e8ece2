/*
 * Sets up one shared subscription billing client when the app process starts and publishes the
 * details of the single product SKU_ID through a static LiveData that the subscription screen
 * observes. After the connection succeeds, the details query runs, and the result is stored in
 * mutableLiveData only if its SKU matches. Purchase updates for this package are acknowledged.
 * Each successful acknowledgement opens ilonmerryage and finishes the open ynayukkodryfest
 * instance, if there is one. Both static fields stay null until this onCreate runs.
 */
package ikol.loborsten.rikey;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.List;

public class Allpi extends Application {


    /**
     * Shared by every screen. ynayukkodryfest launches its purchase flow on this client, so the
     * results of that flow arrive at the listener built in onCreate.
     */
    public static BillingClient billingClient;
    /**
     * Product id used in the details query here and matched against active subscriptions in
     * torivegasamb.
     */
    public static final String SKU_ID = "good_morning_here";

    /**
     * Holds the details for SKU_ID once the query returns. It stays null if setup or the query
     * fails, and ynayukkodryfest checks for that before launching the flow.
     */
    public static MutableLiveData<SkuDetails> mutableLiveData;


    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the connection starts because the details callback writes into it.
        mutableLiveData = new MutableLiveData<>();
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // A non-OK result, such as a cancelled flow, or a null list is dropped without any
                // feedback.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    handlePurchases(purchases);
                }
            }

            public void handlePurchases(List<Purchase> purchases){
                for(Purchase purchase:purchases){
                    // Purchases belonging to another package are skipped and are never
                    // acknowledged.
                    if(purchase.getPackageName().equals(getPackageName())){
                        // Play Billing refunds purchases that are not acknowledged, so access is
                        // granted only inside the OK acknowledgement callback.
                        billingClient.acknowledgePurchase(
                                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                        if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                                            // The application context has no task, so
                                            // FLAG_ACTIVITY_NEW_TASK is required to start an
                                            // activity from it.
                                            getApplicationContext().startActivity(new Intent(getApplicationContext(), ilonmerryage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            // Closes the subscription screen so that Back does not
                                            // return to it after a purchase.
                                            if(ynayukkodryfest.insta!=null){
                                                ynayukkodryfest.insta.finish();
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        };
        // The library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Only an OK setup queries the details. A failure or disconnect does not retry, so
                // mutableLiveData keeps a null value.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {

            }

            protected void querySkuDetails() {
                // Asks for subscription-type details of the one id in a single-element list.
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                        .setType(BillingClient.SkuType.SUBS)
                        .setSkusList(Arrays.asList(SKU_ID))
                        .build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        handleSkuDetails(billingResult, list);
                    }
                });
            }
            private void handleSkuDetails(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SkuDetails skuDetails : list) {
                        if(skuDetails.getSku().equals(SKU_ID)){
                            // setValue must be called on the main thread, which is where the
                            // library delivers this callback.
                            mutableLiveData.setValue(skuDetails);
                        }
                    }
                }
            }
        });
    }
    // Opens the start screen for own purchases, otherwise the subscription screen
    public void routeAfterPurchases(List<Purchase> purchases){
        // A null or empty list goes straight to the subscription screen in the else branch.
        if(purchases!=null&&!purchases.isEmpty()){
            for(Purchase purchase:purchases){
                if(purchase.getPackageName().equals(getPackageName())){
                    getApplicationContext().startActivity(new Intent(getApplicationContext(), torivegasamb.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    continue;
                }
                // Opens the subscription screen only when the element at the last index belongs to
                // another package. For [other, own] only torivegasamb opens, while [own, other]
                // opens torivegasamb and then ynayukkodryfest.
                if(purchases.indexOf(purchase)==purchases.size()-1){
                    getApplicationContext().startActivity(new Intent(getApplicationContext(), ynayukkodryfest.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }else{
            getApplicationContext().startActivity(new Intent(getApplicationContext(), ynayukkodryfest.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

}
