/*
 * Shows one skin full size with a back button, a favorite star and two export actions. The skin is
 * passed in directly by newInstance, and its name is also stored in the arguments so a recreated
 * fragment can find it again in SkinProvider. Exporting to the gallery copies the asset into the
 * public Downloads folder once storage permissions are granted, asking for them first if needed.
 * The other export builds a pack file and opens it in the app named by R.string.package_name,
 * falling back to that app's store page.
 */
package ikol.loborsten.rikey.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ikol.loborsten.rikey.R;
import ikol.loborsten.rikey.controllers.SkinExportController;
import ikol.loborsten.rikey.controllers.SkinProvider;
import ikol.loborsten.rikey.models.Skin;

public class SkinDetailsFragment extends Fragment {
    private static final String TAG = "SkinDetailsFragment";

    /**
     * Both storage permissions are requested together under request code 200, and
     * onRequestPermissionsResult checks for that code.
     */
    private static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String ARG_PARAM1 = "skin";
    private Skin skin;
    public SkinDetailsFragment() {
    }

    public static SkinDetailsFragment newInstance(Skin skin) {
        SkinDetailsFragment fragment = new SkinDetailsFragment();
        // This field lasts only as long as this instance; after the fragment is recreated, only
        // the name argument remains.
        fragment.skin = skin;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, skin.getName());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finds the skin again by name after recreation. If no skin matches, skin stays null and
        // onCreateView navigates back.
        if (skin == null && getArguments() != null) {
            for (Skin saved : SkinProvider.getInstance(getActivity().getApplication()).getSkinList(false)) {
                if (saved.getName().equals(getArguments().getString(ARG_PARAM1))) skin = saved;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skin_details, container, false);
        if (skin!=null){
            ImageView backButton = view.findViewById(R.id.backButton);
            ImageView skinImage = view.findViewById(R.id.skinImage);
            ImageView starImage = view.findViewById(R.id.starImage);
            backButton.setOnClickListener(v -> getActivity().onBackPressed());
            skinImage.setImageDrawable(skin.getImage());
            starImage.setImageResource(skin.isFavorite()?R.drawable.ic_star_selected:R.drawable.ic_star_non_selected);
            starImage.setOnClickListener(v -> {
                // Toggles the Skin object shared with SkinProvider, so the lists that observe it
                // learn of the change through the notification. The star icon here is refreshed
                // directly.
                skin.setFavorite(!skin.isFavorite());
                skin.notifyObservers();
                starImage.setImageResource(skin.isFavorite()?R.drawable.ic_star_selected:R.drawable.ic_star_non_selected);
            });
            Button exportToGallery = view.findViewById(R.id.exportToGallery);
            exportToGallery.setOnClickListener(v->{
                if (!checkPermission()) {
                    requestPermissions(
                            permissions, 200
                    );
                }else {
                    exportToGallery();
                }
            });
            Button exportToMinecraft = view.findViewById(R.id.export);
            exportToMinecraft.setOnClickListener(v-> exportToMinecraft());
        }else {
            // With no skin to show, the fragment goes back at once but still returns the inflated
            // view.
            getActivity().onBackPressed();
        }
        return view;
    }

    private void exportToGallery(){
        // Copies the skin into Downloads under its file name. The returned File is ignored, so
        // failures show up only in the log.
        SkinExportController.copyToExternal(getContext(), skin.getName(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
    }

    private void exportToMinecraft(){
        // The pack uuid is the skin name cut at ".png", so "steve.png" gives "steve", and the pack
        // is built under the app's external files directory.
        String file = SkinExportController.createSkinPack(getContext(), requireActivity().getExternalFilesDir(null), skin.getName().split(".png")[0], skin.getName());
        Log.d(TAG, "exportToMinecraft: File: "+file);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setPackage(getString(R.string.package_name));
        i.setData(Uri.parse("minecraft://?=import="+file));
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(i);
        }catch (RuntimeException e){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getString(R.string.package_name))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.package_name))));
            }
        }

    }

    private boolean checkPermission() {

        // A fragment with no activity counts as not granted.
        if (getActivity() == null) return false;

        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        Log.d(TAG, "checkPermission: res1: "+(result == PackageManager.PERMISSION_GRANTED)+ " res2: "+(result1 == PackageManager.PERMISSION_GRANTED));
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Shows a toast and stops if either storage permission is still missing.
        for (String permission :
                permissions) {
            if (!checkPermission()){
                Toast.makeText(getContext(),getString(R.string.permission_read_write_not_granted),Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Only the request code used by the gallery button starts the delayed export.
        if (checkPermission() && requestCode == 200){
            exportToGallery();
        }
    }
}
