/*
 * Lists either all skins or only favorites, depending on a boolean argument, in a RecyclerView
 * backed by SkinAdapter. It observes SkinProvider from onCreateView until onDestroyView, and on
 * each change fetches the list again and rebinds the adapter. This matters for the favorites page,
 * whose list is a fresh copy each time. Card taps open SkinDetailsFragment on the back stack, and
 * star taps toggle the skin's favorite flag, which comes back to this fragment through
 * SkinProvider.
 */
package ikol.loborsten.rikey.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import ikol.loborsten.rikey.R;
import ikol.loborsten.rikey.adapters.SkinAdapter;
import ikol.loborsten.rikey.controllers.SkinProvider;
import ikol.loborsten.rikey.models.Skin;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SkinsFragment extends Fragment implements SkinAdapter.ItemClickListener, Observer {
    private static final String TAG = "SkinsFragment";
    private SkinAdapter skinAdapter;
    private List<Skin> skinList;
    private Boolean favorite;
    private static final String ARG_PARAM1 = "favorite";


    public SkinsFragment() {
    }

    public static SkinsFragment newInstance(Boolean favorite) {
        SkinsFragment fragment = new SkinsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, favorite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, the fragment shows the full list.
            favorite = getArguments().getBoolean(ARG_PARAM1);
        }else {
            favorite = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_skins, container, false);
        Log.d(TAG,"onCreateView");
        // The fragment keeps the same list it gives the adapter, so click positions index exactly
        // what is on screen.
        skinList = SkinProvider.getInstance(getActivity().getApplication()).getSkinList(favorite);
        Log.d(TAG,"skinList size: "+skinList.size());
        skinAdapter = new SkinAdapter(skinList);
        skinAdapter.setItemClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(skinAdapter);
        // Registration happens once per view and is undone in onDestroyView. java.util.Observable
        // ignores a second add of the same observer.
        SkinProvider.getInstance(getActivity().getApplication()).addObserver(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinProvider.getInstance(getActivity().getApplication()).deleteObserver(this);
    }

    @Override
    public void itemClicked(int position) {
        // Rejects -1 (NO_POSITION) and positions left over from a list that has since shrunk.
        if (position<0 || position>=skinList.size()){
            Log.e(TAG,"itemClicked: Error, out of range");
            return;
        }
        Log.d(TAG,skinList.get(position).getName());
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The detail page replaces the container's contents and is added to the back stack, so
        // going back returns to this list.
        transaction.replace(R.id.fragment_container,
                SkinDetailsFragment.newInstance(skinList.get(position)),
                "SkinDetailsFragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void starClicked(int position) {
        if (position<0 || position>=skinList.size()){
            Log.e(TAG,"starClicked: Error, out of range");
            return;
        }
        Skin skin = skinList.get(position);
        Log.d(TAG,skin.getName());
        skin.setFavorite(!skin.isFavorite());
        // The skin's notification reaches SkinProvider.update, which in turn calls update on every
        // SkinsFragment attached at that moment.
        skin.notifyObservers();
    }

    @Override
    public void update(Observable o, Object arg) {
        // The list is fetched again because the favorites list is a snapshot copy, and the adapter
        // is then told to redraw everything.
        skinList=SkinProvider.getInstance(getActivity().getApplication()).getSkinList(favorite);
        skinAdapter.setSkinList(skinList);
        skinAdapter.notifyDataSetChanged();
    }
}
