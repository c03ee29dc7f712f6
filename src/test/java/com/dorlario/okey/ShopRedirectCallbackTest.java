/*
 * Drives the hub through choosing a room, tapping Play Now and closing the coin converter while
 * two of the second item are owned, then checks the out-of-coins dialog that appears instead of a
 * game. The dialog's list shows the owned item first and empty places after it. Confirming a sale
 * from that row changes both the coin balance and the item count.
 */
package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tg777.casino.R;
import utility.GamePreferences;
import utility.ScreenSize;

/** Play Now short of coins: closing the converter while owning collectibles offers to sell them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ShopRedirectCallbackTest {

    /**
     * Runs the main-looper tasks due within the next second, so posted layout and dialog work is
     * done before the next view lookup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void closingTheConverterListsOnlyOwnedCollectiblesAndSellingOnePaysNinetyPercent() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        // Fixed starting values: zero from updateLeagueScore, and a count of 2 for item 1, which
        // the sell list must later show as its only entry.
        GamePreferences.updateLeagueScore(0);
        GamePreferences.setLimit(5);
        GamePreferences.setIntByKey(ScreenSize.itemKeys[1], 2);
        HomeScreen hub = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle();
        RecyclerView rooms = hub.findViewById(R.id.gridview_rooms);
        // Position 1 has a view holder only because idle() let the grid lay out first; without
        // that, this lookup returns null.
        rooms.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frm_room_card).performClick();
        idle();
        hub.findViewById(R.id.lin_playnow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_popup_close).performClick();
        idle();
        // Closing the converter short of coins must not start a game activity.
        assertNull(shadowOf(hub).getNextStartedActivity());

        Dialog outOfCoins = ShadowDialog.getLatestDialog();
        assertEquals(hub.getString(R.string.T_OutOfCoins), ((TextView) outOfCoins.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = outOfCoins.findViewById(R.id.mRecyclerView);
        // The dialog's list is measured and laid out by hand at 2000 by 500, so that holders for
        // rows 0 and 1 exist.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 500);
        // The one owned collectible, then empty places.
        View watch = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(hub.getString(R.string.pl_youhave) + " 2 Watch", ((TextView) watch.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(hub.getString(R.string.oc_noItem), ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_desc)).getText().toString());

        watch.findViewById(R.id.tv_sellOrBuy).performClick();
        idle();
        // btnRight confirms the sale in the dialog opened by the sell tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // Expects 900 coins after the sale from the zero start, and the item count down from 2 to
        // 1.
        assertEquals(900, GamePreferences.getThresholdScore());
        assertEquals(1, GamePreferences.getIntByKey(ScreenSize.itemKeys[1]));
    }
}
