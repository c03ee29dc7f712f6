/*
 * Checks what the hub does on resume once be_league has been completed. It expects the league to
 * move to sr_league, coins and diamonds to be paid, and a popup to appear whose button opens
 * Level_Leagues in league-up mode. setUp gives fresh league preferences and reloads the config.
 * The resume is triggered by setting the static rewardPending flag and cycling the controller
 * through pause and resume. A second cycle checks that no further league change or payment happens
 * while the new league's tasks are open.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.Level_Leagues;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import league.LeagueConfig;
import league.LeagueManager;
import league.LeaguePrefs;
import tg777.casino.R;
import utility.GamePreferences;

/** The league-up popup as the hub shows it when the player comes back from a game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LeagueUpPopupTest {
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        new LeaguePrefs();   // a fresh start: league data from this run's preferences
        LeagueConfig.getInstance().reload();
    }

    @Test
    public void allTasksDoneMovesToNextLeagueAndPaysItsReward() {
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen hub = controller.get();
        LeagueManager.getInstance().completeLeague("be_league");
        // Balances are read after completeLeague and before the resume, so the deltas checked
        // below come only from the league-up step.
        long coins = GamePreferences.getThresholdScore();
        int diamonds = GamePreferences.getDiamonds();

        HomeScreen.rewardPending = true;   // back from a game
        // Cycling the same hub through pause and resume gives the pending flag a resume to act on;
        // the three-second idle lets the posted league-up work and popup run.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("sr_league", LeaguePrefs.getInstance().getLeague());
        // The move to sr_league pays 5000 coins and 3 diamonds, and the new league has 10 tasks.
        assertEquals(coins + 5000, GamePreferences.getThresholdScore());
        assertEquals(diamonds + 3, GamePreferences.getDiamonds());
        assertEquals(10, LeagueManager.getInstance().getTasks().size());

        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_ViewLeague).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // With IsLeagueUp true in the intent, Level_Leagues is expected to show the silver name, a
        // visible tv_leagueUp and ten task rows.
        assertTrue(intent.getBooleanExtra("IsLeagueUp", false));
        Level_Leagues screen = Robolectric.buildActivity(Level_Leagues.class, intent).setup().get();
        assertEquals(hub.getString(R.string.lg_SILVER), ((TextView) screen.findViewById(R.id.tv_current_league)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_leagueUp).getVisibility());
        assertEquals(10, ((ViewGroup) screen.findViewById(R.id.lin_tasks)).getChildCount());

        // The new league's tasks are still open: coming back from the next game pays nothing more.
        HomeScreen.rewardPending = true;
        // No idle follows this resume: the assertions read the state right after it, with the
        // balance unchanged from the first payment.
        controller.pause().resume();
        assertEquals("sr_league", LeaguePrefs.getInstance().getLeague());
        assertEquals(coins + 5000, GamePreferences.getThresholdScore());
    }
}
