/*
 * Builds a two-page pager whose first page lists every skin and whose second lists only favorites.
 * Both pages are created once in the constructor and then served by position, and the page titles
 * come from string resources.
 */
package ikol.loborsten.rikey.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ikol.loborsten.rikey.R;
import ikol.loborsten.rikey.fragments.SkinsFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<Fragment> skinsFragment;
    private Context context;

    public FragmentPagerAdapter(@NonNull FragmentManager fm, int behavior, Context context) {
        super(fm,behavior);
        // Index 0 holds the unfiltered list (newInstance(false)) and index 1 holds the favorites
        // list (newInstance(true)), and getPageTitle depends on this order.
        skinsFragment = new ArrayList<>(2);
        skinsFragment.add(SkinsFragment.newInstance(false));
        skinsFragment.add(SkinsFragment.newInstance(true));
        this.context = context;
    }


    @NonNull
    @Override
    public Fragment getItem(int position) {
        return skinsFragment.get(position);
    }

    @Override
    public int getCount() {
        return skinsFragment.size();
    }

    public List<Fragment> getSkinsFragment() {
        return skinsFragment;
    }

    public void setSkinsFragment(List<Fragment> skinsFragment) {
        this.skinsFragment = skinsFragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gets the skins title and every other position gets the favorites title, so a
        // list with more than two pages passed to setSkinsFragment would repeat the favorites
        // title.
        return (position==0)?context.getString(R.string.skins):context.getString(R.string.favorites);
    }
}
