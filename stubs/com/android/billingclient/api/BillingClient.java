// Stand-in for Google Play billing (stubs/, see README): Play billing cannot run here.
// It has only the members that the app calls, and answers unpaid: it offers no product and holds no purchase
// until a test's own call offers one, adds one or approves the next purchase flow. Like the real library, it
// delivers its answers on the main thread, posted to the main Looper, not from inside the call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    private static final List<SkuDetails> offered = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static boolean approveNextPurchaseFlow;

    // For tests: the store offers this product.
    public static void offer(SkuDetails skuDetails) {
        offered.add(skuDetails);
    }

    // For tests: the user holds this purchase.
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    // For tests: the user pays in the next purchase flow instead of cancelling it.
    public static void approveNextPurchaseFlow() {
        approveNextPurchaseFlow = true;
    }

    // For tests: back to unpaid, with nothing offered.
    public static void reset() {
        offered.clear();
        purchases.clear();
        approveNextPurchaseFlow = false;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always answers OK and never disconnects, unlike the real client, which can fail or lose
        // the service.
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails skuDetails : offered) {
            if (skuDetails.getType().equals(params.getType()) && params.getSkusList().contains(skuDetails.getSku())) {
                found.add(skuDetails);
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> held = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getType().equals(skuType)) {
                held.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(held);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (approveNextPurchaseFlow) {
            approveNextPurchaseFlow = false;
            SkuDetails skuDetails = params.getSkuDetails();
            Purchase purchase = new Purchase(activity.getPackageName(), skuDetails.getSku(), skuDetails.getType());
            purchases.add(purchase);
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(purchase)));
        } else {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        // Always OK, params ignored; the real call reports Play's answer.
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases; the real build() throws
         * IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
