/*
 * Checks the hub screen HomeScreen, built fresh by Hub.open before each test. Room tiles open a
 * boot panel whose values come from the matching row of LeagueConfig's prize tiers, and the seek
 * bar position indexes that row. Play now then either starts Playing with the chosen boot copied
 * into ScreenSize statics or, when coins fall short, shows the converter or the coins store. Other
 * screens reach the hub through the static messageHandler, which send uses with a short idle. The
 * remaining tests follow entry buttons, popups, share and leaderboard results, and the once-a-day
 * bonus dialog.
 */
package com.dorlario.okey;

import static com.dorlario.okey.Hub.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.popup.DailyBonusDialog;
import league.LeagueConfig;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HomeScreenTest {
    HomeScreen home;

    @Before
    public void openHub() {
        home = Hub.open();
    }

    @Test
    public void tappingARoomShowsItsBootValuesAndTheSeekBarMovesTheBoot() {
        // Row 1 of the prize tiers holds the boots for room 1; opening the room selects its first
        // entry.
        long[] boots = LeagueConfig.getInstance().getPrizeTiers()[1];
        tapRoom(1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.frm_boot).getVisibility());
        assertEquals(boots[0], ScreenSize.bootValue);
        assertTrue(text(R.id.tv_bootvalue).endsWith(" " + FormatUtils.formatNumber(true, boots[0])));

        ((SeekBar) home.findViewById(R.id.bootseek)).setProgress(1);
        assertEquals(boots[1], ScreenSize.bootValue);
        assertTrue(text(R.id.tv_bootvalue).endsWith(" " + FormatUtils.formatNumber(true, boots[1])));
    }

    @Test
    public void backLeavesTheBootPanelForTheRoomsAndThenAsksBeforeExiting() {
        tapRoom(1);
        // The first back press closes the boot panel and shows the room grid again; the idle lets
        // that change finish before room 2 is tapped.
        home.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, home.findViewById(R.id.frm_boot).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.gridview_rooms).getVisibility());
        tapRoom(2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.frm_boot).getVisibility());
        assertEquals(LeagueConfig.getInstance().getPrizeTiers()[2][0], ScreenSize.bootValue);

        // At the room grid a back press asks first: the exit dialog shows, and the hub finishes
        // only after its right button.
        home.onBackPressed();
        idle(1000);
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertFalse(home.isFinishing());
        exit.findViewById(R.id.btnRight).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void playNowWithEnoughCoinsStartsPlayingWithTheBoot() {
        // No balance is set here, so this relies on the starting balance covering boots[1].
        long[] boots = LeagueConfig.getInstance().getPrizeTiers()[1];
        tapRoom(1);
        ((SeekBar) home.findViewById(R.id.bootseek)).setProgress(1);
        home.findViewById(R.id.lin_playnow).performClick();

        // The chosen boot is copied into each of the five ScreenSize amounts checked below, and
        // room 1 is recorded.
        assertEquals(Playing.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ScreenSize.selectedRoom);
        assertEquals(boots[1], ScreenSize.unit);
        assertEquals(boots[1], ScreenSize.betAmount);
        assertEquals(boots[1], ScreenSize.stakeAmount);
        assertEquals(boots[1], ScreenSize.coinMultiplier);
        assertEquals(boots[1], ScreenSize.coinBalance);
    }

    @Test
    public void playNowShortOfCoinsOpensTheConverterOrElseTheStore() {
        // Zero coins: play now shows the converter, whose diamond field reads 1, and starts no
        // activity.
        GamePreferences.updateLeagueScore(0);
        tapRoom(1);
        home.findViewById(R.id.lin_playnow).performClick();
        Dialog converter = ShadowDialog.getLatestDialog();
        assertTrue(converter.isShowing());
        assertEquals("1", ((TextView) converter.findViewById(R.id.tv_diam_value)).getText().toString());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // With diamonds also at zero there is nothing to convert, so the second tap opens the
        // coins store; the idle spaces the taps.
        GamePreferences.setLimit(0);
        idle(1000);
        home.findViewById(R.id.lin_playnow).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(SuperMarket.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getBooleanExtra("IsCoinsStore", false));
    }

    @Test
    public void messagesFromOtherScreensDoWhatTheirSendersExpect() {
        long coins = GamePreferences.getThresholdScore();
        // Message 22 pays the pending daily reward once: coins rise by 1500 and the pending amount
        // resets to 0.
        DailyBonusDialog.pendingReward = 1500;
        send(22);
        assertEquals(coins + 1500, GamePreferences.getThresholdScore());
        assertEquals(0, DailyBonusDialog.pendingReward);
        assertEquals(FormatUtils.formatNumber(false, coins + 1500), text(R.id.tv_home_coins));

        // Best score, profile, coins converted, league up, out-of-coins closed: the hub shows the new balance.
        GamePreferences.updateLeagueScore(1025);
        GamePreferences.setUserName("Name25");
        // Message 25 reads balance and name from GamePreferences into the hub's labels.
        send(25);
        assertEquals(FormatUtils.formatNumber(false, 1025), text(R.id.tv_home_coins));
        assertEquals("Name25", text(R.id.tv_home_name));

        // Message 34 shows a popup holding a view-league button.
        send(34);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ViewLeague));

        Handler before = HomeScreen.messageHandler;
        // Message 33 replaces the static handler with a new instance, so a reference kept from
        // before no longer matches it.
        send(33);
        assertNotNull(HomeScreen.messageHandler);
        assertNotSame(before, HomeScreen.messageHandler);
    }

    @Test
    public void entryButtonsOpenTheirScreens() {
        // The two arrays run in parallel; getNextStartedActivity removes each intent it returns,
        // so every click is checked against its own intent.
        int[] buttons = {R.id.btn_multiplayer, R.id.btn_minigames, R.id.btn_store, R.id.btn_spinner, R.id.btn_gifts,
                R.id.btn_offer, R.id.btn_settings, R.id.btn_leagues, R.id.iv_profile, R.id.btn_achievements, R.id.btn_quests};
        Class<?>[] screens = {Multiplayer.class, Minigames.class, SuperMarket.class, Spinner.class, GiftStore.class,
                SpecialOffer.class, HomeScreenSetting.class, Level_Leagues.class, EditProfile.class, AchievementClass.class,
                AchievementClass.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Achievements and quests open the same activity and are told apart by the isAchievements
        // extra, true for one and false for the other; the defaults given make a missing extra
        // fail each check.
        home.findViewById(R.id.btn_achievements).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("isAchievements", false));
        home.findViewById(R.id.btn_quests).performClick();
        assertFalse(shadowOf(home).getNextStartedActivity().getBooleanExtra("isAchievements", true));

        int[] popupButtons = {R.id.btn_language, R.id.btn_moregames, R.id.btn_removeads, R.id.btn_share};
        int[] popupViews = {R.id.rb_english, R.id.btn_EXIT, R.id.btn_removeAd, R.id.btn_WhatsApp};
        for (int i = 0; i < popupButtons.length; i++) {
            // Each of these buttons shows a dialog instead of an activity, found by a view inside
            // it.
            home.findViewById(popupButtons[i]).performClick();
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(popupViews[i]));
        }

        // The share popup sends to WhatsApp; its return pays the league's share reward.
        PackageInfo whatsapp = new PackageInfo();
        // Installing the share target's package gives the share button in the still-open popup a
        // target; a RESULT_OK return then pays LeagueConfig's getLimit amount in coins.
        whatsapp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsapp);
        long coins = GamePreferences.getThresholdScore();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_WhatsApp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        shadowOf(home).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals(coins + LeagueConfig.getInstance().getLimit(), GamePreferences.getThresholdScore());

        // Leaderboard: sign-in on request, then a new best score is submitted.
        home.findViewById(R.id.btn_leaderboard).performClick();
        // The first start is a sign-in request; returning it as its own result data completes
        // sign-in, after which the hub opens the leaderboard.
        Intent signIn = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, signIn);
        idle(100);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, shadowOf(home).getNextStartedActivity().getAction());
        // Once the looper runs, this stored value is submitted as the score for the leaderboard id
        // under local_player.
        GamePreferences.setEventTime(987654321L);
        idle(100);
        assertEquals(Long.valueOf(987654321L), LeaderboardsClient.getSubmittedScore(home.getString(R.string.google_leaderboard_id), "local_player"));
    }

    @Test
    public void dailyBonusOpensOnTheFirstVisitOfTheDayOnly() {
        // Hub.open already showed the bonus dialog on this first visit; a second HomeScreen on the
        // same day shows none, so the latest dialog is still the same instance.
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertTrue(bonus.isShowing());
        assertNotNull(bonus.findViewById(R.id.lin_items));
        Robolectric.buildActivity(HomeScreen.class).setup();
        idle(1000);
        assertSame(bonus, ShadowDialog.getLatestDialog());
    }

    /**
     * Relies on setup having bound the room holders, since an unbound position returns null; the
     * idle lets the panel change finish.
     */
    void tapRoom(int position) {
        RecyclerView rooms = home.findViewById(R.id.gridview_rooms);
        rooms.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.frm_room_card).performClick();
        idle(1000);
    }

    /**
     * The 500 ms idle lets the hub handle the message before anything is checked.
     */
    void send(int what) {
        HomeScreen.messageHandler.sendEmptyMessage(what);
        idle(500);
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
