/*
 * Checks the profile screen as the hub opens it, through Robolectric in a landscape configuration.
 * Each test sets the balance it needs through GamePreferences, then calls openProfile to follow
 * HomeScreen's started intent into a fresh EditProfile. It acts through tile, tapTile and label,
 * which address avatar tiles by adapter position. Results are read back from GamePreferences,
 * toasts, dialogs and started intents, so the shared preference state is both the input and the
 * evidence. idle advances the main looper after each step so delayed work the screen posts has run
 * before the next assertion.
 */
package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;

/**
 * The qualifiers give every test an 800 by 480 dp landscape configuration, so layouts and
 * resources resolve as for that screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EditProfileTest {
    /**
     * Built fresh before each test; profile stays null until openProfile runs, so tile and label
     * need that call first.
     */
    HomeScreen home;
    EditProfile profile;

    /**
     * The lifecycle content provider is set up under its authority before HomeScreen is built; one
     * second of looper time then lets the work HomeScreen posts on start finish before a test
     * begins.
     */
    @Before
    public void openFromHub() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(1000);
    }

    /**
     * Passing null as the view works because only the intent HomeScreen starts is needed; building
     * EditProfile from that intent gives it the same extras as in use.
     */
    void openProfile() {
        home.openProfile(null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        profile = Robolectric.buildActivity(EditProfile.class, intent).setup().get();
        idle(1000);
    }

    /**
     * Advances the main looper's clock by ms and runs every task due within that span, including
     * ones posted with a delay.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The grid is measured and laid out by hand at 2000 by 2000 px so holders are bound for the
     * positions used here; findViewHolderForAdapterPosition returns null for an unbound position,
     * which would fail with a NullPointerException. Repeating the layout on each call lets label
     * see rebinds made after a purchase.
     */
    View tile(int position) {
        RecyclerView grid = profile.findViewById(R.id.mRecyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 2000, 2000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The 600 ms idle runs what the click posts and spaces successive taps apart in time.
     */
    void tapTile(int position) {
        tile(position).performClick();
        idle(600);
    }

    /**
     * The coin-value text holds either a formatted price or a label such as free or gallery.
     */
    String label(int position) {
        return ((TextView) tile(position).findViewById(R.id.tv_coin_value)).getText().toString();
    }

    @Test
    public void buyingAnAvatarChargesItsPriceOnceAndAnOwnedOneIsPickedFree() {
        // A balance of 1000 is set before opening, so tile 5 at price 100 is affordable, while
        // tiles 0, 4 and 5 show the gallery, free and price labels.
        GamePreferences.updateLeagueScore(1000);
        openProfile();
        assertEquals(profile.getString(R.string.ep_gallery), label(0));
        assertEquals(profile.getString(R.string.ep_free), label(4));
        assertEquals(FormatUtils.formatNumber(true, 100), label(5));

        tapTile(5);   // a_man_5 costs 100
        // 1000 - 100 = 900: the price is taken once, and the bought avatar becomes the selection.
        assertEquals(900, GamePreferences.getThresholdScore());
        assertEquals("a_man_5", GamePreferences.getScavengeData());
        assertEquals(profile.getString(R.string.ep_avatarSelection), ShadowToast.getTextOfLatestToast());
        // Kept to show that choosing the owned avatar again restores this same value.
        String boughtImage = GamePreferences.getSessionToken();

        // Tile 6 also costs 100, so 900 becomes 800.
        tapTile(6);
        assertEquals(800, GamePreferences.getThresholdScore());
        tapTile(5);   // owned: chosen again without a charge
        assertEquals(800, GamePreferences.getThresholdScore());
        assertEquals("a_man_5", GamePreferences.getScavengeData());
        assertEquals(boughtImage, GamePreferences.getSessionToken());
        // Once owned, tile 5's label reads free instead of its price.
        assertEquals(profile.getString(R.string.ep_free), label(5));
    }

    @Test
    public void theFemaleTabListsAndSellsTheFemaleAvatars() {
        GamePreferences.updateLeagueScore(1000);
        openProfile();
        ((RadioButton) profile.findViewById(R.id.rbutton2)).performClick();
        idle(600);
        // After rbutton2 switches the list, position 5 holds a_female_5 at the same price of 100,
        // so 1000 becomes 900.
        tapTile(5);
        assertEquals("a_female_5", GamePreferences.getScavengeData());
        assertEquals(900, GamePreferences.getThresholdScore());
        // Buying the female avatar sets no owned flag for the male avatar at the same position.
        assertFalse(GamePreferences.isFlagByKey("a_man_5"));
    }

    @Test
    public void tooFewCoinsOffersTheConverterThenTheCoinStore() {
        // With zero coins, the tap on tile 5 opens the converter dialog instead of buying.
        GamePreferences.updateLeagueScore(0);
        openProfile();

        tapTile(5);
        Dialog converter = ShadowDialog.getLatestDialog();
        converter.findViewById(R.id.btnConvert).performClick();
        idle(100);
        // The expected 2900 is written as the balance after conversion less the price of 100; the
        // purchase completes in the same step and selects a_man_5.
        assertEquals(3000 - 100, GamePreferences.getThresholdScore());
        assertEquals("a_man_5", GamePreferences.getScavengeData());

        // Zero coins and, through setLimit(0), nothing to convert: tile 6 now opens the coins
        // store with IsCoinsStore set, and the selection stays a_man_5.
        GamePreferences.updateLeagueScore(0);
        GamePreferences.setLimit(0);   // no diamonds to convert
        tapTile(6);
        Intent store = shadowOf(profile).getNextStartedActivity();
        assertEquals(SuperMarket.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getBooleanExtra("IsCoinsStore", false));
        assertEquals("a_man_5", GamePreferences.getScavengeData());
    }

    @Test
    public void aGalleryPictureGoesThroughTheCropAndBecomesTheProfilePicture() throws Exception {
        // Tile 0 starts a content picker for a result; it is answered with a real PNG file so the
        // screen can go on to the crop step.
        openProfile();
        tapTile(0);
        ShadowActivity shadow = shadowOf(profile);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picked = new File(profile.getCacheDir(), "picked.png");
        writePicture(picked);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop request carries the picked file as data and an EXTRA_OUTPUT Uri; no crop app
        // runs, so a picture is written at that path here before the result is returned.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()));

        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // The value that held the avatar name in the other tests is emptied, the crop output path
        // becomes the first entry of the cameraGalleryAvatar list, the session token changes from
        // a0, and the screen finishes.
        assertEquals("", GamePreferences.getScavengeData());
        assertEquals(output.getPath(), GamePreferences.getStringList("cameraGalleryAvatar").get(0));
        assertNotEquals("a0", GamePreferences.getSessionToken());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void renameSavesTheNameAndAnEmptyNameIsRefused() {
        openProfile();
        String before = GamePreferences.getUserName();
        EditText field = profile.findViewById(R.id.etUserName);
        // btn_edit enables the name field for editing.
        profile.findViewById(R.id.btn_edit).performClick();
        assertTrue(field.isEnabled());

        // An empty name is refused on close: a toast asks for a name, the screen stays open and
        // the stored name is unchanged.
        field.setText("");
        profile.findViewById(R.id.iv_close).performClick();
        assertEquals(profile.getString(R.string._TextEnterName), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertEquals(before, GamePreferences.getUserName());

        // The idle spaces the second close tap from the first before a non-empty name is saved and
        // the screen finishes.
        idle(600);
        field.setText("Ayla");
        profile.findViewById(R.id.iv_close).performClick();
        assertEquals("Ayla", GamePreferences.getUserName());
        assertTrue(profile.isFinishing());
    }

    /**
     * Draws a 40 by 40 bitmap in one solid colour and writes it as PNG, so the file decodes as a
     * real image; try-with-resources closes the stream even if compress throws.
     */
    static void writePicture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
