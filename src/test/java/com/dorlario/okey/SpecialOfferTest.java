/*
 * Opens the special offer from the hub, checks that its labels show the league's prize and cap,
 * and then buys it twice. The first purchase fails with the unable-to-purchase message and leaves
 * the coin and diamond balances unchanged. After BillingClient.markPaidForTest marks the product
 * paid, the same tap adds the prize to coins and the cap to diamonds, and the congratulations
 * dialog appears. Closing the offer finishes its activity.
 */
package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import league.LeagueConfig;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;

/** The special offer as the hub opens it, over the billing stand-in that ends purchases unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SpecialOfferTest {

    @Test
    public void showsTheLeaguesOfferAndBuyingPaysOnlyWhenPaid() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        HomeScreen hub = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Called as a click handler with no view; the hub only starts an intent, which is read
        // back and used to build the offer activity.
        hub.openSpecialOffer(null);
        Intent toOffer = shadowOf(hub).getNextStartedActivity();
        SpecialOffer offer = Robolectric.buildActivity(SpecialOffer.class, toOffer).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LeagueConfig league = LeagueConfig.getInstance();
        // Only the leading number and the space after it are checked: the prize formatted by
        // formatNumber and the cap by formatCompact.
        assertTrue(((TextView) offer.findViewById(R.id.tv_coin_value)).getText().toString()
                .startsWith(FormatUtils.formatNumber(true, league.getPrize()) + " "));
        assertTrue(((TextView) offer.findViewById(R.id.tv_diam_value)).getText().toString()
                .startsWith(FormatUtils.formatCompact(league.getCap()) + " "));
        // Balances before any purchase, compared against after each tap.
        long coins = GamePreferences.getThresholdScore();
        int diamonds = GamePreferences.getLimit();

        offer.findViewById(R.id.tv_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(offer.getString(R.string._TextUnableToPurchase),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        // An unpaid purchase must leave both balances untouched.
        assertEquals(coins, GamePreferences.getThresholdScore());
        assertEquals(diamonds, GamePreferences.getLimit());

        // A paid offer adds its coins and diamonds.
        BillingClient.markPaidForTest("special_offer");
        offer.findViewById(R.id.tv_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With 1000 coins before and a prize of 500, coins would read 1500; diamonds rise by the
        // cap in the same way.
        assertEquals(coins + league.getPrize(), GamePreferences.getThresholdScore());
        assertEquals(diamonds + league.getCap(), GamePreferences.getLimit());
        assertEquals(offer.getString(R.string.txt_Congrats),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());

        // The close icon finishes the offer activity.
        offer.findViewById(R.id.iv_so_close).performClick();
        assertTrue(offer.isFinishing());
    }
}
