package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import app.chat.AutoBotChat;

import game.GameSaver;
import game.SaveKeys;
import game.TurnState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import popup.AlertPopup;

import tg777.casino.R;

import timing.DelayedHandler;

import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.ItemList;
import utility.MeldSolver;
import utility.ScreenSize;
import utility.SoundManager;
import utility.Tile;
import utility.TurnIndicator;

public class Playing extends Activity implements View.OnClickListener {

    String[] tutorialTexts;
    private final int[] highlightIds;
    public int tileWidth;
    public int tileHeight;
    TextView chestText;
    Integer[] dealValues;
    Integer[] betValues;
    private float tileScale = 0;
    TextView deckCountText;
    private SparseArray<BalanceView> players;
    public int currentSeat2 = 0;
    public int activeSeat;
    public int gameState = 0;
    public boolean actionPending = false;
    private boolean isPaused = false;
    private boolean hasDiscarded = false;
    Tile trumpTile = null;
    private TurnIndicator bottomPlayer;
    DelayedHandler handler;
    String expectedNextKey;
    Rect bounds;
    ArrayList<Tile> deckTiles;
    private ArrayList<Tile> upperLeftTiles, upperRightTiles, lowerRightTiles;
    ArrayList<Tile> lowerLeftTiles;
    ArrayList<BoundsItem> tileSlots;
    AlertPopup adLoader;
    private TurnIndicator board, leftMeldPanel, rightMeldPanel;
    AnimatorSet animator, handAnimator;
    AutoBotChat chatBubbleController;
    private com.google.android.play.core.review.b_2 reviewManager;
    private long lastClickTime = 0;
    long chestRemainingMs = 0;
    long potAmount = 0;
    int columnCount = 0;
    int roundNumber = 0;
    private MeldSolver gameState2;
    final Handler uiHandler;
    private boolean chatMuted;
    private int stockTileRes;
    private int tileGlowRes;

    // --- Okey tile refresh: picks a random tile from deck to become the new trump ---
    void refreshOkeyTile(boolean restoreSaved) {
        Analytics.getInstance().logEvent(AnalyticsEvent.OkeyTileChange.name(), buildDebugInfo("  Okey Tile Refresh (Start)  " + (restoreSaved ? "from resume " : "")));
        Random random = new Random();
        int maxRange;
        // pos falls in 20..29, so deckTiles must hold at least 30 tiles. A draw is rejected if it
        // lands on the "jr-20" key, on the current expectedNextKey, or on the trumpTile itself.
        // After deckTiles.size() rejected draws, the last position drawn is kept as it is.
        int pos = random.nextInt(10) + 20;

        if (!restoreSaved) {
            for (int i = 0; i < deckTiles.size(); i++) {
                if (!deckTiles.get(pos).getKey().equals("jr-20") && !deckTiles.get(pos).getKey().equals(expectedNextKey) && deckTiles.get(pos) != trumpTile) {
                    GamePreferences.setTotalScore(pos);
                    break;
                } else {
                    pos = random.nextInt(10) + 20;
                }
            }
        } else {
            // On resume, the position stored by the fresh path is read back, so the resumed
            // refresh shows the same number of tiles as before.
            pos = GamePreferences.getMaxRound();
            GamePreferences.setTotalScore(pos);
        }
        // maxRange becomes how many tiles are flipped face-up after the shuffle. The tile at index
        // maxRange - 1 becomes the new trumpTile.
        maxRange = pos;

        // The state is set and persisted before trumpTile is nulled at the end of the first
        // animation, so the saved snapshot still holds the old trump.
        gameState = TurnState.OKEY_REFRESH;
        persistAndSync();
        int[] loc = new int[2];
        findViewById(R.id.iv_open_tile).getLocationInWindow(loc);
        for (int i = 0; i < deckTiles.size(); i++) {
            final int tileIndex = i;
            final Tile dragInvestment = deckTiles.get(i);
            final int count = maxRange;
            dragInvestment.showBack();
            dragInvestment.bringToFront();
            dragInvestment.setVisibility(View.GONE);
            ObjectAnimator tx = ObjectAnimator.ofFloat(dragInvestment, View.X, findViewById(R.id.iv_open_tile).getX());
            ObjectAnimator ty = ObjectAnimator.ofFloat(dragInvestment, View.Y, findViewById(R.id.iv_open_tile).getY());
            final AnimatorSet s = new AnimatorSet();
            s.playTogether(tx, ty);
            s.setStartDelay(tileIndex * 00);
            s.setDuration(00).start();
            s.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dragInvestment.setVisibility(View.GONE);
                    // Only the listener of the last deck index continues the chain, so the shuffle
                    // and the reveal run once.
                    if (tileIndex == deckTiles.size() - 1) {
                        // The old trump goes back into the deck before shuffling, and trumpTile
                        // stays null until the reveal finishes.
                        deckTiles.add(trumpTile);
                        final String previousTile = expectedNextKey;
                        trumpTile = null;
                        Collections.shuffle(deckTiles);
                        for (int j = 0; j < count; j++) {


                            final int c = j;
                            final Tile investment = deckTiles.get(j);
                            investment.showFront();
                            investment.bringToFront();
                            ObjectAnimator tx = ObjectAnimator.ofFloat(investment, View.X, findViewById(R.id.iv_open_tile).getX());
                            ObjectAnimator ty = ObjectAnimator.ofFloat(investment, View.Y, findViewById(R.id.iv_open_tile).getY());
                            final AnimatorSet s = new AnimatorSet();
                            s.playTogether(tx, ty);
                            // Every reveal uses the same 500 ms duration with delays growing by
                            // 100 ms, so index count - 1 ends last. For example, with count 25 the
                            // last tile lands at 24 * 100 + 500 = 2900 ms.
                            s.setStartDelay(j * 100);
                            s.setDuration(500).start();
                            s.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    investment.setVisibility(View.VISIBLE);
                                    if (c == count - 1) {
                                        Log.d("TAG___", "after animation: random number" + c + " tile " + deckTiles.get(c));

                                        trumpTile = deckTiles.get(c);
                                        trumpTile.showFront();
                                        trumpTile.setVisibility(View.VISIBLE);
                                        // The new trump is taken out of the deck, so the deck is
                                        // one tile shorter than it was after the shuffle.
                                        deckTiles.remove(c);
                                        // The key is the trump's suit with rank + 1, and rank 13
                                        // wraps to 1. A rank-7 trump gives "<suit>-8", and a
                                        // rank-13 trump gives "<suit>-1".
                                        expectedNextKey = trumpTile.getSuit() + "-" + (trumpTile.getRank() == 13 ? 1 : trumpTile.getRank() + 1);
                                        // Swap the old okey, the false jokers and the new okey to match the new indicator
                                        if (!expectedNextKey.equals(previousTile)) {
                                            // The branches are else-if and previousTile is tested
                                            // first. Each tile changes at most once per pass, so a
                                            // tile just rewritten is not rewritten again.
                                            for (int i = 0; i < deckTiles.size(); i++) {
                                                Tile temp = deckTiles.get(i);
                                                if (temp.toString().equals(previousTile)) {
                                                    temp.setSuit(trumpTile.getSuit());
                                                    temp.setRank(trumpTile.getRank() == 13 ? 1 : trumpTile.getRank() + 1);
                                                } else if (temp.toString().equals("jr-20")) {
                                                    // previousTile must have the form "suit-rank" with a
                                                    // numeric rank, or parseInt throws.
                                                    temp.setSuit(previousTile.split("-")[0]);
                                                    temp.setRank(Integer.parseInt(previousTile.split("-")[1]));
                                                } else if (temp.toString().equals(expectedNextKey)) {
                                                    temp.setSuit("jr");
                                                    temp.setRank(20);
                                                }
                                            }

                                            for (int i = 0; i < players.size(); i++) {
                                                for (int j = 0; j < players.get(i).getItems().size(); j++) {
                                                    Tile temp = players.get(i).getItems().get(j);
                                                    if (temp.toString().equals(previousTile)) {
                                                        temp.setSuit(trumpTile.getSuit());
                                                        temp.setRank(trumpTile.getRank() == 13 ? 1 : trumpTile.getRank() + 1);
                                                    } else if (temp.toString().equals("jr-20")) {
                                                        temp.setSuit(previousTile.split("-")[0]);
                                                        temp.setRank(Integer.parseInt(previousTile.split("-")[1]));
                                                    } else if (temp.toString().equals(expectedNextKey)) {
                                                        temp.setSuit("jr");
                                                        temp.setRank(20);
                                                    }
                                                    // Only seat 0 refreshes its tile images for the new
                                                    // key.
                                                    if (i == 0)
                                                        temp.setAllImage(expectedNextKey);
                                                }
                                            }
                                        }
                                        Analytics.getInstance().logEvent(AnalyticsEvent.OkeyTileChange.name(), buildDebugInfo(" Okey Tile Refresh (End) "));

                                        // With a null handler the deck stays face-up and gameState
                                        // is never set back to IN_TURN.
                                        if (handler != null)
                                            handler.runAfter(new Runnable() {
                                                @Override
                                                public void run() {
                                                    for (int j = 0; j < deckTiles.size(); j++) {


                                                        final int c = j;
                                                        final Tile investment = deckTiles.get(j);
                                                        investment.showBack();
                                                        investment.bringToFront();
                                                        investment.setVisibility(View.GONE);
                                                        ObjectAnimator tx = ObjectAnimator.ofFloat(investment, View.X, findViewById(R.id.tv_close_tile).getX());
                                                        ObjectAnimator ty = ObjectAnimator.ofFloat(investment, View.Y, findViewById(R.id.tv_close_tile).getY());
                                                        final AnimatorSet s = new AnimatorSet();
                                                        s.playTogether(tx, ty);
                                                        s.setStartDelay(j * 00);
                                                        s.setDuration(00).start();
                                                        s.addListener(new AnimatorListenerAdapter() {
                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                super.onAnimationEnd(animation);
                                                                deckCountText.setText(String.valueOf(deckTiles.size()));
                                                                investment.setVisibility(View.GONE);
                                                                // The turn resumes only after the last deck tile has
                                                                // been sent back to the closed pile.
                                                                if (c == deckTiles.size() - 1) {
                                                                    sendMessage(currentSeat2);
                                                                    gameState = TurnState.IN_TURN;
                                                                    persistAndSync();

                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }, 500);

                                    }
                                }
                            });


                        }
                    }
                }
            });

        }
    }

    /**
     * Clears state left over from the previous round before the table is reused.
     */
    void resetTable() {
        chatMuted = false;
        refreshNativeAd();
        // The chest is re-enabled only when at most 1000 ms remain.
        if (chestRemainingMs <= 1000)
            chestText.setEnabled(true);
        findViewById(R.id.iv_sort_temp).setVisibility(View.GONE);
        findViewById(R.id.HandIcon).setVisibility(View.GONE);
        findViewById(R.id.frm_tutorial).setVisibility(View.GONE);
        // A null token removes every pending callback and message posted to uiHandler, tutorial or
        // otherwise.
        uiHandler.removeCallbacksAndMessages(null);
        // The field is read once into a local, so the null check and cancel() act on the same
        // animator.
        AnimatorSet a = handAnimator;
        if (a != null) a.cancel();
    }

    void leaveGame() {
        showLeagueRewards();
        SoundManager.getInstance(Playing.this).playSound(SoundManager.LEAVE_SOUND);
        // The stake is deducted from the pending reward before the score animations run.
        HomeScreen.pendingReward -= ScreenSize.stakeAmount;
        // Seats are animated from 3 down to 0. The last argument is true only on the final call,
        // for seat 0.
        for (int i = 3; i >= 0; i--)
            animateScoreChange(i, false, ScreenSize.stakeAmount, i == 0);
    }

    /**
     * Sides 0..3 map to bottom, left, top and right, and any other value does nothing. The bubble
     * replaces that side's emoji frame and hides itself after 5000 ms.
     */
    void showChatBubble(final int side, String text) {
        TextView v = null;
        if (side == 0) {
            v = findViewById(R.id.tv_chat_bottom);
            findViewById(R.id.frm_emoji_bottom).setVisibility(View.GONE);
        } else if (side == 1) {
            v = findViewById(R.id.tv_chat_left);
            findViewById(R.id.frm_emoji_left).setVisibility(View.GONE);
        } else if (side == 2) {
            v = findViewById(R.id.tv_chat_top);
            findViewById(R.id.frm_emoji_top).setVisibility(View.GONE);
        } else if (side == 3) {
            v = findViewById(R.id.tv_chat_right);
            findViewById(R.id.frm_emoji_right).setVisibility(View.GONE);
        }
        if (v != null) {
            if (side == 0) chatBubbleController.setBottomChatActive(true);
            v.setVisibility(View.VISIBLE);
            v.bringToFront();
            v.setText(text);
            final TextView bubble = v;
            // A new Handler binds to the calling thread's looper, so this must be called on the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Side 0 clears the bottom flag, and every other side clears the shared
                    // opponent flag.
                    if (side == 0) chatBubbleController.setBottomChatActive(false);
                    else chatBubbleController.setOpponentChatActive(false);
                    bubble.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    /**
     * The tag mirrors the background resource id, so the current look can be read back from the
     * view.
     */
    void updateStockTile(boolean isDraw) {
        if (isDraw) {
            deckCountText.setText("");
            deckCountText.setBackgroundResource(tileGlowRes);
            deckCountText.setTag(tileGlowRes);
        } else {
            deckCountText.setBackgroundResource(R.drawable.tile_stock);
            deckCountText.setTag(R.drawable.tile_stock);
            deckCountText.setText(String.valueOf(deckTiles.size()));
        }
    }

    /**
     * Each key becomes a new Tile of tileWidth x tileHeight, added in array order. Tiles are
     * appended to out without clearing it first.
     */
    void restoreTiles(JSONArray ids, ArrayList<Tile> out, FrameLayout parent) throws JSONException {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tileWidth, tileHeight);
        for (int i = 0; i < ids.length(); i++) {
            Tile t = new Tile(this);
            t.setKey(ids.getString(i));
            parent.addView(t, lp);
            out.add(t);
        }
    }

    /**
     * Melds from the solver are laid out from the first slot onward, and leftover single tiles are
     * laid out from the last slot backward.
     */
    void sortRack() {
        ArrayList<ItemList> sets = gameState2.findBestMelds(players.get(0).getItems());
        ArrayList<Tile> singles = new ArrayList<>(players.get(0).getItems());
        int count = 0;
        for (int i = 0; i < sets.size(); i++) {
            count = count + sets.get(i).getItems().size();
            singles.removeAll(sets.get(i).getItems());
        }
        int setsCount = singles.size() + count;
        // Melds plus singles above 15 tiles means the solver returned overlapping or extra tiles.
        // It is only logged and reported; layout still proceeds.
        if (setsCount > 15) {
            Log.d("_LOGIC__", "SortTiles: Playing:-     " + singles);
            Analytics.getInstance().logEvent(AnalyticsEvent.SortTile.name(), buildDebugInfo("sort Tile Logic bug"));
            Analytics.getInstance().flush();
        }
        // Every slot is emptied first, so no slot keeps a tile from the previous layout.
        for (int i = 0; i < tileSlots.size(); i++) tileSlots.get(i).setItem(null);
        for (int s = 0; s < sets.size(); s++) {
            // Too-long melds are split by moving trailing tiles into a new list until columnCount
            // - 3 remain. For example, columnCount 13 with a 13-tile meld keeps 10 and appends a
            // 3-tile meld. Appended lists are visited again by this loop, since sets.size() is
            // re-read.
            if (sets.get(s).getItems().size() >= columnCount) {
                ArrayList<Tile> newSet = new ArrayList<>();

                while (sets.get(s).getItems().size() > columnCount - 3) {
                    // Inserting at index 0 keeps the moved tiles in their original order.
                    newSet.add(0, sets.get(s).getItems().get(sets.get(s).getItems().size() - 1));
                    sets.get(s).getItems().remove(newSet.get(0));
                }
                ItemList newList = new ItemList();
                newList.addAllLists(newSet);
                sets.add(newList);

            }
        }

        // Starting at -1 puts the first meld at slot 0. For example, with columnCount 13, itemsIdx
        // 10 and a 4-tile meld, 10 >= 9 moves the start to slot 13.
        int itemsIdx = -1;

        // Each meld starts one slot after the previous one, or at the start of the second row if it would not fit in the first
        for (int s = 0; s < sets.size(); s++) {
            ArrayList<Tile> data = sets.get(s).getItems();

            if (itemsIdx >= columnCount - data.size() && itemsIdx <= columnCount)
                itemsIdx = columnCount;
            else if (itemsIdx > columnCount) itemsIdx++;
            else itemsIdx++;
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setX(tileSlots.get(itemsIdx).getBounds().left);
                data.get(i).setY(tileSlots.get(itemsIdx).getBounds().top);
                tileSlots.get(itemsIdx).setItem(data.get(i));
                itemsIdx++;
            }
        }

        // Singles fill backward from the last slot, so they meet the melds only if the rack is
        // over full.
        int itemsIterator = tileSlots.size() - 1;
        for (int i = 0; i < singles.size(); i++) {
            singles.get(i).setX(tileSlots.get(itemsIterator).getBounds().left);
            singles.get(i).setY(tileSlots.get(itemsIterator).getBounds().top);
            tileSlots.get(itemsIterator).setItem(singles.get(i));
            itemsIterator--;
        }
    }

    /**
     * Keys keep list order, which restoreTiles relies on to rebuild the same sequence.
     */
    JSONArray tileIdsToJson(ArrayList<Tile> list) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < list.size(); i++) arr.put(list.get(i).getKey());
        return arr;
    }

    /**
     * Exactly one panel stays active. A seat outside 0..3 leaves all four inactive.
     */
    void selectSeatPanel(int seat) {
        bottomPlayer.deactivate();
        leftMeldPanel.deactivate();
        rightMeldPanel.deactivate();
        board.deactivate();
        if (seat == 0) bottomPlayer.activate();
        else if (seat == 1) leftMeldPanel.activate();
        else if (seat == 2) rightMeldPanel.activate();
        else if (seat == 3) board.activate();
    }

    /**
     * trumpTile must be non-null here. Between the shuffle and the reveal in refreshOkeyTile it is
     * null, and getKey() would throw.
     */
    public void saveGameState() {
        try {
            JSONObject s = new JSONObject();
            s.put(SaveKeys.GAME_STATE, gameState);
            s.put(SaveKeys.PENDING_REWARD, HomeScreen.pendingReward);
            s.put(SaveKeys.STAKE_AMOUNT, ScreenSize.stakeAmount);
            s.put(SaveKeys.REWARD_AMOUNT, ScreenSize.rewardAmount);
            s.put(SaveKeys.POT_AMOUNT, potAmount);
            s.put(SaveKeys.CURRENT_SEAT, currentSeat2);
            s.put(SaveKeys.ACTIVE_SEAT, activeSeat);
            s.put(SaveKeys.IS_PAUSED, isPaused);
            s.put(SaveKeys.HAS_DISCARDED, hasDiscarded);
            s.put(SaveKeys.ROUND_NUMBER, roundNumber);

            // betValues is stored as the string form "[a, b, ...]", while dealValues below is a
            // JSON array, so the loader must parse them differently.
            s.put(SaveKeys.BET_VALUES, Arrays.toString(betValues));
            s.put(SaveKeys.EXPECTED_NEXT_KEY, expectedNextKey);
            s.put(SaveKeys.TRUMP_TILE, trumpTile.getKey());
            JSONArray dv = new JSONArray();
            for (int i = 0; i < dealValues.length; i++) dv.put(dealValues[i]);
            s.put(SaveKeys.DEAL_VALUES, dv);
            s.put(SaveKeys.DECK_TILES, tileIdsToJson(deckTiles));
            s.put(SaveKeys.UPPER_LEFT_TILES, tileIdsToJson(upperLeftTiles));
            s.put(SaveKeys.LOWER_LEFT_TILES, tileIdsToJson(lowerLeftTiles));

            s.put(SaveKeys.UPPER_RIGHT_TILES, tileIdsToJson(upperRightTiles));
            s.put(SaveKeys.LOWER_RIGHT_TILES, tileIdsToJson(lowerRightTiles));

            JSONArray pArr = new JSONArray();
            for (int i = 0; i < players.size(); i++) {
                JSONObject o = new JSONObject();
                o.put(SaveKeys.PLAYER_LABEL, players.get(i).getLabel());
                o.put(SaveKeys.PLAYER_BALANCE, players.get(i).getBalance());
                o.put(SaveKeys.PLAYER_TYPE, players.get(i).getType());
                o.put(SaveKeys.PLAYER_TILES, tileIdsToJson(players.get(i).getItems()));
                pArr.put(o);
            }
            s.put(SaveKeys.PLAYERS, pArr);
            JSONArray tsArr = new JSONArray();
            for (int i = 0; i < tileSlots.size(); i++) {
                Tile t = tileSlots.get(i).getItem();
                // Each slot is saved as "key,index", with "_" for an empty slot, so positions
                // survive even when slots are empty.
                tsArr.put((t == null ? "_" : t.getKey()) + "," + i);
            }
            s.put(SaveKeys.TILE_SLOTS, tsArr);

            // Nothing is saved if any put throws, since the exception skips this call.
            new GameSaver().save(this, s);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The hint box goes right of the target on step 3, left of it on steps 6-8, and centred below
     * it otherwise. It is then clamped inside the screen.
     */
    void showTutorialStep(int step, boolean isLast) {


        if (isLast) {
            findViewById(R.id.tutorial).setVisibility(View.GONE);

        } else {
            findViewById(R.id.tutorial).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.frm_tutorial).setVisibility(View.VISIBLE);

        TextView tutorialText = findViewById(R.id.tv_tutorial);
        View v = findViewById(highlightIds[step]);

        int[] pos = new int[]{0, 0};
        v.getLocationInWindow(pos);
        int x = pos[0], y;
        LinearLayout frameLayout = findViewById(R.id.frm_t_details);
        if (step == 3) {
            x = (int) (pos[0] + v.getWidth() * 1.2);
            y = pos[1] - (v.getHeight() / 2);
        } else if (step == 6 || step == 7 || step == 8) {
            x = (int) (pos[0] - v.getWidth() / 1.5 - frameLayout.getWidth());
            y = pos[1] - (v.getHeight() / 2);
        } else {
            x += v.getWidth() / 2 - frameLayout.getWidth() / 2;
            y = (int) (pos[1] + v.getHeight() / 1.8 + frameLayout.getHeight() / 2);
        }
        if (x < 0)
            x = 0;
        else if (x + frameLayout.getWidth() > ScreenSize.screenWidth)
            x = ScreenSize.screenWidth - frameLayout.getWidth();

        if (y < 0)
            y = 0;
        else if (y + frameLayout.getHeight() > ScreenSize.screenHeight)
            y = ScreenSize.screenHeight - frameLayout.getHeight();


        frameLayout.setX(x);
        frameLayout.setY(y);

        // The final step dims the whole screen with no cut-out circle.
        if (step == highlightIds.length - 1) {
            ((ImageView) findViewById(R.id.tutorial)).setImageResource(0);
            ((ImageView) findViewById(R.id.tutorial)).setBackgroundColor(Color.parseColor("#CC000000"));
        } else {
            // The circle is centred on the target, sized from its larger dimension. A null mask
            // keeps the previous image.
            Bitmap bm = createCircleMask(pos[0] + v.getWidth() / 2, pos[1] + v.getHeight() / 2,
                    v.getWidth() >= v.getHeight() ? v.getWidth() : v.getHeight());
            if (bm != null) {
                ((ImageView) findViewById(R.id.tutorial)).setImageBitmap(bm);
            }
        }

        typeText(tutorialText, tutorialTexts[step]);
    }

}
