/*
 * Tests the store screen as the hub opens it. openStore builds HomeScreen, calls its openStore,
 * then builds SuperMarket from the intent the hub started and idles two seconds. tile, text and
 * tap read, inspect and click one tile of the store's recycler view. The tests cover tile contents
 * on both tabs, unpaid and paid purchases, the remove-ads tile and the free tile's countdown.
 * setUp resets static ad flags in ScreenSize, and tearDown puts back the default time zone that
 * the free-tile test replaces.
 */
package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;

/** The store as the hub opens it, over the billing stand-in that ends purchases unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SuperMarketTest {
    /**
     * Captured when the test instance is created, before any test changes the default zone, so
     * tearDown can restore it for later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private HomeScreen hub;
    private SuperMarket store;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        // Both flags are static, so they are cleared before each test to keep one test's ad state
        // from carrying into the next.
        ScreenSize.adShowing = false;
        ScreenSize.adClosed = false;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due in
     * that span.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void openStore() {
        hub = Robolectric.buildActivity(HomeScreen.class).setup().get();
        hub.openStore(null);
        Intent toStore = shadowOf(hub).getNextStartedActivity();
        store = Robolectric.buildActivity(SuperMarket.class, toStore).setup().get();
        idle(2);
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and the 4000 by 1000 layout gives all six tiles room
     * to be bound. Without that, findViewHolderForAdapterPosition can return null for an unbound
     * position and itemView would throw. The layout runs on every call, so after a tab switch it
     * reflects the new list.
     */
    private android.view.View tile(int position) {
        RecyclerView tiles = store.findViewById(R.id.mRecyclerView);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 4000, 1000);
        return tiles.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The two-second idle lets the billing callbacks, dialogs and toasts posted to the main looper
     * run before the test asserts.
     */
    private void tap(int position) {
        tile(position).performClick();
        idle(2);
    }

    @Test
    public void theTilesShowTheDataFilesAmountsAtTheStoresPrices() {
        openStore();
        assertEquals(6, ((RecyclerView) store.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        assertEquals(FormatUtils.formatNumber(false, 50000), text(tile(0), R.id.tv_getValue));
        assertEquals("Test", text(tile(0), R.id.tv_price));
        assertEquals(FormatUtils.formatNumber(false, 2000000), text(tile(3), R.id.tv_getValue));
        assertEquals("Test", text(tile(3), R.id.tv_price));
        assertEquals("Remove Ads", text(tile(4), R.id.tv_removeads));
        assertEquals("Test", text(tile(4), R.id.tv_price));

        // After rbutton2 the same six positions hold the second list: 10 at position 0 and 1000 at
        // position 4. The header then shows the compact form of GamePreferences.getLimit().
        store.findViewById(R.id.rbutton2).performClick();
        assertEquals(6, ((RecyclerView) store.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        assertEquals(FormatUtils.formatNumber(false, 10), text(tile(0), R.id.tv_getValue));
        assertEquals(FormatUtils.formatNumber(false, 1000), text(tile(4), R.id.tv_getValue));
        assertEquals("Test", text(tile(4), R.id.tv_price));
        assertEquals(FormatUtils.formatCompact(GamePreferences.getLimit()), text(store.getWindow().getDecorView(), R.id.tv_usercoin));
    }

    @Test
    public void anUnpaidPurchaseChangesNothingAndAPaidOneAddsThePack() {
        openStore();
        // Baselines are taken after the store opens, so only the taps below can change them.
        long coins = GamePreferences.getThresholdScore();
        int diamonds = GamePreferences.getLimit();

        // The first tap is not marked paid, so the balance stays put and the latest dialog carries
        // the unable-to-purchase text.
        tap(0);
        assertEquals(coins, GamePreferences.getThresholdScore());
        assertEquals(store.getString(R.string._TextUnableToPurchase),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());

        // Marks coins_pack_1 as paid for the test, so the same tile now completes and adds its
        // 50000.
        BillingClient.markPaidForTest("coins_pack_1");
        tap(0);
        assertEquals(coins + 50000, GamePreferences.getThresholdScore());

        store.findViewById(R.id.rbutton2).performClick();
        // Tile 1 on the second tab sells diamonds_pack_2, which adds 60 to getLimit and leaves the
        // coin balance where the first pack left it.
        BillingClient.markPaidForTest("diamonds_pack_2");
        tap(1);
        assertEquals(diamonds + 60, GamePreferences.getLimit());
        assertEquals(coins + 50000, GamePreferences.getThresholdScore());
    }

    @Test
    public void removeAdsTileOncePaidStopsTheHubsInterstitial() {
        openStore();
        // The remove-ads state is read through isSoundDisabled: false after the unpaid tap, true
        // once remove_ads is marked paid.
        tap(4);
        assertFalse(GamePreferences.isSoundDisabled());

        BillingClient.markPaidForTest("remove_ads");
        tap(4);
        assertTrue(GamePreferences.isSoundDisabled());

        // As the hub asks for its interstitial on return.
        GamePreferences.showAdWithOptions(hub, false, true);
        // adClosed still false two seconds later means no interstitial was shown and closed.
        idle(2);
        assertFalse(ScreenSize.adClosed);
    }

    @Test
    public void freeTileCountsDownThenOpensItsPopupAlsoAcrossNoon() {
        // Local time 11:50, so the half hour lock ends past noon.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The offset puts local time at 11:50. For example, at 14:20 UTC minutesNow is 860, so the
        // offset is (710 - 860) minutes, or -9,000,000 ms, giving 11:50 local.
        int minutesNow = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        TimeZone.setDefault(new SimpleTimeZone((11 * 60 + 50 - minutesNow) * 60000, "Test"));
        // As the free coins video leaves it.
        GamePreferences.setLastPlayer(FormatUtils.futureTimestamp());
        openStore();

        String shown = text(tile(5), R.id.tv_timer);
        // The countdown may read 30 : 00 or have dropped into 29 minutes, since time passes
        // between setting the timestamp and drawing the tile. The shown text is the failure
        // message.
        assertTrue(shown, shown.startsWith("29 : ") || shown.equals("30 : 00"));
        tap(5);
        assertEquals(store.getString(R.string.txt_Coinsunlockedshortly), ShadowToast.getTextOfLatestToast());
        // Kept so the later dialog can be told apart by identity from anything already shown.
        Dialog before = ShadowDialog.getLatestDialog();

        // Moves the looper clock 30 minutes, past the lock and past local noon.
        idle(30 * 60);
        assertEquals(store.getString(R.string.txt_WatchAD), text(tile(5), R.id.tv_timer));
        tap(5);
        Dialog freeCoins = ShadowDialog.getLatestDialog();
        // The dialog must be a new, showing one that holds a btn_watch view.
        assertTrue(freeCoins != before && freeCoins.isShowing());
        assertTrue(freeCoins.findViewById(R.id.btn_watch) != null);
    }
}
