/*
 * Robolectric tests that start the Minigames activity with a game number and drive its fragments
 * by clicks, simulated-time idling and synthetic touches. They check coins through
 * GamePreferences.getThresholdScore, diamonds through GamePreferences.getLimit, and the labels on
 * screen. Helpers read the saved HiLo deck to choose a right or wrong guess, search
 * ScratchCardFragment.prizeEntries for a card that does or does not pay, and map a drawn rank to a
 * Seven Up/Down option. Each test sets the diamond count before it starts, since opening HiLo or
 * Scratch is expected to take one diamond.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dorlario.okey.Minigames;
import com.dorlario.okey.SuperMarket;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import league.LeagueConfig;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScratchImageView;
import utility.ScreenSize;
import utility.Tile;

/**
 * The mini games as their openers start them: Minigames with OutOfCoinsDialog's fI extra (1 HiLo,
 * 2 Scratch, 3 Seven Up/Down) or none for the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MinigamesTest {
    private ActivityController<Minigames> controller;
    private Minigames activity;

    @Before
    public void setUp() {
        // setupContentProvider creates the lifecycle-process provider under the app's authority
        // and runs its onCreate, so ProcessLifecycleOwner is set up before any activity starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        // The hub sets this before it opens the mini games.
        ScreenSize.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // MiniGameFragment is one static object: its activity must be gone before the next test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Game 0 leaves the extra out, so the menu opens. setup() drives the activity through create,
     * start and resume, and the 100 ms idle runs work posted on the main looper.
     */
    private void start(int game) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Minigames.class);
        if (game > 0) {
            intent.putExtra("fI", game);
        }
        controller = Robolectric.buildActivity(Minigames.class, intent).setup();
        activity = controller.get();
        idle(100);
    }

    private void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then, so
        // animations and delayed handlers move in simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Fragment shown() {
        // The fragment in frmGameSpace is the game or the menu currently on screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frmGameSpace);
    }

    private void click(int id) {
        // Pending delayed work gets 800 ms before the click. performClick returns true only when a
        // click listener ran, so a view with no listener fails here.
        idle(800);
        assertTrue(activity.findViewById(id).performClick());
        idle(50);
    }

    private void assertShows(int id, long value) {
        String text = ((TextView) activity.findViewById(id)).getText().toString();
        // Passes if the text matches formatNumber with either flag value, so the check holds
        // whichever form the screen uses.
        assertTrue(text + " for " + value, text.equals(FormatUtils.formatNumber(false, value)) || text.equals(FormatUtils.formatNumber(true, value)));
    }

    /** The tile HiLo draws next: the first in the saved deck whose rank differs from the open one. */
    private Tile nextHiLoTile() {
        int open = GamePreferences.loadObjectList("Usercards", activity).get(0).getRank();
        for (Tile tile : GamePreferences.loadObjectList("distributeCards", activity)) {
            if (tile.getRank() != open) {
                return tile;
            }
        }
        // Reached when the saved deck is empty or every tile in it has the open rank.
        throw new AssertionError("deck empty");
    }

    private void guessHiLo(boolean right) {
        int open = GamePreferences.loadObjectList("Usercards", activity).get(0).getRank();
        // higher == right clicks up exactly when up is the wanted answer. For example, open 5 and
        // next 9 with right false clicks iv_down.
        boolean higher = nextHiLoTile().getRank() > open;
        click(higher == right ? R.id.iv_up : R.id.iv_down);
        // 4000 ms lets the reveal and the payout finish before coins are read.
        idle(4000);
    }

    @Test
    public void hiLoPaysTheLadderEndsOnAWrongGuessAndResumes() {
        // Two diamonds: opening HiLo takes one, and the later play-again takes the second.
        GamePreferences.setLimit(2);
        start(1);
        assertTrue(shown() instanceof HiLoFragment);
        assertEquals(1, GamePreferences.getLimit());
        assertShows(R.id.tv_user_diam, 1);
        // getRankPoints serves as the HiLo prize ladder; the nth right guess of a round pays
        // ladder[n-1].
        int[] ladder = LeagueConfig.getInstance().getRankPoints();

        long coins = GamePreferences.getThresholdScore();
        guessHiLo(true);
        assertEquals(coins + ladder[0], GamePreferences.getThresholdScore());
        assertShows(R.id.tv_user_coin, coins + ladder[0]);
        // After one right guess, the prize on offer moves up to the next step.
        assertShows(R.id.tv_coin, ladder[1]);
        guessHiLo(true);
        assertEquals(coins + ladder[0] + ladder[1], GamePreferences.getThresholdScore());
        // The open tile is kept so the test can prove, after resuming, that the round was restored
        // and not dealt again.
        String open = GamePreferences.loadObjectList("Usercards", activity).get(0).toString();

        // Leave mid-round: the menu offers to resume, and the saved round comes back for free.
        click(R.id.iv_close);
        idle(500);
        assertTrue(shown() instanceof MiniGameFragment);
        assertEquals(activity.getString(R.string.txt_Resume), ((TextView) activity.findViewById(R.id.tv_hilo)).getText().toString().trim());
        click(R.id.lin_hilo_btn);
        idle(500);
        assertTrue(shown() instanceof HiLoFragment);
        assertEquals(1, GamePreferences.getLimit());
        assertEquals(open, GamePreferences.loadObjectList("Usercards", activity).get(0).toString());
        // Two right guesses were made, so the resumed round offers the third step.
        assertShows(R.id.tv_coin, ladder[2]);

        coins = GamePreferences.getThresholdScore();
        guessHiLo(false);
        // A wrong guess pays nothing, ends the saved round and shows the play-again buttons.
        assertEquals(coins, GamePreferences.getThresholdScore());
        assertFalse(GamePreferences.isHiLoInProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_btns).getVisibility());

        // Play again costs the last diamond and starts the ladder over.
        click(R.id.tv_start);
        // The diamond count falls from 1 to 0.
        assertEquals(0, GamePreferences.getLimit());
        assertShows(R.id.tv_user_diam, 0);
        assertShows(R.id.tv_coin, ladder[0]);
        assertEquals(View.GONE, activity.findViewById(R.id.lin_btns).getVisibility());
        // Closed before the first guess, the new round comes back at the foot of the ladder.
        controller.pause().stop().destroy();
        start(1);
        assertShows(R.id.tv_coin, ladder[0]);
        guessHiLo(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_btns).getVisibility());

        // With no diamond, play again opens the store on its diamonds tab; back goes to the menu.
        click(R.id.tv_start);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperMarket.class.getName(), store.getComponent().getClassName());
        // The default true makes a missing extra fail, so only an explicit false (the diamonds
        // tab) passes.
        assertFalse(store.getBooleanExtra("IsCoinsStore", true));
        click(R.id.tv_over);
        idle(500);
        assertTrue(shown() instanceof MiniGameFragment);
    }

    @Test
    public void hiLoResumesARoundThatReachedTheTopOfTheLadder() {
        GamePreferences.setLimit(1);
        start(1);
        int[] ladder = LeagueConfig.getInstance().getRankPoints();
        // One right guess per ladder step climbs to the top. After the restart, the prize on offer
        // must stay at the last entry and not run past the array.
        for (int step = 0; step < ladder.length; step++) {
            guessHiLo(true);
        }
        controller.pause().stop().destroy();
        start(1);
        assertTrue(shown() instanceof HiLoFragment);
        assertShows(R.id.tv_coin, ladder[ladder.length - 1]);
    }

    @Test
    public void menuWithoutDiamondOpensTheDiamondStoreAndCloseLeavesToTheHub() {
        // With no diamonds, the paid games must send the player to the store.
        GamePreferences.setLimit(0);
        start(0);
        assertTrue(shown() instanceof MiniGameFragment);
        click(R.id.lin_hilo_btn);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperMarket.class.getName(), store.getComponent().getClassName());
        assertFalse(store.getBooleanExtra("IsCoinsStore", true));
        click(R.id.lin_scratchcard_btn);
        assertEquals(SuperMarket.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Seven Up/Down opens with zero diamonds, so it does not take one.
        click(R.id.tv_7up);
        idle(500);
        assertTrue(shown() instanceof SevenUpDownFragment);
        click(R.id.iv_close);
        idle(500);
        assertTrue(shown() instanceof MiniGameFragment);
        click(R.id.iv_close);
        // A close on the menu itself finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /** Wipes the card row by row in small finger moves, as a finger scratches. */
    private void scratch(int id) {
        ScratchImageView card = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Rows lie 12 pixels apart with moves every 4 pixels. Even rows go left to right and odd
        // rows right to left (y 12 runs from the width back to 0), so the finger never jumps
        // across the card. Each event shares time t.
        for (int y = 0; y <= card.getHeight(); y += 12) {
            for (int x = 0; x <= card.getWidth(); x += 4) {
                int along = (y / 12) % 2 == 0 ? x : card.getWidth() - x;
                card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, along, y, 0));
            }
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, card.getHeight(), 0));
    }

    private int cardWith(boolean prize) {
        int[] cards = {R.id.sc1, R.id.sc2, R.id.sc3, R.id.sc4, R.id.sc5};
        for (int i = 0; i < 5; i++) {
            // A prize key of 0 marks an empty card. prizeEntries is static, so it is read without
            // the fragment. Throws when none of the five is of the wanted kind.
            if ((ScratchCardFragment.prizeEntries.get(i).getKey() != 0) == prize) {
                return cards[i];
            }
        }
        throw new AssertionError();
    }

    @Test
    public void scratchCardPaysThePrizeOnceAndShowsTheLostBanner() {
        GamePreferences.setLimit(2);
        start(2);
        assertTrue(shown() instanceof ScratchCardFragment);
        assertEquals(1, GamePreferences.getLimit());
        assertShows(R.id.tv_user_diam, 1);
        // Opening the game saves a round in progress before anything is scratched.
        assertTrue(GamePreferences.isScratchCardInProgress());
        // A round left unscratched is taken up again from the menu without another diamond.
        click(R.id.iv_close);
        idle(500);
        assertEquals(activity.getString(R.string.txt_Resume), ((TextView) activity.findViewById(R.id.tv_scratchcard)).getText().toString().trim());
        click(R.id.lin_scratchcard_btn);
        idle(500);
        assertTrue(shown() instanceof ScratchCardFragment);
        assertEquals(1, GamePreferences.getLimit());

        int prizeCard = cardWith(true);
        // indexOf maps the card's view id back to its slot in prizeEntries to read the amount.
        int prize = ScratchCardFragment.prizeEntries.get(indexOf(prizeCard)).getKey();
        long coins = GamePreferences.getThresholdScore();
        scratch(prizeCard);
        // Scratching the winning card ends the saved round at once.
        assertFalse(GamePreferences.isScratchCardInProgress());
        long t = SystemClock.uptimeMillis();
        // A new touch on another card returns false, so the remaining cards no longer take touches
        // once one is done.
        assertFalse(activity.findViewById(cardWith(false)).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        idle(5000);
        assertEquals(coins + prize, GamePreferences.getThresholdScore());
        assertShows(R.id.tv_user_coin, coins + prize);
        scratch(cardWith(false));
        idle(5000);
        // Scratching an empty card afterwards adds nothing.
        assertEquals(coins + prize, GamePreferences.getThresholdScore());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_btn1).getVisibility());
        // Play again takes the last diamond.
        click(R.id.lin_btn1);
        assertEquals(0, GamePreferences.getLimit());
        assertShows(R.id.tv_user_diam, 0);
        scratch(cardWith(false));
        idle(600);
        // An empty card brings up the lost banner within 600 ms, and coins stay as they were.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_youLost).getVisibility());
        idle(5000);
        assertEquals(coins + prize, GamePreferences.getThresholdScore());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_btn1).getVisibility());

        click(R.id.lin_btn1);
        // With no diamonds, the same button opens the store.
        assertEquals(SuperMarket.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private int indexOf(int card) {
        int[] cards = {R.id.sc1, R.id.sc2, R.id.sc3, R.id.sc4, R.id.sc5};
        for (int i = 0; i < 5; i++) {
            if (cards[i] == card) {
                return i;
            }
        }
        // -1 when the id is none of the five cards.
        return -1;
    }

    private int option(int rank, boolean win) {
        int[] glows = {R.id.iv_glow_ato6, R.id.iv_glow_7, R.id.iv_glow_8tok};
        // Below 7 maps to slot 0, exactly 7 to slot 1 and above 7 to slot 2. A losing pick is the
        // next slot round: rank 7 loses with slot 2, and rank 10 loses with (2 + 1) % 3 = 0.
        int right = rank < 7 ? 0 : rank == 7 ? 1 : 2;
        return glows[win ? right : (right + 1) % 3];
    }

    @Test
    public void sevenUpDownPaysTheShownMultipleAndTakesTheBetOnALoss() {
        start(3);
        SevenUpDownFragment game = (SevenUpDownFragment) shown();
        // getScoreLevels serves as the bet steps. The bet starts at the first step, and iv_plus
        // moves it to the second.
        int[] ladder = LeagueConfig.getInstance().getScoreLevels();
        click(R.id.iv_closeTile);
        // Revealing before an option is chosen only shows a toast.
        assertEquals(activity.getString(R.string.txt_selectOptionFirst), ShadowToast.getTextOfLatestToast());

        click(R.id.iv_plus);
        assertShows(R.id.tv_bet, ladder[1]);
        // The tile the next reveal uses is read first, so the test knows the outcome before it
        // picks.
        Tile drawn = game.deckTiles.get(0);
        click(option(drawn.getRank(), true));
        long coins = GamePreferences.getThresholdScore();
        click(R.id.iv_closeTile);
        // The bet leaves the balance when the tile is revealed, before the result.
        assertEquals(coins - ladder[1], GamePreferences.getThresholdScore());
        assertShows(R.id.tv_user_coin, coins - ladder[1]);
        idle(3000);
        // A right 7 pays four times the bet and a right side pays twice.
        long win = ladder[1] * (drawn.getRank() == 7 ? 4 : 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_popup).getVisibility());
        assertShows(R.id.tv_coin, win);
        click(R.id.btnCollect);
        // Collect credits the win at once, while the coin label catches up after the 3000 ms idle.
        assertEquals(coins - ladder[1] + win, GamePreferences.getThresholdScore());
        idle(3000);
        assertShows(R.id.tv_user_coin, coins - ladder[1] + win);

        coins = GamePreferences.getThresholdScore();
        click(R.id.iv_minus);
        click(option(game.deckTiles.get(0).getRank(), false));
        click(R.id.iv_closeTile);
        idle(6000);
        // A loss takes only the bet, back at the first step after iv_minus, and the reveal button
        // works again.
        assertEquals(coins - ladder[0], GamePreferences.getThresholdScore());
        assertTrue(activity.findViewById(R.id.iv_closeTile).isEnabled());

        // Too few coins: diamonds enough to cover the bet open the converter, none open the store.
        GamePreferences.updateLeagueScore(ladder[0] - 1);
        GamePreferences.setLimit(1);
        click(option(game.deckTiles.get(0).getRank(), true));
        click(R.id.iv_closeTile);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With one diamond, the converter dialog opens showing 1, and no store is launched.
        assertEquals("1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_diam_value)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(activity).getNextStartedActivity());
        GamePreferences.setLimit(0);
        click(R.id.iv_closeTile);
        assertEquals(SuperMarket.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With no diamonds, the store opens and the balance is left untouched.
        assertEquals(ladder[0] - 1, GamePreferences.getThresholdScore());
    }
}
