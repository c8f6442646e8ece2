// Stand-in for Google Play billing (stubs/, see README): Play billing cannot run here.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
