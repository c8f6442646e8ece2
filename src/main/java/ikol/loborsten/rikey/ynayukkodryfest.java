/*
 * Subscription screen: plays a bundled video in a loop and shows offer text with a tappable link
 * built from R.string.url. It fills in the price from the SkuDetails that Allpi publishes. Tapping
 * starts the purchase flow on Allpi's shared client, or shows a toast if the details have not
 * arrived. The static insta lets Allpi finish this screen after a purchase is acknowledged.
 */
package ikol.loborsten.rikey;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

public class ynayukkodryfest extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static ynayukkodryfest insta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kolins_lay_out);
        insta=this;

        VideoView videoView = findViewById(R.id.pop);
        // An android.resource URI that addresses the raw video by its resource id inside this
        // package.
        Uri uri= Uri.parse("android.resource://"+getPackageName()+"/" + R.raw.video);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is set here because the MediaPlayer only exists once preparation ends.
                mediaPlayer.setLooping(true);
                videoView.start();
            }
        });

        // Bound to this lifecycle. Delivery starts once the activity is started, after this
        // onCreate sets the default text below, so a price text replaces it. A value that is
        // already set is delivered at that point.
        Allpi.mutableLiveData.observe(this, new Observer<SkuDetails>() {
            @Override
            public void onChanged(SkuDetails skuDetails) {

                if(skuDetails!=null){
                    TextView textView = findViewById(R.id.textAll);
                    // The price appears three times between four strings, and the url string is
                    // appended with no separator.
                    String text = getString(R.string.s1) + " " + skuDetails.getPrice() +
                            " " + getString(R.string.s2) + " " + skuDetails.getPrice()
                            + " " + getString(R.string.s3) + " " + skuDetails.getPrice()
                            + " " + getString(R.string.s4) + getString(R.string.url);
                    textView.setText(text);
                    // ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
                    textView.setMovementMethod(new LinkMovementMethod());

                    // The span covers the first occurrence of the url string, from its index to
                    // that index plus its length. For example, url text at index 120 with length
                    // 20 gives 120 to 140.
                    Spannable spans = new SpannableString(textView.getText());
                    spans.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.url))));
                        }
                    }, textView.getText().toString().indexOf(getString(R.string.url)),
                            textView.getText().toString().indexOf(getString(R.string.url))+getString(R.string.url).length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spans);
                }
            }
        });
        TextView textView = findViewById(R.id.textAll);
        // Fallback text: the layout's own text plus the url, shown until the details arrive or if
        // they never do.
        textView.setText(textView.getText() + getString(R.string.url));
        textView.setMovementMethod(new LinkMovementMethod());

        Spannable spans = new SpannableString(textView.getText());
        spans.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.url))));
            }
        }, textView.getText().toString().indexOf(getString(R.string.url)),
                textView.getText().toString().indexOf(getString(R.string.url))+getString(R.string.url).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spans);

    }


    /**
     * Opens the document in whatever app handles ACTION_VIEW for the URI.
     */
    public void privatClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/document/d/PRIVACY_DOCUMENT_ID/edit?usp=sharing")));
    }

    public void terminClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/document/d/TERMS_DOCUMENT_ID/edit?usp=sharing")));
    }

    /**
     * A null value means the details query has not returned or has failed. The purchase result
     * goes to Allpi's listener, which acknowledges it and closes this screen.
     */
    public void onConstraintClick(View view) {
        if(Allpi.mutableLiveData.getValue()!=null){
            Allpi.billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(Allpi.mutableLiveData.getValue()).build());
        }else{
            Toast.makeText(this,"Error",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference keeps Allpi from finishing a destroyed instance and lets this
        // activity be collected.
        insta = null;
    }
}
