/*
 * Checks that UserProfile shows the right player's name, coins, gifts and picture on two routes.
 * One is Playing's own-avatar tap, which uses local preferences. The other is multiplayer data
 * passed as JSON in the intent, with the player picked from the static Multiplayer.players list.
 * picture builds a one-colour PNG encoded as Base64. shownColor lays the screen out and polls the
 * profile ImageView until its centre pixel matches, because the picture arrives asynchronously.
 */
package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import wifiMultiPlayer.MultiPlayerData.Models.PeerInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class UserProfileTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * PNG is lossless, so the single colour decodes back unchanged and can be compared exactly.
     * Flag 0 is Base64.DEFAULT.
     */
    static String picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), 0);
    }

    /** Lays the screen out and waits (bounded) for Glide to put the decoded picture in place. */
    static int shownColor(UserProfile screen, int expected) throws InterruptedException {
        // Laying out at 800 by 480 gives the ImageView a size, which the picture load needs before
        // it can place a bitmap.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
        ImageView view = screen.findViewById(R.id.iv_profile);
        int shown = 0;
        // Runs at most 100 rounds of 50 ms of looper time plus 20 ms of real sleep. The sleep lets
        // background decoding progress between main-thread idles. The loop stops early on a match;
        // otherwise it returns the last colour seen, 0 if no bitmap ever appeared, so the
        // assertion reports it.
        for (int i = 0; i < 100 && shown != expected; i++) {
            idle(50);
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // For a single-colour picture the centre pixel holds that colour however the view
                // scales or crops it.
                shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            }
            Thread.sleep(20);
        }
        return shown;
    }

    static String text(UserProfile screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theGameScreenOpensThisPlayersProfile() throws Exception {
        GamePreferences.setUserName("Ayla");
        GamePreferences.setProfileImage(picture(0xFF2E7D32), true);
        GamePreferences.updateLeagueScore(12345);
        // Stores a count of 2 for gift index 1, which should yield exactly one gift row reading
        // that gift's name plus " x2".
        GamePreferences.setIntByKey(ScreenSize.giftKeys[1], 2);
        GamePreferences.setInterstitialShown(true);   // the first game is the tutorial, which takes no taps
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(1000);
        home.startGame(null);
        Playing playing = Robolectric.buildActivity(Playing.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(1000);
        // Tapping the bottom avatar starts UserProfile with isFromPlaying set to true.
        playing.findViewById(R.id.iv_profile_bottom).performClick();
        Intent intent = shadowOf(playing).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isFromPlaying", false));

        UserProfile screen = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        assertEquals("Ayla", text(screen, R.id.tv_username));
        assertEquals(FormatUtils.formatNumber(false, 12345), text(screen, R.id.tv_coin_value));
        LinearLayout gifts = screen.findViewById(R.id.lin_gifts);
        assertEquals(1, gifts.getChildCount());
        assertEquals(screen.getResources().getStringArray(R.array.itemsGiftname)[1] + " x2",
                ((TextView) gifts.getChildAt(0).findViewById(R.id.tv_gift)).getText().toString());
        assertEquals(0xFF2E7D32, shownColor(screen, 0xFF2E7D32));
    }

    @Test
    public void multiplayerDataShowsTheOtherSeatsProfile() throws Exception {
        // The list is static, so it is cleared first to keep entries from other tests from
        // shifting the indices.
        Multiplayer.players.clear();
        Multiplayer.players.add(new PeerInfo(500, picture(0xFF1565C0), "Host", "h", false));
        Multiplayer.players.add(new PeerInfo(700, picture(0xFFC62828), "Deniz", "g", false));
        JSONObject stats = new JSONObject().put("udiam", 7).put("ulvl", 3).put("ucoll", new JSONArray());
        // Event 19 as Playing_Multiplayer hands it on: the seat asked about, its coins, its stats.
        JSONObject data = new JSONObject().put("useat", 0).put("ups", 1).put("upro", stats).put("ucoin", 98765L);
        Intent intent = new Intent().putExtra("UserProfileData", data.toString()).putExtra("isFromPlaying", true);

        // The expected name and picture belong to index 1 of Multiplayer.players, matching ups,
        // while the coins come from ucoin rather than that entry's 700.
        UserProfile screen = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        assertEquals("Deniz", text(screen, R.id.tv_username));
        assertEquals(FormatUtils.formatNumber(false, 98765), text(screen, R.id.tv_coin_value));
        assertEquals("7", text(screen, R.id.tv_diamond_value));
        // An empty ucoll array leaves no gift rows, so the no-gifts label is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_gifts).getVisibility());
        assertEquals(0xFFC62828, shownColor(screen, 0xFFC62828));
    }
}
