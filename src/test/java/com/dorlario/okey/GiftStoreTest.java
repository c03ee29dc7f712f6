/*
 * Opens the gift store the way the hub does and checks one full buy and sell of the gift at grid
 * position 1. With 5000 coins set before the hub starts, it lays out the grid by hand so child
 * views exist, confirms the purchase with the dialog's right button and the sale with its left
 * one, and reads balance and owned count back from GamePreferences.
 */
package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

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

/** The gift store as the hub opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GiftStoreTest {

    @Test
    public void buyingAGiftTakesItsPriceAndSellingItGivesBackNinetyPercent() {
        // The hub is set up inline rather than through Hub.open, with no idle before the store is
        // opened.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        GamePreferences.updateLeagueScore(5000);
        HomeScreen hub = Robolectric.buildActivity(HomeScreen.class).setup().get();
        hub.openGiftStore(null);
        Intent toGifts = shadowOf(hub).getNextStartedActivity();
        GiftStore gifts = Robolectric.buildActivity(GiftStore.class, toGifts).setup().get();
        GridView grid = gifts.findViewById(R.id.grid_gift);
        // Manual measure and layout create the grid's child views; getChildAt(1) is the second
        // cell, the one at position 1.
        grid.measure(0, 0);
        grid.layout(0, 0, 2000, 2000);
        View watch = grid.getChildAt(1);
        // Pins the price to 1000 so the balances below follow: 5000 - 1000 = 4000 after buying,
        // then 4000 + 900 = 4900 after selling, 900 being 90 percent of 1000.
        assertEquals(1000, ScreenSize.giftPrices[1]);

        // A second of looper time before each click lets earlier posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.performItemClick(watch, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        assertEquals(4000, GamePreferences.getThresholdScore());
        assertEquals(1, GamePreferences.getIntByKey(ScreenSize.giftKeys[1]));
        // The same cell view now describes one owned watch.
        assertTrue(((TextView) watch.findViewById(R.id.tv_desc)).getText().toString().contains("1 Watch"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.performItemClick(watch, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnleft).performClick();
        assertEquals(4900, GamePreferences.getThresholdScore());
        assertEquals(0, GamePreferences.getIntByKey(ScreenSize.giftKeys[1]));
    }
}
