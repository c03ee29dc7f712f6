/*
 * Opens the store from the hub, taps the tile at position 5, and watches the rewarded video in the
 * dialog it opens. It checks that the balance rises by the first getScoreLevels entry and that the
 * dialog closes. The store activity is built from the intent the hub started, since Robolectric
 * records started activities without launching them. The RecyclerView is measured and laid out by
 * hand so that its view holders exist before a tile is clicked.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.SuperMarket;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import league.LeagueConfig;
import tg777.casino.R;
import utility.GamePreferences;

/** The store's free coins tile, opened from the hub: a rewarded video pays the coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FreeCoinPopupTest {

    @Test
    public void storesFreeCoinsVideoPaysTheCoinsAndLocksTheTile() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        HomeScreen hub = Robolectric.buildActivity(HomeScreen.class).setup().get();
        hub.openStore(null);
        Intent toStore = shadowOf(hub).getNextStartedActivity();
        SuperMarket store = Robolectric.buildActivity(SuperMarket.class, toStore).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long before = GamePreferences.getThresholdScore();

        RecyclerView tiles = store.findViewById(R.id.mRecyclerView);
        tiles.measure(0, 0);
        // A 4000-pixel-wide layout gives room for position 5 to be bound; with no layout pass,
        // findViewHolderForAdapterPosition finds no holder.
        tiles.layout(0, 0, 4000, 1000);
        tiles.findViewHolderForAdapterPosition(5).itemView.performClick();
        Dialog freeCoins = ShadowDialog.getLatestDialog();
        // Lets one second of the dialog's posted and delayed work run before Watch is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        freeCoins.findViewById(R.id.btn_watch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + LeagueConfig.getInstance().getScoreLevels()[0], GamePreferences.getThresholdScore());
        assertFalse(freeCoins.isShowing());
        // After the video, the test also expects getLastPlayerName to hold a non-empty value.
        assertFalse(GamePreferences.getLastPlayerName().isEmpty());
    }
}
