/*
 * Holds a skin's name, image and favorite flag. Setting the flag only marks the object changed;
 * observers hear of it once some caller runs notifyObservers, which this class never does.
 */
package ikol.loborsten.rikey.models;

import android.graphics.drawable.Drawable;

import java.util.Observable;

public class Skin extends Observable {

    private String name;
    private Drawable image;
    private boolean favorite;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        setChanged();
    }
}
