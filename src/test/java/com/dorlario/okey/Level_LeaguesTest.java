/*
 * Checks league progress as play changes it, and the league screen opened from the hub. setUp
 * builds a new LeaguePrefs, reloads LeagueConfig and only then opens the hub, so each test starts
 * from this run's league data. Task progress is read straight from LeagueManager after balance
 * changes made through GamePreferences. openLeagues follows the hub's intent into Level_Leagues to
 * check what it shows for Bronze and for Titan.
 */
package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.popup.LeagueUpPopup;
import league.LeagueConfig;
import league.LeagueManager;
import league.LeaguePrefs;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;

/** League tasks fed by play, and the league screen as the hub opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class Level_LeaguesTest {
    /**
     * Built in setUp after the league data is reset.
     */
    HomeScreen hub;

    @Before
    public void setUp() {
        new LeaguePrefs();   // a fresh start: league data from this run's preferences
        // Reloaded after the fresh LeaguePrefs and before the hub opens, so nothing built during
        // setup sees earlier league data.
        LeagueConfig.getInstance().reload();
        hub = Hub.open();
    }

    /**
     * Builds the league screen from the intent the hub starts, so it must be called after the
     * state a test sets up.
     */
    private Level_Leagues openLeagues() {
        hub.openLeagues(null);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        return Robolectric.buildActivity(Level_Leagues.class, intent).setup().get();
    }

    @Test
    public void winningCoinsRaisesTheCoinTaskUntilDone() {
        LeagueManager.LeagueTask coinTask = LeagueManager.getInstance().getTasks().get(7);   // reach 150,000 coins
        // The coin task follows the balance: 100000 counts as progress 100000 and is not done
        // below 150000.
        GamePreferences.updateLeagueScore(100000);
        assertEquals(100000, coinTask.getProgress());
        assertEquals(false, coinTask.isDone());
        GamePreferences.updateLeagueScore(160000);
        // At 160000 the task is done and its progress is held at the 150000 target.
        assertTrue(coinTask.isDone());
        assertEquals(150000, coinTask.getProgress());
        // Spending afterwards does not undo it.
        GamePreferences.updateLeagueScore(1000);
        assertTrue(coinTask.isDone());
    }

    @Test
    public void showsCurrentLeagueItsTasksAndProgress() {
        // The balance of 100000 shows on task row 7 as formatted progress against 150000, and 25
        // of 50 games shows as 50 on the first task's bar, a percentage.
        GamePreferences.updateLeagueScore(100000);
        LeagueManager.getInstance().getTasks().get(0).addProgress(25);   // 25 of 50 games
        Level_Leagues screen = openLeagues();
        assertEquals(hub.getString(R.string.lg_BRONZE), ((TextView) screen.findViewById(R.id.tv_current_league)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_leagueUp).getVisibility());
        assertEquals(hub.getString(R.string.lg_SILVER), ((TextView) screen.findViewById(R.id.tv_next_league)).getText().toString());
        ViewGroup tasks = screen.findViewById(R.id.lin_tasks);
        // Bronze lists nine tasks, one row each.
        assertEquals(9, tasks.getChildCount());
        View first = tasks.getChildAt(0);
        assertEquals(hub.getResources().getStringArray(R.array.lg_bronze_task_title)[0],
                ((TextView) first.findViewById(R.id.tv_task_title)).getText().toString());
        assertEquals(50, ((ProgressBar) first.findViewById(R.id.pb_task)).getProgress());
        assertEquals(FormatUtils.formatNumber(false, 100000) + " / " + FormatUtils.formatNumber(false, 150000),
                ((TextView) tasks.getChildAt(7).findViewById(R.id.tv_task_progress)).getText().toString());
        // The league bar mirrors getLeagueProgressPercent, which must be above zero with the
        // progress set here.
        assertEquals(LeagueManager.getInstance().getLeagueProgressPercent(), ((ProgressBar) screen.findViewById(R.id.pb_league)).getProgress());
        assertTrue(LeagueManager.getInstance().getLeagueProgressPercent() > 0);
    }

    @Test
    public void titanIsTheLastLeague() {
        LeaguePrefs.getInstance().putBooleanPref("lPlace", true);   // the welcome popup was seen
        LeaguePrefs.getInstance().setLeague("tn_league");
        long coins = GamePreferences.getThresholdScore();
        // Constructing the league-up popup at Titan leaves league and balance as they were, since
        // no league follows it.
        new LeagueUpPopup(hub);
        assertEquals("tn_league", LeaguePrefs.getInstance().getLeague());
        assertEquals(coins, GamePreferences.getThresholdScore());

        Level_Leagues screen = openLeagues();
        assertEquals(hub.getString(R.string.lg_TITAN), ((TextView) screen.findViewById(R.id.tv_current_league)).getText().toString());
        // As the last league, Titan hides the next-league block and lists no tasks, showing the
        // no-tasks title instead.
        assertEquals(View.GONE, screen.findViewById(R.id.lin_next_league).getVisibility());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.lin_tasks)).getChildCount());
        assertEquals(hub.getString(R.string.lg_txt_noTasks), ((TextView) screen.findViewById(R.id.tv_tasks_title)).getText().toString());
    }
}
