/*
 * Main screen: a two-page ViewPager from FragmentPagerAdapter linked to a TabLayout. Selecting or
 * reselecting a tab closes the skin details fragment tagged "SkinDetailsFragment" when it is
 * visible. Skins are saved through the SkinProvider singleton each time the activity stops.
 */
package ikol.loborsten.rikey;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ikol.loborsten.rikey.adapters.FragmentPagerAdapter;
import ikol.loborsten.rikey.controllers.SkinProvider;

public class ilonmerryage extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(),
                2, getApplicationContext());
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Builds the tabs from the adapter's pages, so the tab count logged below follows the
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        Log.d(TAG, "onCreate: tabLayout size: " + tabLayout.getTabCount());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        closeSkinDescriptionIfNeeded();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        closeSkinDescriptionIfNeeded();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop keeps skin changes when the user leaves or the process is later killed
        // in the background.
        SkinProvider.getInstance(getApplication()).saveSkins();
    }

    /**
     * Closes the details fragment the same way a user Back press would. An absent or hidden
     * fragment is left alone, so Back never leaves the screen from here.
     */
    private void closeSkinDescriptionIfNeeded() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SkinDetailsFragment");
        if (fragment != null && fragment.isVisible()) {
            onBackPressed();
        }
    }
}
