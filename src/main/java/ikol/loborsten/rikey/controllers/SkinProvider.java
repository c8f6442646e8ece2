/*
 * Holds the app-wide list of skins loaded from the assets skins folder, with favorite flags
 * restored from the default shared preferences. The provider registers itself as an observer of
 * each skin, so when a skin notifies, update re-notifies the provider's own observers such as
 * SkinsFragment. saveSkins writes the current favorite names back to preferences.
 */
package ikol.loborsten.rikey.controllers;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;

import ikol.loborsten.rikey.R;
import ikol.loborsten.rikey.models.Skin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class SkinProvider extends Observable implements Observer {

    private static final String TAG = "SkinProvider";
    private static SkinProvider instance;

    private Application application;
    private List<Skin> skinList;

    /**
     * Lazy, unsynchronized singleton. Once the instance exists, the Application passed on later
     * calls is ignored.
     */
    public static SkinProvider getInstance(Application application){
        if (instance == null) {
            Log.d(TAG,"newInstance");
            instance = new SkinProvider(application);
        }
        return instance;
    }

    public SkinProvider(Application application){
        this.application=application;
        skinList = new ArrayList<>();
        // Loading runs in the constructor, decoding every skin image on the calling thread before
        // getInstance returns.
        readSkinsFolder();
    }

    private void readSkinsFolder(){
        Log.d(TAG,"readSkinsFolder");
        Set<String> favoritSkinSet = PreferenceManager
                .getDefaultSharedPreferences(application)
                .getStringSet(application.getString(R.string.shared_prefs_favorite_skins_files), null);
        try {
            List<String> images = new ArrayList<>(Arrays.asList(application.getAssets().list("skins")));
            // Three non-skin files in the asset listing are removed by exact name before any Skin
            // objects are built.
            images.remove("android-logo-shine.png");
            images.remove("android-logo-mask.png");
            images.remove("clock_font.png");

            Log.d(TAG,"skins size: "+images.size());
            for (String image :
                    images) {
                Log.d(TAG,"image: "+image);
                Skin skin = new Skin();
                try (InputStream in = application.getAssets().open("skins/"+image)) {
                    // Each drawable is decoded from its own stream, which try-with-resources
                    // closes. An IOException on any file jumps to the outer catch, leaving
                    // skinList with only the skins read before it.
                    skin.setImage(Drawable.createFromStream(in,null));
                }
                skin.setName(image);
                skin.addObserver(this);
                // A skin is marked favorite when its file name, such as "a.png", is in the saved
                // set.
                skin.setFavorite((favoritSkinSet!=null) && favoritSkinSet.contains(skin.getName()));
                skinList.add(skin);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    public List<Skin> getSkinList(boolean onlyFavorites) {
        // The unfiltered call returns the live shared list, while the favorites call builds a
        // fresh copy. A favorites view therefore has to fetch the list again after each change.
        if (!onlyFavorites) return skinList;
        List<Skin> favorites = new ArrayList<>();
        for (Skin skin :
                skinList) {
            if (skin.isFavorite()){
                favorites.add(skin);
            }
        }
        return favorites;
    }

    public void setSkinList(List<Skin> skinList) {
        this.skinList = skinList;
    }

    /**
     * Replaces the stored set with the names of the current favorites. apply() writes
     * asynchronously.
     */
    public void saveSkins(){
        Set<String> skins = new HashSet<>();
        for (Skin skin :
                skinList) {
            if (skin.isFavorite())skins.add(skin.getName());
        }
        PreferenceManager
                .getDefaultSharedPreferences(application)
                .edit()
                .putStringSet(application.getString(R.string.shared_prefs_favorite_skins_files), skins)
                .apply();
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.d(TAG,"update");
        // setChanged must come first, because java.util.Observable skips notifyObservers when no
        // change is flagged.
        setChanged();
        notifyObservers();
    }
}
