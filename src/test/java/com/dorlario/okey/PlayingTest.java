package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import state.TurnState;
import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.Tile;

/** The single-player game, started as the hub's Play Now starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayingTest {
    private ActivityController<Playing> controller;
    private Playing game;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        ScreenSize.context = RuntimeEnvironment.getApplication();
        GamePreferences.setInterstitialShown(true);
        // Animator frames follow the idled clock instead of moving it on, so each turn can be seen.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        start(500);
    }

    private void start(long boot) {
        // As HomeScreen.startGame: the stake follows the chosen boot value.
        ScreenSize.bootValue = boot;
        ScreenSize.setStake(boot);
        controller = Robolectric.buildActivity(Playing.class, new Intent(RuntimeEnvironment.getApplication(), Playing.class)).setup();
        game = controller.get();
    }

    @SuppressWarnings("unchecked")
    private SparseArray<BalanceView> players() {
        return (SparseArray<BalanceView>) field("players");
    }

    private Object field(String name) {
        try {
            java.lang.reflect.Field f = Playing.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
        }
    }

    /** Idles until the stakes are taken, the tiles dealt and the ad offer closed; returns the starting seat. */
    private int dealt() {
        for (int t = 0; t < 40 && (int) field("gameState") < TurnState.PLAYING; t++) {
            idle(500);
            if (game.findViewById(R.id.clp_main).getVisibility() == View.VISIBLE) {
                game.findViewById(R.id.iv_popup_close_rd).performClick();
            }
        }
        // The first seat's turn message.
        idle(100);
        return game.currentSeat2;
    }

    /** Drags a view from where it stands to (x, y) in window coordinates and lets go. */
    private void drag(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The user drops a rack tile on the discard place at the right. */
    private void discard(Tile tile) {
        Rect r = (Rect) field("bottomThrownTileRect");
        drag(tile, r.centerX(), r.centerY());
    }

    /** Idles in short steps until seat 0 has the turn; returns the seats that took a turn on the way. */
    private List<Integer> untilUserTurn(boolean afterBots) {
        List<Integer> seats = new ArrayList<>();
        for (int t = 0; t < 400; t++) {
            int seat = (int) field("activeSeat");
            if (seats.isEmpty() || seats.get(seats.size() - 1) != seat) seats.add(seat);
            if (seat == 0 && (!afterBots || seats.size() > 1) && (int) field("gameState") == TurnState.IN_PLAY && !(boolean) field("actionPending")) break;
            idle(50);
        }
        return seats;
    }

    /** The user drags the top tile of a stack (the closed deck or the left discard) onto an empty rack slot. */
    private void draw(View stack, Tile top) {
        Rect slot = null;
        for (BoundsItem item : (List<BoundsItem>) field("tileSlots")) {
            if (item.getItem() == null) {
                slot = item.getBounds();
                break;
            }
        }
        long now = SystemClock.uptimeMillis();
        float x = slot.centerX() - game.tileWidth / 2f, y = slot.centerY() - game.tileHeight / 2f;
        stack.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, top.getX(), top.getY(), 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    @SuppressWarnings("unchecked")
    private List<Tile> rack() {
        return players().get(0).getItems();
    }

    @Test
    public void drawDiscardAndBotTurns() {
        start();
        List<Integer> seats = untilUserTurn(dealt() != 0);
        if (rack().size() == 15) {
            // The user starts: discard, and the bots play to the right (3, 2, 1) back to the user.
            discard(rack().get(0));
            assertEquals(14, rack().size());
            assertEquals(1, ((List<?>) field("lowerRightTiles")).size());
            seats = untilUserTurn(true);
        }
        assertEquals(0, (int) seats.get(seats.size() - 1));
        // Closed deck: its top tile joins the rack.
        int deck = game.deckTiles.size();
        Tile top = game.deckTiles.get(deck - 1);
        draw(game.findViewById(R.id.tv_close_tile), top);
        assertEquals(15, rack().size());
        assertTrue(rack().contains(top));
        assertEquals(deck - 1, game.deckTiles.size());
        discard(rack().get(0));
        assertEquals(14, rack().size());
        seats = untilUserTurn(true);
        assertEquals(List.of(3, 2, 1, 0), seats);
        // Left discard: the tile seat 1 threw last.
        Tile left = game.lowerLeftTiles.get(game.lowerLeftTiles.size() - 1);
        draw(game.findViewById(R.id.iv_lowerLeft_tile), left);
        assertEquals(15, rack().size());
        assertTrue(rack().contains(left));
        discard(rack().get(0));
        assertEquals(List.of(3, 2, 1, 0), untilUserTurn(true));
    }

    @Test
    public void deal() {
        start();
        int first = dealt();
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(seat == first ? 15 : 14, players().get(seat).getItems().size());
        }
        assertEquals(106 - 57 - 1, game.deckTiles.size());
        // The indicator is face up; the okey is the next rank of its suit.
        Tile indicator = game.trumpTile;
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(indicator.getSuit() + "-" + (indicator.getRank() == 13 ? 1 : indicator.getRank() + 1), game.expectedNextKey);
    }

    /** Gives the rack tiles but spare these keys, slot by slot (12 slots a row; "" leaves a slot empty); spare stands in the last slot. */
    @SuppressWarnings("unchecked")
    private void arrange(Tile spare, String... keys) {
        List<BoundsItem> slots = (List<BoundsItem>) field("tileSlots");
        for (BoundsItem slot : slots) slot.setItem(null);
        List<Tile> others = new ArrayList<>(rack());
        others.remove(spare);
        int tile = 0;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].isEmpty()) continue;
            others.get(tile).setKey(keys[i]);
            slots.get(i).setItem(others.get(tile++));
        }
        slots.get(slots.size() - 1).setItem(spare);
    }

    /** The user's turn with a tile drawn from the closed deck. */
    private void userDrew() {
        untilUserTurn(dealt() != 0);
        if (rack().size() == 15) {
            discard(rack().get(0));
            untilUserTurn(true);
        }
        draw(game.findViewById(R.id.tv_close_tile), game.deckTiles.get(game.deckTiles.size() - 1));
    }

    @Test
    public void finish() {
        start();
        userDrew();
        long coins = GamePreferences.getThresholdScore();
        Rect finish = (Rect) field("boundsRight");
        Tile last = rack().get(14);
        // A rack with a group of two is refused: a notice, and the tile stays with the user.
        arrange(last, "r-1", "r-2", "r-3", "", "y-7", "b-7", "", "k-9", "k-10", "k-11", "k-12", "",
                "b-4", "b-5", "b-6", "", "y-1", "y-2");
        drag(last, finish.centerX(), finish.centerY());
        idle(100);
        assertEquals(View.VISIBLE, game.findViewById(R.id.linNotification).getVisibility());
        assertEquals(15, rack().size());
        assertEquals(TurnState.DISCARDING, (int) field("gameState"));
        // One okey fills a gap of one rank, not two: 9, okey, 12 is refused too.
        arrange(last, "r-1", "r-2", "r-3", "", "y-7", "b-7", "k-7", "", "k-9", "jr-20", "k-12", "",
                "b-4", "b-5", "b-6", "b-7", "b-8");
        drag(last, finish.centerX(), finish.centerY());
        idle(10000);
        assertEquals(15, rack().size());
        assertEquals(TurnState.DISCARDING, (int) field("gameState"));
        // Runs and sets of three or more: the round is won and pays four stakes less 10%.
        arrange(last, "r-1", "r-2", "r-3", "", "y-7", "b-7", "k-7", "", "k-9", "k-10", "k-11", "",
                "b-4", "b-5", "b-6", "b-7", "b-8");
        drag(last, finish.centerX(), finish.centerY());
        idle(10000);
        assertEquals(TurnState.GAME_OVER, (int) field("gameState"));
        assertEquals(coins + 4 * 500 * 9 / 10, GamePreferences.getThresholdScore());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue));
    }

    /** The user lays out runs and sets of three or more and drops the fifteenth tile on the finish place. */
    private void finishWithRuns() {
        Tile last = rack().get(14);
        arrange(last, "r-1", "r-2", "r-3", "", "y-7", "b-7", "k-7", "", "k-9", "k-10", "k-11", "",
                "b-4", "b-5", "b-6", "b-7", "b-8");
        // A plain last tile: finishing with a joker would also take the pot.
        last.setKey("y-12");
        Rect finish = (Rect) field("boundsRight");
        drag(last, finish.centerX(), finish.centerY());
        idle(10000);
    }

    @Test
    public void newGameFromTheScoreCard() {
        start();
        userDrew();
        finishWithRuns();
        android.app.Dialog card = ShadowDialog.getLatestDialog();
        TextView newGame = card.findViewById(R.id.tv_continue);
        assertEquals(game.getString(R.string.pl_newgame), newGame.getText().toString());
        // A finger on New game, through the score card's window.
        Hub.tap(newGame);
        idle(100);
        assertFalse(card.isShowing());
        // The next round is dealt from a full deck.
        idle(3000);
        dealt();
        assertEquals(106 - 57 - 1, game.deckTiles.size());
        assertTrue(rack().size() >= 14);
    }

    @Test
    public void menu() {
        // The menu's view animations end only with free-running frames.
        ShadowChoreographer.setPaused(false);
        start();
        dealt();
        idle(1000);
        game.findViewById(R.id.iv_menu).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.lin_menu).getVisibility());
        // Speed: 0.65 -> 0.45 -> 1.0 (the bots' delay factor).
        game.findViewById(R.id.iv_speed).performClick();
        assertEquals(0.45f, GamePreferences.getDifficulty(), 0f);
        game.findViewById(R.id.iv_speed).performClick();
        assertEquals(1.0f, GamePreferences.getDifficulty(), 0f);
        boolean sound = GamePreferences.isVoiceChatOn(), vibration = GamePreferences.isAutoPlay();
        game.findViewById(R.id.iv_sound).performClick();
        game.findViewById(R.id.iv_vibration).performClick();
        assertEquals(!sound, GamePreferences.isVoiceChatOn());
        assertEquals(!vibration, GamePreferences.isAutoPlay());
        // Table colour: purple stays chosen when the menu opens again.
        game.findViewById(R.id.iv_purple_table).performClick();
        idle(700);
        game.findViewById(R.id.iv_close_menu).performClick();
        idle(1000);
        assertEquals(View.GONE, game.findViewById(R.id.lin_menu).getVisibility());
        game.findViewById(R.id.iv_menu).performClick();
        idle(1000);
        assertEquals(R.drawable.pl_purple_table, shadowOf(game.findViewById(R.id.iv_table).getBackground()).getCreatedFromResId());
        game.findViewById(R.id.iv_help).performClick();
        assertEquals(Help.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        idle(1000);
        game.findViewById(R.id.iv_store).performClick();
        assertEquals(SuperMarket.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        idle(1000);
        // Leave: exit ends the screen and drops the saved game.
        game.findViewById(R.id.iv_menu).performClick();
        idle(1000);
        game.findViewById(R.id.iv_leave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnleft).performClick();
        assertTrue(game.isFinishing());
        assertFalse(GamePreferences.isMuted());
    }

    private List<String> keys(List<Tile> tiles) {
        List<String> keys = new ArrayList<>();
        for (Tile tile : tiles) keys.add(tile.getKey());
        java.util.Collections.sort(keys);
        return keys;
    }

    @Test
    public void leaveAndResume() {
        start();
        userDrew();
        List<String> rack = keys(rack());
        List<String> deck = keys(game.deckTiles);
        String indicator = game.trumpTile.getKey(), okey = game.expectedNextKey;
        long coins = GamePreferences.getThresholdScore();
        idle(1000);
        game.findViewById(R.id.iv_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        assertTrue(game.isFinishing());
        assertTrue(GamePreferences.isMuted());
        controller.pause().stop().destroy();
        // Play Now on the hub opens the saved game.
        start();
        idle(3000);
        assertEquals(rack, keys(rack()));
        assertEquals(deck, keys(game.deckTiles));
        assertEquals(indicator, game.trumpTile.getKey());
        assertEquals(okey, game.expectedNextKey);
        assertEquals(coins, GamePreferences.getThresholdScore());
        // The user, who had drawn, goes on with the discard.
        assertEquals(0, (int) field("activeSeat"));
        assertTrue((boolean) field("canDiscard"));
        discard(rack().get(0));
        assertEquals(14, rack().size());
    }

    @Test
    public void resumeOnABotsTurnAndBeforeTheDeal() {
        start();
        userDrew();
        // Saved and left on the turn of a bot that neither starts the round nor follows its first seat.
        int bot = game.currentSeat2 >= 2 ? game.currentSeat2 - 1 : 3;
        discard(rack().get(0));
        for (int t = 0; t < 200 && (int) field("activeSeat") != bot; t++) idle(50);
        game.findViewById(R.id.iv_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        controller.pause().stop().destroy();
        // Resumed through a dearer room: the bot plays its turn, then the seats after it.
        start(1000);
        for (int t = 0; t < 40 && game.findViewById(R.id.processfrm).getVisibility() == View.VISIBLE; t++) idle(100);
        // The top bar shows the prize of the saved game's stake: 4 x 500 less 10%.
        assertEquals("1.80K", ((TextView) game.findViewById(R.id.tv_coin)).getText().toString());
        List<Integer> seats = untilUserTurn(true);
        assertEquals(List.of(3, 2, 1, 0).subList(3 - bot, 4), seats);
        // A win is paid at the game's own stake.
        draw(game.findViewById(R.id.tv_close_tile), game.deckTiles.get(game.deckTiles.size() - 1));
        long coins = GamePreferences.getThresholdScore();
        finishWithRuns();
        assertEquals(coins + 4 * 500 * 9 / 10, GamePreferences.getThresholdScore());
        game.findViewById(R.id.iv_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnleft).performClick();
        controller.pause().stop().destroy();
        // A new game, saved and left while the stakes are taken, before the indicator is dealt.
        start();
        for (int t = 0; t < 40 && (int) field("gameState") != TurnState.DEALING; t++) idle(100);
        assertNull(game.trumpTile);
        coins = GamePreferences.getThresholdScore();
        long left = players().get(1).getBalance();
        game.findViewById(R.id.iv_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        controller.pause().stop().destroy();
        // Play Now goes on with that game: the tiles are dealt, and no stake is taken again.
        start();
        dealt();
        assertEquals(106 - 57 - 1, game.deckTiles.size());
        assertEquals(left, players().get(1).getBalance());
        assertEquals(coins, GamePreferences.getThresholdScore());
    }

    @Test
    public void sortRack() {
        start();
        userDrew();
        idle(1000);
        // A rack the solver melds fully: each meld lands in neighbouring slots, separated by gaps.
        Tile last = rack().get(14);
        arrange(last, "k-9", "", "r-2", "b-7", "", "k-11", "r-1", "", "y-7", "b-5", "b-4", "k-10",
                "", "r-3", "k-7", "b-6", "b-8", "y-12");
        last.setKey("b-7");
        game.findViewById(R.id.iv_sort).performClick();
        idle(1000);
        List<List<String>> groups = new ArrayList<>();
        List<String> group = new ArrayList<>();
        for (BoundsItem slot : (List<BoundsItem>) field("tileSlots")) {
            if (slot.getItem() != null) {
                group.add(slot.getItem().getKey());
            } else if (!group.isEmpty()) {
                groups.add(group);
                group = new ArrayList<>();
            }
        }
        if (!group.isEmpty()) groups.add(group);
        assertTrue(groups.toString(), groups.contains(List.of("r-1", "r-2", "r-3")));
        assertTrue(groups.toString(), groups.contains(List.of("b-4", "b-5", "b-6", "b-7", "b-8")));
        assertTrue(groups.toString(), groups.contains(List.of("k-9", "k-10", "k-11")));
        assertTrue(groups.toString(), groups.stream().anyMatch(g -> new java.util.HashSet<>(g).equals(java.util.Set.of("k-7", "y-7", "b-7"))));
    }

    @Test
    public void pauseHoldsTheTurns() {
        start();
        dealt();
        List<String> deck = keys(game.deckTiles);
        int seat = (int) field("activeSeat");
        // Leaving the screen holds the game's timers and messages; nothing moves while away.
        controller.pause();
        idle(20000);
        assertEquals(seat, (int) field("activeSeat"));
        assertEquals(deck, keys(game.deckTiles));
        controller.resume();
        if (seat != 0) {
            List<Integer> seats = untilUserTurn(true);
            assertEquals(List.of(seat, 0), List.of(seats.get(0), seats.get(seats.size() - 1)));
        }
    }

    @Test
    public void chestTimer() {
        start();
        dealt();
        TextView chest = game.findViewById(R.id.tv_chest);
        assertFalse(chest.isEnabled());
        // The first chest opens after two minutes and pays the first league bonus.
        idle(121000);
        assertTrue(chest.isEnabled());
        assertEquals(game.getString(R.string._TextCollectUPPER), chest.getText().toString());
        long coins = GamePreferences.getThresholdScore();
        chest.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.levelup_collect).performClick();
        assertEquals(coins + game.betValues[0], GamePreferences.getThresholdScore());
        // The next chest takes four minutes.
        idle(1000);
        assertEquals("03 : 59", chest.getText().toString());
    }

    @Test
    public void pairsMode() {
        start();
        userDrew();
        idle(1000);
        game.findViewById(R.id.iv_pair).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        idle(100);
        assertTrue(GamePreferences.isPremium());
        assertEquals(R.drawable.click_pl_pairs_ac, shadowOf(((android.widget.ImageView) game.findViewById(R.id.iv_pair)).getDrawable()).getCreatedFromResId());
        // Seven pairs (the okey pairs with anything) finish the round.
        long coins = GamePreferences.getThresholdScore();
        Tile last = rack().get(14);
        arrange(last, "r-1", "r-1", "", "y-5", "y-5", "", "b-9", "b-9", "", "k-13", "k-13", "",
                "r-7", "r-7", "", "y-2", "y-2", "", "b-4", "jr-20");
        Rect finish = (Rect) field("boundsRight");
        drag(last, finish.centerX(), finish.centerY());
        idle(10000);
        assertEquals(TurnState.GAME_OVER, (int) field("gameState"));
        assertTrue(GamePreferences.getThresholdScore() > coins);
    }

    /** Idles until the rewarded-ad offer after the deal shows. */
    private void offer() {
        for (int t = 0; t < 40 && game.findViewById(R.id.clp_main).getVisibility() != View.VISIBLE; t++) idle(500);
        idle(1000);
    }

    @Test
    public void rewardedHelpers() {
        start();
        offer();
        // Redistribute: the ad's reward deals again, and the offer comes back.
        List<String> hand = keys(rack());
        game.findViewById(R.id.imgRedistribution_rd).performClick();
        idle(6000);
        assertEquals(TurnState.AD_OFFER, (int) field("gameState"));
        assertFalse(hand.equals(keys(rack())));
        offer();
        // Change okey: a new indicator from the deck, and the okey follows it.
        Tile indicator = game.trumpTile;
        game.findViewById(R.id.imgTileChange_rd).performClick();
        idle(6000);
        assertEquals(View.GONE, game.findViewById(R.id.clp_main).getVisibility());
        assertTrue(game.trumpTile != indicator);
        assertFalse(game.deckTiles.contains(game.trumpTile));
        assertEquals(game.trumpTile.getSuit() + "-" + (game.trumpTile.getRank() == 13 ? 1 : game.trumpTile.getRank() + 1), game.expectedNextKey);
        // Lucky tile, offered on the user's turn: the suggested tile joins the rack.
        untilUserTurn(game.currentSeat2 != 0);
        idle(1000);
        if (rack().size() == 15) {
            discard(rack().get(0));
            untilUserTurn(true);
            idle(1000);
        }
        assertEquals(View.VISIBLE, game.findViewById(R.id.frm_luckyTile).getVisibility());
        Tile lucky = (Tile) field("luckTile");
        game.findViewById(R.id.frm_luckyTile).performClick();
        idle(3000);
        assertEquals(15, rack().size());
        assertTrue(rack().contains(lucky));
        assertEquals(TurnState.DISCARDING, (int) field("gameState"));
    }

    @Test
    public void offerDontShowAgain() {
        start();
        offer();
        // The offer's "don't show again", ticked, and the offer closed.
        game.findViewById(R.id.CheckBox).performClick();
        game.findViewById(R.id.iv_popup_close_rd).performClick();
        idle(1000);
        game.findViewById(R.id.iv_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnleft).performClick();
        controller.pause().stop().destroy();
        // The next game is dealt without it.
        start();
        for (int t = 0; t < 40 && (int) field("gameState") < TurnState.PLAYING; t++) idle(500);
        idle(1000);
        assertEquals(View.GONE, game.findViewById(R.id.clp_main).getVisibility());
        assertEquals(TurnState.IN_PLAY, (int) field("gameState"));
    }

    @Test
    public void tutorial() {
        GamePreferences.setInterstitialShown(false);
        start();
        // The first game walks through the table with the user's draw, sort and discard.
        for (int t = 0; t < 40 && (boolean) field("chatMuted"); t++) {
            idle(1000);
            int step = (int) field("tutorialStep");
            if (game.findViewById(R.id.HandIcon).getVisibility() == View.VISIBLE && rack().size() == 14 && step < 8) {
                draw(game.findViewById(R.id.tv_close_tile), game.deckTiles.get(game.deckTiles.size() - 1));
            } else if (step == 8) {
                game.findViewById(R.id.iv_sort).performClick();
            } else if (step == 9 && rack().size() == 15) {
                discard(rack().get(14));
            } else if (game.findViewById(R.id.frm_tutorial).getVisibility() == View.VISIBLE) {
                game.findViewById(R.id.btn_next).performClick();
            }
        }
        assertFalse((boolean) field("chatMuted"));
        assertEquals(View.GONE, game.findViewById(R.id.frm_tutorial).getVisibility());
        assertEquals(14, rack().size());
        assertEquals(1, ((List<?>) field("lowerRightTiles")).size());
        // Play goes on with the seat on the right.
        assertEquals(3, (int) field("activeSeat"));
        // Only the first game is the tutorial.
        controller.pause().stop().destroy();
        start();
        assertFalse((boolean) field("chatMuted"));
    }

    @Test
    public void deckRunsOut() {
        start();
        userDrew();
        // The last tile of the closed deck has been drawn.
        game.deckTiles.clear();
        discard(rack().get(0));
        idle(1000);
        assertEquals(TurnState.OUT_OF_TILES, (int) field("gameState"));
        // The next seat finds the deck empty: the out-of-tiles popup; giving up ends the round.
        long coins = GamePreferences.getThresholdScore();
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.T_OutOfTile), ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        popup.findViewById(R.id.btnleft).performClick();
        idle(5000);
        assertEquals(TurnState.GAME_OVER, (int) field("gameState"));
        // Nobody is paid, and a new game is offered.
        assertEquals(coins, GamePreferences.getThresholdScore());
        popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(game.getString(R.string.Txt_startnew), ((TextView) popup.findViewById(R.id.tvMessage)).getText().toString());
    }
}
