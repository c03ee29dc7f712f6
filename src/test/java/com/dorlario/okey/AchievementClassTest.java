/*
 * Checks the achievements and daily quests screen opened from the hub, after stored progress is
 * raised as a won game raises it. setUp resets league data and then opens a hub, so the hub reads
 * the fresh data. open starts AchievementClass from the intent the hub fires and waits past its
 * tap guard. row reads one entry of the scroll list, and collect taps the button of the reward
 * dialog that a claim opens. The tests check that a claim pays once and is gone on reopening, and
 * that Claim 2x pays double after a confirming AlertDialog.
 */
package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import league.LeagueConfig;
import league.LeaguePrefs;
import tg777.casino.R;
import utility.GamePreferences;

/** Achievements and daily quests as the hub opens them, with goals raised as a game won raises them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AchievementClassTest {
    HomeScreen hub;

    @Before
    public void setUp() {
        new LeaguePrefs();   // a fresh start: league data from this run's preferences
        LeagueConfig.getInstance().reload();
        hub = Hub.open();
    }

    private AchievementClass open(boolean achievements) {
        // openAchievements picks the list from the view it is given: null opens achievements,
        // while the quests button opens quests.
        hub.openAchievements(achievements ? null : hub.findViewById(R.id.btn_quests));
        Intent intent = shadowOf(hub).getNextStartedActivity();
        AchievementClass screen = Robolectric.buildActivity(AchievementClass.class, intent).setup().get();
        // Past the screen's one-second tap guard (the test clock starts near zero).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private static View row(AchievementClass screen, int index) {
        // Rows are direct children of llScrollView, in display order.
        return ((ViewGroup) screen.findViewById(R.id.llScrollView)).getChildAt(index);
    }

    private static void collect() {
        // The reward lands only when the dialog's collect button is tapped and its posted work has
        // run.
        ShadowDialog.getLatestDialog().findViewById(R.id.levelup_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wonGameShowsClaimAndClaimPaysOnce() {
        long coins = GamePreferences.getThresholdScore();
        int diamonds = GamePreferences.getDiamonds();
        GamePreferences.setAchievement1Progress(1);   // first game won
        AchievementClass screen = open(true);
        // Row 0 is the first-game-won achievement, which is claimable now.
        TextView claim = row(screen, 0).findViewById(R.id.btnClaim);
        assertEquals(View.VISIBLE, claim.getVisibility());
        assertEquals(screen.getString(R.string.txt_Claim), claim.getText().toString());
        // Not yet reached: two more wins in a row needed.
        assertEquals(screen.getString(R.string._TextRunning),
                ((TextView) row(screen, screen.adsEnabled ? 2 : 1).findViewById(R.id.textComplete)).getText().toString());

        claim.performClick();
        collect();
        // This claim pays 100 coins and 1 diamond, and the row turns complete with its button
        // hidden.
        assertEquals(coins + 100, GamePreferences.getThresholdScore());
        assertEquals(diamonds + 1, GamePreferences.getDiamonds());
        assertEquals(View.GONE, claim.getVisibility());
        assertEquals(screen.getString(R.string._TextComplete),
                ((TextView) row(screen, 0).findViewById(R.id.textComplete)).getText().toString());

        // Reopened: done, nothing to claim again.
        AchievementClass again = open(true);
        // A fresh screen reads the stored state, so the claimed achievement shows complete with no
        // button.
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.btnClaim).getVisibility());
        assertEquals(again.getString(R.string._TextComplete),
                ((TextView) row(again, 0).findViewById(R.id.textComplete)).getText().toString());
    }

    @Test
    public void questClaim2xPaysDoubleAfterTheVideo() {
        long coins = GamePreferences.getThresholdScore();
        int diamonds = GamePreferences.getDiamonds();
        for (int win = 1; win <= 5; win++) GamePreferences.setMusicLevel(win);   // five games won
        AchievementClass screen = open(false);
        // With five wins stored, quest row 0 offers Claim 2x.
        View twice = row(screen, 0).findViewById(R.id.lin_claim2x);
        assertEquals(View.VISIBLE, twice.getVisibility());
        twice.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        collect();
        // The quest's 1000 coins and 1 diamond double to 2000 and 2, and the quest is stored as
        // done.
        assertEquals(coins + 2 * 1000, GamePreferences.getThresholdScore());
        assertEquals(diamonds + 2, GamePreferences.getDiamonds());
        assertTrue(GamePreferences.isDailyQuest1Done());
    }
}
