/*
 * Splash screen that opens its own billing connection and checks the cached subscriptions for one
 * whose SKU equals Allpi.SKU_ID. It then runs a countdown that fills a circular progress bar and
 * opens ilonmerryage for a subscriber or ynayukkodryfest otherwise. Both paths start only from an
 * OK setup callback, so a failed or lost connection leaves the splash showing. The client's
 * purchase listener is empty because this screen only reads purchases.
 */
package ikol.loborsten.rikey;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import ikol.loborsten.rikey.controllers.SkinProvider;
import ikol.loborsten.rikey.views.CircleProgressBar;

import java.util.List;

public class torivegasamb extends AppCompatActivity implements PurchasesUpdatedListener {
    BillingClient billingClient;
    /**
     * Set only in the setup callback and never reset. It decides which timer path runs.
     */
    boolean hasPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        billingClient =  BillingClient
                .newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    // Synchronous read of the purchases the library has cached. getPurchasesList
                    // may return null.
                    List<Purchase> subscription = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                    // A null or empty list leaves hasPurchase false, which leads to lBill.
                    if(subscription!=null&&!subscription.isEmpty()&&subscription.size()!=0){
                        for (Purchase sub: subscription ){
                            // Any active subscription with a matching SKU counts, whatever its
                            // acknowledgement state.
                            if(sub.getSku().equals(Allpi.SKU_ID)){
                                hasPurchase = true;
                            }
                        }
                    }
                    if(hasPurchase){
                        lMain();
                    }else{
                        lBill();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    private void lMain() {
        // The timer length comes from a resource in milliseconds. Dividing by 100 gives about 100
        // ticks, so for example 3000 ms ticks every 30 ms.
        final int timerLength = getResources().getInteger(R.integer.time_for_first_screen);
        final int intervalInMillis = timerLength/100;

        CircleProgressBar mProgressBar = findViewById(R.id.progressBar);
        // Called for its side effect of creating the SkinProvider singleton before the main screen
        // needs it.
        SkinProvider.getInstance(getApplication());

        CountDownTimer mCountDownTimer=new CountDownTimer(timerLength,intervalInMillis) {

            @Override
            public void onTick(long i) {
                runOnUiThread(() -> {
                    // i is the number of milliseconds left, and the long arithmetic keeps the
                    // product from overflowing an int. With 3000 total and 1500 left the result is
                    // (1500*100)/3000 = 50.
                    mProgressBar.setProgress((int) (((timerLength - i) * 100) / timerLength));
                });
            }

            @Override
            public void onFinish() {

                Intent intent = new Intent(getApplication(), ilonmerryage.class);
                // CLEAR_TOP together with the finish() below leaves the splash off the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                runOnUiThread(() -> {
                    startActivity(intent);
                    finish();
                });
            }
        };
        mCountDownTimer.start();
    }



    /**
     * Same countdown as lMain, but it ends on the subscription screen.
     */
    private void lBill() {
        final int timerLength = getResources().getInteger(R.integer.time_for_first_screen);
        final int intervalInMillis = timerLength/100;

        CircleProgressBar mProgressBar = findViewById(R.id.progressBar);
        SkinProvider.getInstance(getApplication());

        CountDownTimer mCountDownTimer=new CountDownTimer(timerLength,intervalInMillis) {

            @Override
            public void onTick(long i) {
                runOnUiThread(() -> {
                    mProgressBar.setProgress((int) (((timerLength - i) * 100) / timerLength));
                });
            }

            @Override
            public void onFinish() {

                Intent intent = new Intent(getApplication(), ynayukkodryfest.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                runOnUiThread(() -> {
                    startActivity(intent);
                    finish();
                });
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Purchases made through Allpi.billingClient are reported to Allpi's listener, not to this
     * one.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }
}
