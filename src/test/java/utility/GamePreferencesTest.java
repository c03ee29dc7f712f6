/*
 * Tests the interstitial between games. startGame builds Playing at a boot of 500 and idles ten
 * seconds so the first deal finishes. Each game test records the dealer seat currentSeat2 and
 * calls showAdWithFlags as the round-over continue does. It then idles and checks
 * ScreenSize.adClosed and that the next deal moved the dealer down one seat. The variants cover
 * the normal path, ads removed, no Google interstitial, and the hub showing an interstitial on
 * return.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.Playing;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import solvanix.AppOpenManagerTest;

/** The interstitial between games, as the game screen's continue asks for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GamePreferencesTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        // Shared static state is reset before each test. Marking the interstitial as shown skips
        // the tutorial game, which per the profile test takes no taps.
        ScreenSize.context = RuntimeEnvironment.getApplication();
        GamePreferences.setInterstitialShown(true);
        ScreenSize.adShowing = false;
        ScreenSize.adClosed = false;
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts a table as the hub's Play Now does and lets the first deal finish. */
    private static ActivityController<Playing> startGame() {
        ScreenSize.bootValue = 500;
        // The chained assignment sets betAmount, unit and stakeAmount all to 500.
        ScreenSize.betAmount = ScreenSize.unit = ScreenSize.stakeAmount = ScreenSize.bootValue;
        ActivityController<Playing> table = Robolectric.buildActivity(Playing.class, new Intent(RuntimeEnvironment.getApplication(), Playing.class)).setup();
        idle(10);
        return table;
    }

    @Test
    public void interstitialBetweenGamesShowsThenTheNextGameIsDealt() {
        Playing game = startGame().get();
        int dealer = game.currentSeat2;

        // As the round-over popup's continue does.
        GamePreferences.showAdWithFlags(game, true);
        idle(10);

        assertTrue(ScreenSize.adClosed);
        // The dealer moves one seat down and wraps: dealer 0 becomes 3, dealer 2 becomes 1, which
        // shows a new deal ran.
        assertEquals(dealer == 0 ? 3 : dealer - 1, game.currentSeat2);
    }

    @Test
    public void withAdsRemovedNoInterstitialAndNoAppOpenAdYetTheGameGoesOn() {
        // The flag the remove-ads purchase sets.
        GamePreferences.setSoundFlagS(true);
        Playing game = startGame().get();
        int dealer = game.currentSeat2;

        GamePreferences.showAdWithFlags(game, true);
        idle(10);
        // No interstitial was shown and closed, yet the dealer still moved, so the game went on
        // without it.
        assertFalse(ScreenSize.adClosed);
        assertEquals(dealer == 0 ? 3 : dealer - 1, game.currentSeat2);

        // Reuses the app open test's helper: none of 20 returns to the foreground showed an app
        // open ad.
        assertEquals(0, AppOpenManagerTest.shownOf(20));
    }

    @Test
    public void withoutAGoogleAdTheIronSourceInterstitialShowsAndTheGameGoesOn() {
        Playing game = startGame().get();
        int dealer = game.currentSeat2;
        // The Google interstitial had no fill.
        GamePreferences.interstitialAd = null;

        GamePreferences.showAdWithFlags(game, true);
        idle(10);

        // With no Google ad held, another interstitial still shows and closes, and the deal
        // proceeds.
        assertTrue(ScreenSize.adClosed);
        assertEquals(dealer == 0 ? 3 : dealer - 1, game.currentSeat2);
    }

    @Test
    public void backOnTheHubAfterAGameTheInterstitialShows() {
        // As the round-over exit leaves the hub.
        HomeScreen.rewardPending = true;
        Robolectric.buildActivity(HomeScreen.class).setup();
        idle(1);
        // The hub shows and closes an interstitial within one second of setup and clears
        // showAdOnResume.
        assertTrue(ScreenSize.adClosed);
        assertFalse(HomeScreen.showAdOnResume);
    }
}
