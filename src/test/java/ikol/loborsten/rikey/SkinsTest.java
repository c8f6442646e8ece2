/*
 * Robolectric tests of the skin screen ilonmerryage: its two tabs, the skins and favorites lists,
 * the details fragment a card opens, and that fragment's star and export buttons. Each test starts
 * from a reset SkinProvider singleton and a freshly set-up activity. It drives the UI by clicks
 * and reads results back through the pages' RecyclerViews, SkinProvider and files written to
 * storage. The helpers drain the main Looper before looking up fragments, so queued fragment
 * transactions and list layouts have run.
 */
package ikol.loborsten.rikey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ikol.loborsten.rikey.controllers.SkinProvider;
import ikol.loborsten.rikey.models.Skin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ilonmerryage> controller;
    private ilonmerryage activity;

    @Before
    public void startMainScreen() throws Exception {
        // Clears SkinProvider's static instance field by reflection, so getInstance builds a new
        // provider in each test; without this, favorites from an earlier test could carry over.
        Field instance = SkinProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // setup() runs create, start, postCreate, resume and visible in turn, so the pager's
        // fragments can be found once the Looper is idled.
        controller = Robolectric.buildActivity(ilonmerryage.class).setup();
        activity = controller.get();
    }

    private RecyclerView list(int tab) {
        shadowOf(Looper.getMainLooper()).idle();
        // The tag has the form FragmentPagerAdapter gives its pages, "android:switcher:<pager
        // id>:<position>", so tab 0 is the skins page and tab 1 the favorites page; requireView
        // throws if that page has no view yet.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab)
                .requireView().findViewById(R.id.recyclerView);
    }

    private Fragment details() {
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no fragment with this tag is attached, which the tests read as the details
        // being closed.
        return activity.getSupportFragmentManager().findFragmentByTag("SkinDetailsFragment");
    }

    private Skin openFirstSkin() {
        // Clicks the first visible card and returns item 0 of getSkinList(false), on the
        // expectation that card 0 shows that skin.
        list(0).getChildAt(0).performClick();
        return SkinProvider.getInstance(app).getSkinList(false).get(0);
    }

    /**
     * Copies the stream in reads of up to 1024 bytes, writing only the n bytes each read returned,
     * until read gives -1 at end of stream; the stream passed in is closed.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void tabsAreSkinsAndFavoritesAndChoosingOneClosesDetails() {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Skins", tabs.getTabAt(0).getText().toString());
        assertEquals("Favorites", tabs.getTabAt(1).getText().toString());

        openFirstSkin();
        assertNotNull(details());
        // Selecting the Favorites tab is expected to remove the details fragment, so details()
        // then gives null.
        tabs.getTabAt(1).select();
        assertNull(details());
    }

    @Test
    public void skinsTabListsEveryAssetAndFavoritesTabNone() throws Exception {
        // One card per file under assets/skins; favorites start empty because the provider was
        // reset in the setup.
        assertEquals(app.getAssets().list("skins").length, list(0).getAdapter().getItemCount());
        assertEquals(0, list(1).getAdapter().getItemCount());
    }

    @Test
    public void starTogglesFavoriteAndItIsReadBackAfterStop() {
        // Read before any click, so this is the skin card 0 shows and the one later expected first
        // among favorites.
        Skin skin = SkinProvider.getInstance(app).getSkinList(false).get(0);
        View star = list(0).getChildAt(0).findViewById(R.id.star);
        star.performClick();
        star.performClick(); // before the list redraws the card has no position: ignored
        // list(1) idles the Looper first, so the favorites page has rebound before it is counted.
        assertEquals(1, list(1).getAdapter().getItemCount());
        // A fresh lookup of card 0 after the redraw unfavorites the skin, emptying the favorites
        // list again.
        list(0).getChildAt(0).findViewById(R.id.star).performClick();
        assertEquals(0, list(1).getAdapter().getItemCount());

        openFirstSkin();
        details().requireView().findViewById(R.id.starImage).performClick();
        assertEquals(1, list(1).getAdapter().getItemCount());
        // A SkinProvider made with new, not the singleton, must return the favorite after pause
        // and stop, so the value cannot come from the singleton's memory alone.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(skin.getName(), new SkinProvider(app).getSkinList(true).get(0).getName());
    }

    @Test
    public void cardOpensItsDetailsAndBackReturnsToTheList() {
        Skin skin = openFirstSkin();
        Fragment details = details();
        assertTrue(details.isVisible());
        // assertSame demands the very Drawable object held by the Skin, not a reloaded copy of the
        // image.
        assertSame(skin.getImage(), ((ImageView) details.requireView().findViewById(R.id.skinImage)).getDrawable());
        details.requireView().findViewById(R.id.backButton).performClick();
        assertNull(details());
    }

    @Test
    public void recreatedScreenKeepsItsDetailsAndStarsStillReachTheLists() {
        Skin skin = openFirstSkin();
        // recreate destroys the activity and builds a new one, so the field is refetched; the
        // details fragment is expected to come back under the same tag.
        controller.recreate();
        activity = controller.get();
        assertSame(skin.getImage(), ((ImageView) details().requireView().findViewById(R.id.skinImage)).getDrawable());
        // The star on the restored fragment must still reach the favorites page of the new
        // activity.
        details().requireView().findViewById(R.id.starImage).performClick();
        assertEquals(1, list(1).getAdapter().getItemCount());
    }

    @Test
    public void exportToGalleryCopiesThePngWithPermissionAndToastsWithout() throws Exception {
        Skin skin = openFirstSkin();
        details().requireView().findViewById(R.id.exportToGallery).performClick();
        // The click is expected to request storage permissions; the request code is read back from
        // Robolectric so the denial below is delivered under the same code.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_read_write_not_granted), ShadowToast.getTextOfLatestToast());

        // With both permissions granted, one click must copy the file without another request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        details().requireView().findViewById(R.id.exportToGallery).performClick();
        // The copy must sit in the public Downloads folder under the skin's file name and equal
        // the asset byte for byte.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), skin.getName());
        assertArrayEquals(read(app.getAssets().open("skins/" + skin.getName())), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void exportToMinecraftWritesTheSkinPackAndOpensMinecraftOrTheStore() throws Exception {
        Skin skin = openFirstSkin();
        // split takes a regex, where "." matches any character; for a name such as "knight.png"
        // the part before ".png" is "knight".
        String name = skin.getName().split(".png")[0];
        details().requireView().findViewById(R.id.export).performClick();
        // Robolectric is not checking activities yet, so the intent aimed at the Minecraft package
        // is recorded as started even though no such app is installed.
        Intent minecraft = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, minecraft.getAction());
        assertEquals("com.mojang.minecraftpe", minecraft.getPackage());

        Map<String, byte[]> pack = new HashMap<>();
        // The pack is expected in the app's external files dir as "<name>.mcpack", a zip whose
        // entries are collected here by entry name.
        try (ZipFile zip = new ZipFile(new File(activity.getExternalFilesDir(null), name + ".mcpack"))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                pack.put(entry.getName(), read(zip.getInputStream(entry)));
            }
        }
        assertEquals(name, new JSONObject(new String(pack.get("manifest.json"))).getJSONObject("header").getString("name"));
        assertEquals(skin.getName(), new JSONObject(new String(pack.get("skins.json")))
                .getJSONArray("skins").getJSONObject(0).getString("texture"));
        assertArrayEquals(read(app.getAssets().open("skins/" + skin.getName())), pack.get(skin.getName()));

        // Registers a store activity that handles VIEW intents with the "market" scheme in the
        // default category.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        packageManager.addIntentFilterForActivity(store, market);
        // With checking on, an intent with no matching activity throws ActivityNotFoundException,
        // so the Minecraft intent fails and only the market link, matched by the filter above, can
        // start.
        shadowOf(app).checkActivities(true);
        details().requireView().findViewById(R.id.export).performClick();
        assertEquals("market://details?id=com.mojang.minecraftpe", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
