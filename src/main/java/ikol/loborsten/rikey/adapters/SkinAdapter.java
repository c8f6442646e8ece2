/*
 * Binds a list of Skin models to card views in a RecyclerView, showing each skin's image and a
 * star that reflects its favorite flag. Taps on a card or on its star are passed as adapter
 * positions to an optional ItemClickListener. The adapter never changes a skin itself.
 */
package ikol.loborsten.rikey.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ikol.loborsten.rikey.R;
import ikol.loborsten.rikey.models.Skin;

import java.util.List;

public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.ViewHolder> {

    private static final String TAG = "SkinAdapter";
    private List<Skin> skinList;
    private ItemClickListener itemClickListener;

    public SkinAdapter(List<Skin> skinList) {
        this.skinList = skinList;
    }

    public List<Skin> getSkinList() {
        return skinList;
    }

    public void setSkinList(List<Skin> skinList) {
        this.skinList = skinList;
        // Only the reference is swapped here, so the caller has to call notifyDataSetChanged
        // afterwards, as SkinsFragment.update does. A null list throws on size().
        Log.d(TAG,"New skinList(Size: "+skinList.size()+")");
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder vh = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, false));
        // Listeners are attached once per holder rather than in onBindViewHolder, so they read the
        // position at click time with getAdapterPosition. That position can be
        // RecyclerView.NO_POSITION (-1) during layout changes, which is why SkinsFragment
        // range-checks it.
        vh.itemView.setOnClickListener(view -> {
            if (itemClickListener != null){
                itemClickListener.itemClicked(vh.getAdapterPosition());
                Log.d(TAG,"Item clicked: position: "+vh.getAdapterPosition());
            }
        });

        vh.starImage.setOnClickListener(view -> {
            if (itemClickListener != null){
                itemClickListener.starClicked(vh.getAdapterPosition());
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Skin skin = skinList.get(position);
        // The star drawable is chosen from the favorite flag on each bind, so a toggled flag shows
        // only after the item is bound again.
        holder.starImage.setImageResource(skin.isFavorite()?R.drawable.ic_star_selected:R.drawable.ic_star_non_selected);
        holder.skinImage.setImageDrawable(skin.getImage());
    }

    @Override
    public int getItemCount() {
        return skinList.size();
    }

    /**
     * Both callbacks receive the adapter position of the tapped holder, which the listener maps to
     * its own list.
     */
    public interface ItemClickListener{
        void itemClicked(int position);
        void starClicked(int position);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView skinImage;
        ImageView starImage;

        public ViewHolder(View itemView) {
            super(itemView);
            skinImage = itemView.findViewById(R.id.skinImage);
            starImage = itemView.findViewById(R.id.star);
        }
    }
}
