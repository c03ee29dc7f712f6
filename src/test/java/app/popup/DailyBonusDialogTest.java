/*
 * Checks the daily bonus dialog the hub opens on start: its seven-day row and Today ribbon, what
 * Collect and Collect 2x pay, how the stored date gates a new dialog, what happens past day seven,
 * and a silver league task that counts bonuses. setUp gives each test fresh league preferences and
 * reloads LeagueConfig, whose getXpThresholds array supplies the expected reward for each day
 * index. openHub builds a hub and drains the main looper so the dialog is up, and ribbon reads the
 * ribbon text of one day's row. Balances are read through getThresholdScore, which the assertions
 * expect to start at 50000.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dorlario.okey.HomeScreen;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import league.LeagueConfig;
import league.LeagueManager;
import league.LeaguePrefs;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;

/** The daily bonus as the hub opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DailyBonusDialogTest {
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        new LeaguePrefs();   // a fresh start: league data from this run's preferences
        LeagueConfig.getInstance().reload();
    }

    private HomeScreen openHub() {
        HomeScreen hub = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Draining the looper lets the hub's posted work run, so the daily bonus dialog is the
        // latest one when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    /**
     * Day is a zero-based child index in lin_items: index 0 is day one, so index 1 should read the
     * day label followed by " 2".
     */
    private static String ribbon(Dialog dialog, int day) {
        ViewGroup items = dialog.findViewById(R.id.lin_items);
        return ((TextView) items.getChildAt(day).findViewById(R.id.tv_color_ribbon)).getText().toString();
    }

    @Test
    public void hubShowsTheWeekAndCollectPaysTodaysCoins() {
        HomeScreen hub = openHub();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Day one's reward is the first getXpThresholds entry; the You Got label shows it as a
        // plain number through String.valueOf.
        int reward = LeagueConfig.getInstance().getXpThresholds()[0];
        assertEquals(7, ((ViewGroup) dialog.findViewById(R.id.lin_items)).getChildCount());
        assertEquals(hub.getString(R.string.db_Today), ribbon(dialog, 0));
        assertEquals(hub.getString(R.string.db_day) + " 2", ribbon(dialog, 1));
        assertEquals(String.valueOf(reward), ((TextView) dialog.findViewById(R.id.tv_youGot)).getText().toString());

        dialog.findViewById(R.id.tv_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The balance is 50000 plus one reward, and the hub's coin label must show the same sum
        // through formatNumber(false, ...).
        assertEquals(50000L + reward, GamePreferences.getThresholdScore());
        assertEquals(FormatUtils.formatNumber(false, 50000L + reward), ((TextView) hub.findViewById(R.id.tv_home_coins)).getText().toString());
    }

    @Test
    public void collect2xPaysDoubleAfterTheVideo() {
        openHub();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int reward = LeagueConfig.getInstance().getXpThresholds()[0];
        // Collect 2x first asks for confirmation in an AlertDialog; after its positive button, the
        // balance grows by twice the first reward.
        dialog.findViewById(R.id.lin_collect2x).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50000L + 2L * reward, GamePreferences.getThresholdScore());
        assertEquals(false, dialog.isShowing());   // nothing left to collect a second time
    }

    @Test
    public void hubOpensItOncePerStoredDate() {
        openHub();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Same day: no new bonus.
        openHub();
        // With today's date stored by the collect, a second hub shows no dialog of its own, so the
        // latest dialog is still the first one.
        assertSame(first, ShadowDialog.getLatestDialog());

        // The stored date is yesterday's: the next day is today.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The stored date is split over three setters: day of month, month as Calendar's
        // zero-based value, and year. Writing yesterday's values makes the next hub treat today as
        // a new day.
        GamePreferences.setBonusPoints(yesterday.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setCoinsCount(yesterday.get(Calendar.MONTH));
        GamePreferences.setDelay(yesterday.get(Calendar.YEAR));
        HomeScreen hub = openHub();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        // One bonus collected moves Today to index 1 and the reward to getXpThresholds()[1].
        assertEquals(hub.getString(R.string.db_Today), ribbon(second, 1));
        assertEquals(String.valueOf(LeagueConfig.getInstance().getXpThresholds()[1]),
                ((TextView) second.findViewById(R.id.tv_youGot)).getText().toString());
    }

    @Test
    public void pastTheWeekTheLastDayStaysToday() {
        // Nine is beyond the seven rows, so the ribbon and the reward stay on the last day, index
        // 6.
        GamePreferences.setAttempts(9);
        HomeScreen hub = openHub();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] rewards = LeagueConfig.getInstance().getXpThresholds();
        assertEquals(hub.getString(R.string.db_Today), ribbon(dialog, 6));
        assertEquals(String.valueOf(rewards[6]), ((TextView) dialog.findViewById(R.id.tv_youGot)).getText().toString());
    }

    @Test
    public void silverLeagueBonusesCountTowardsItsTask() {
        new LeaguePrefs().setLeague("sr_league");
        GamePreferences.setAttempts(6);   // six bonuses collected in this league
        ShadowChoreographer.setPaused(true);   // the banner's slide follows the test clock
        HomeScreen hub = openHub();
        // Task index 5 is the one this test expects to count bonuses in the silver league. With
        // six stored, it reads 7 and done right after the hub opens, before any Collect tap.
        LeagueManager.LeagueTask task = LeagueManager.getInstance().getTasks().get(5);
        assertEquals(7, task.getProgress());
        assertTrue(task.isDone());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ten 20 ms steps advance the paused animation clock by 200 ms, after which the test
        // expects the banner title to read the task-complete text.
        for (int frame = 0; frame < 10; frame++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(hub.getString(R.string.mtm_task_comp),
                ((TextView) dialog.findViewById(R.id.tvNotificationTitle)).getText().toString());
    }
}
