package com.dorlario.okey;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ironsource.mediationsdk.IronSource;

import app.ads.IronSourceAds;
import cards.meld.model.group.CardGroup;
import app.chat.AutoBotChat;
import solvanix.RewardAdManager;
import handler.DelayedHandler;
import league.LeagueConfig;
import popup.AlertPopup;
import app.popup.TwoPairsDialog;
import report.AnalyticsEvent;
import state.SaveKeys;
import state.TurnState;
import tg777.casino.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.ItemList;
import utility.MeldSolver;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;
import utility.Tile;
import utility.TurnIndicator;

public class Playing extends Activity implements View.OnClickListener {

    private TwoPairsDialog adManager;

    final int playerCount;
    private TurnIndicator bottomPlayer;
    private SparseArray<BalanceView> players;

    String expectedNextKey;
    Tile blindDeckTile, trumpTile;

    private ArrayList<Tile> upperLeftTiles, upperRightTiles, lowerRightTiles;
    ArrayList<Tile> lowerLeftTiles;
    ArrayList<Tile> deckTiles;

    private long lastClickTime = 0;
    public int tileHeight, tileWidth;
    private Tile luckTile;
    AutoBotChat chatBubbleController;

    private TurnIndicator board;

    public static DelayedHandler messageHandler;
    DelayedHandler handler;

    Tile draggedTile;
    private float blindDragOffsetY = 0, blindDragOffsetX = 0;

    private MeldSolver gameState2;
    Integer[] betValues, dealValues;

    Rect bounds, boundsLeft, boundsRight, bottomThrownTileRect;

    AnimatorSet animator;

    ArrayList<BoundsItem> tileSlots, discardPile, columnSlots;
    private CountDownTimer turnTimer;

    private int tileBackgroundRes;
    FrameLayout blindDeckFrame;

    TextView deckCountText;

    public int activeSeat, currentSeat2 = 0;
    public int gameState = 0;
    int roundNumber = 0;
    public boolean canDiscard = false;
    public boolean isBusy = false;

    private boolean isPaused = false;
    private boolean hasDiscarded = false;

    AlertPopup adLoader;
    long potAmount = 0;


    void handleOutOfTiles() {
        boolean won = true;
        // This local shadows the potAmount field. It is four bets less 10%, truncated to a long:
        // bet 100 gives 400 - 40 = 360.
        long potAmount = (long) (ScreenSize.betAmount * 4L - ScreenSize.betAmount * 4L * 0.1F);

        int orderCount = GamePreferences.getOrderCount();
        if (orderCount == 1) {
            List<Integer> list = Arrays.asList(dealValues);
            int minScore = Collections.min(list);
            int maxScore = Collections.max(list);


            // Payout happens only if some deal value is zero or below. Otherwise the round is not
            // won: the state becomes ROUND_OVER and the delayed step restarts the game instead of
            // offering a new one.
            if (minScore <= 0) {
                ArrayList<Integer> winners = new ArrayList<>();
                for (int i = 0; i < dealValues.length; i++) {
                    if (dealValues[i] == maxScore) {
                        winners.add(i);
                    }
                }
                // Integer division drops any remainder: 360 split between 2 winners is 180 each,
                // between 7 it is 51 each. The winners list is never empty, because maxScore comes
                // from dealValues itself.
                long split = potAmount / winners.size();


                SoundManager.getInstance(this).playSound(SoundManager.SOUND_ID_3);
                for (int j = 0; j < winners.size(); j++) {
                    animateScoreChange(winners.get(j), true, split, false);
                }
            } else {
                won = false;
            }
        } else {
            SoundManager.getInstance(this).playSound(SoundManager.SOUND_ID_3);
            // Seat 0 is skipped, and each of seats 1 onwards gets a third of the pot: 360 gives
            // 120 each.
            for (int i = 1; i < players.size(); i++) {
                animateScoreChange(i, true, potAmount / 3, false);
            }
        }


        // The state is set before persistAndSync so that the saved copy records the outcome.
        gameState = won ? TurnState.GAME_OVER : TurnState.ROUND_OVER;
        persistAndSync();


        if (won && ScreenSize.betAmount > GamePreferences.getThresholdScore()) {
            GamePreferences.setMuted(false);
        }

        if (handler != null) {
            // This is a final copy of won, so the Runnable can capture it.
            final boolean gameOver = won;
            // There is a 2 s pause before the popup or restart. With no handler, neither happens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (gameOver) {
                        new AlertPopup(Playing.this, getResources().getString(R.string.txt_Alert), getResources().getString(R.string.Txt_startnew), getResources().getString(R.string.txt_Exit), getResources().getString(R.string.newgame_text), 20);
                    } else {
                        restartGame(false);
                    }
                }
            }, 2000);
        }


    }


    void showLeaveDialog() {
        // If a leave dialog is already on screen, no second one is stacked.
        if (adLoader != null && adLoader.getDialog() != null && adLoader.getDialog().isShowing()) {
            return;
        }

        (adLoader = new AlertPopup(this, getResources().getString(R.string.pl_T_leave), getResources().getString(R.string.pl_leave_dec), getResources().getString(R.string.txt_Exit), getResources().getString(R.string.txt_SaveExit), 0).setCloseAction(new AlertPopup.ButtonAction() {
            @Override
            public void perform(View view, Dialog dialog) {
                dialog.dismiss();
            }
        })).loadNativeAd();
    }


    /**
     * Each character is looked up in digitChars to pick its glyph image. A leading '-' switches
     * the whole string to the negative glyph set. An empty string returns null.
     */
    public Bitmap buildTextBitmap(String str) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int[] iArr = ScreenSize.digitImages;

        Bitmap bitmap = null;
        if (!str.equals("")) {
            char[] charArray = str.toCharArray();
            if (charArray[0] == '-') {
                iArr = ScreenSize.negativeDigitImages;
            }
            for (char c : charArray) {
                int i = -1;
                int i2 = 0;
                while (true) {
                    char[] cArr = ScreenSize.digitChars;
                    if (i2 >= cArr.length) {
                        break;
                    } else if (c == cArr[i2]) {
                        i = i2;
                        break;
                    } else {
                        i2++;
                    }
                }

                bitmaps.add(createThumbnail(BitmapFactory.decodeResource(getResources(), iArr[i])));
            }
            int i3 = 0;
            int i4 = 0;
            for (int i5 = 0; i5 < bitmaps.size(); i5++) {
                // Width is the sum of glyph widths plus 3 px per glyph. Height is taken from the
                // last glyph. Example: three 20 px glyphs give 69 px, plus the scaled 40 px
                // padding.
                i3 += bitmaps.get(i5).getWidth() + 3;
                i4 = bitmaps.get(i5).getHeight();
            }
            try {
                bitmap = Bitmap.createBitmap(i3 + scaleDimension(40), i4 + scaleDimension(40), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                int i6 = 0;
                for (int i7 = 0; i7 < bitmaps.size(); i7++) {
                    // Glyphs are drawn left to right, top-aligned at y = 0, so the padding stays
                    // on the right and bottom edges.
                    canvas.drawBitmap(bitmaps.get(i7), ((float) i6), 0.0F, null);
                    i6 += bitmaps.get(i7).getWidth() + 3;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Seat index 0–3 maps to bottom, left, top and right. Any other value returns without changes.
     * That seat's chat text is hidden so it does not overlap the emoji.
     */
    void showEmoji(int i, String str) {
        ImageView imageView;
        final FrameLayout frameLayout;

        if (isFinishing()) {
            return;
        }
        if (i == 0) {
            imageView = (ImageView) findViewById(R.id.emoji_bottom);
            frameLayout = (FrameLayout) findViewById(R.id.frm_emoji_bottom);
            findViewById(R.id.tv_chat_bottom).setVisibility(View.GONE);
        } else if (i == 1) {
            imageView = (ImageView) findViewById(R.id.emoji_left);
            frameLayout = (FrameLayout) findViewById(R.id.frm_emoji_left);
            findViewById(R.id.tv_chat_left).setVisibility(View.GONE);
        } else if (i == 2) {
            imageView = (ImageView) findViewById(R.id.emoji_top);
            frameLayout = (FrameLayout) findViewById(R.id.frm_emoji_top);
            findViewById(R.id.tv_chat_top).setVisibility(View.GONE);
        } else if (i != 3) {
            return;
        } else {
            imageView = (ImageView) findViewById(R.id.emoji_right);
            frameLayout = (FrameLayout) findViewById(R.id.frm_emoji_right);
            findViewById(R.id.tv_chat_right).setVisibility(View.GONE);
        }

        frameLayout.setVisibility(View.VISIBLE);
        // Finishing is checked again just before the asset load starts.
        if (isFinishing()) {
            return;
        }

        ((RequestBuilder) ((RequestBuilder) Glide.with(getApplicationContext()).n().load("file:///android_asset/gif/" + str + ".gif").diskCacheStrategy(DiskCacheStrategy.b)).j0(true)).C0(new EmojiGifListener(this, i, imageView, frameLayout)).into(imageView);
    }

    public void forceGarbageCollect() {
        System.runFinalization();
        // Both calls only request a collection; the runtime may ignore them.
        Runtime.getRuntime().gc();
        System.gc();
    }


    void handleGameState(JSONObject restoreGameState) {
        if (gameState == TurnState.NOT_STARTED) {
            checkBootValue();
        } else if (gameState == TurnState.DEALING) {
            refreshHud();
            startRound();
        } else if (gameState == TurnState.PLAYING || gameState == TurnState.DISCARDING) {
            restoreGameState2(restoreGameState);


            // A restored human turn holding 15 or more tiles is in the discard phase, so
            // discarding is re-enabled and the lower-right tile image is restored.
            if (activeSeat == 0 && players.get(0).getItems().size() >= 15) {
                canDiscard = true;

                findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(tileBackgroundRes);
                findViewById(R.id.iv_lowerRight_tile).setTag(tileBackgroundRes);
            }
            // A restore in DISCARDING resumes with activeSeat; PLAYING resumes with currentSeat2.
            sendMessage(gameState == TurnState.DISCARDING ? activeSeat : currentSeat2);


        } else if (gameState == TurnState.AD_OFFER) {
            restoreGameState2(restoreGameState);

            // The ad offer resumes only for non-premium users with rewards enabled and a rewarded
            // ad ready from either source. Offline, or with no ad ready, play falls back to
            // PLAYING and that state is saved.
            if (!GamePreferences.isPremium() && GamePreferences.isRewardEnabled() && (IronSource.isRewardedVideoAvailable() || RewardAdManager.getInstance().isRewardedLoaded())) {

                if (!GamePreferences.isOnline(this)) {
                    sendMessage(currentSeat2);
                    gameState = TurnState.PLAYING;
                    persistAndSync();
                } else {
                    gameState = TurnState.AD_OFFER;
                    persistAndSync();
                    startGame();

                }


            } else {
                sendMessage(currentSeat2);
                gameState = TurnState.PLAYING;
                persistAndSync();

            }
        } else if (gameState == TurnState.TILE_REFRESH) {
            restoreGameState2(restoreGameState);

            refreshOkeyTile(true);

        } else if (gameState == TurnState.ROUND_OVER) {
            refreshHud();
            restartGame(false);
        } else if (gameState == TurnState.GAME_OVER) {
            refreshHud();
            restartGame(false);
        } else if (gameState == TurnState.OUT_OF_TILES) {
            restoreGameState2(restoreGameState);

            IronSource.setRewardedVideoListener(IronSourceAds.rewardedVideoListener);


            // Offline with no rewarded ad ready, the coin offer is shown instead of the watch-ad
            // popup.
            if (!GamePreferences.isOnline(this) && GamePreferences.isCoinOfferEnabled() && !IronSource.isRewardedVideoAvailable() && RewardAdManager.getInstance().getRewardedAd() == null) {

                adLoader = new AlertPopup(this, getResources().getString(R.string.T_OutOfTile), getResources().getString(R.string.Txt_NoMoreTile), getResources().getString(R.string.Txt_GiveUP), "200", 18).setRightButton("200", new AlertPopup.ButtonAction() {
                    @Override
                    public void perform(View view, Dialog dialog) {

                        handleLowCoins(dialog);
                    }
                });


            } else {
                adLoader = new AlertPopup(this, getResources().getString(R.string.T_OutOfTile), getResources().getString(R.string.Txt_NoMoreTile), getResources().getString(R.string.Txt_GiveUP), getResources().getString(R.string.txt_Watch), 17);
            }

        }


    }



    public String buildDebugInfo(String errorLabel) {

        JSONObject any = new JSONObject();
        try {

            // An empty label omits the Details key. A JSONException is only logged, and whatever
            // keys were already added are returned.
            if (!errorLabel.isEmpty()) {
                any.put(AnalyticsEvent.Details.name(), " " + errorLabel + " ");
            }

            any.put(AnalyticsEvent.DeckTile.name(), "Sizeof(" + deckTiles.size() + ")  --->  " + deckTiles);

            StringBuilder holdingsInfo = new StringBuilder();
            for (int i = 0; i < players.size(); i++) {
                holdingsInfo.append(i).append("   --->   ").append(players.get(i).getItems().toString()).append("     ,\n     ");
            }

            any.put(AnalyticsEvent.UserTile.name(), holdingsInfo.toString());


            any.put(AnalyticsEvent.TrumpTile.name(), String.valueOf(trumpTile));

            any.put(AnalyticsEvent.LuckTile.name(), String.valueOf(luckTile));
            String fourRect = "UpperLeft:-  " + upperLeftTiles + "     ,\n     UpperRight:-  " + upperRightTiles + "     ,\n     LowerLeft:-  " + lowerLeftTiles + "     ,\n     LowerRight:-  " + lowerRightTiles + "     ,\n     ";
            any.put(AnalyticsEvent.FourRect.name(), fourRect);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return any.toString();
    }

    /**
     * Turns a seat into the previous seat, wrapping around: 0→3, 1→0, 2→1, 3→2. -1 means no seat,
     * and nothing is sent. dispatchMessage runs the handler at once on the calling thread rather
     * than queuing it.
     */
    public void sendSeatMessage(int i) {
        if (i != -1) {
            if (i == 0) {
                i = 3;
            } else {
                i--;
            }
            try {
                Message message = new Message();
                message.obj = i;
                message.what = 14;
                messageHandler.dispatchMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null input returns null. Scalars are read first, then tiles. A JSONException from any
     * getter stops the restore partway, yet the input is still returned, so fields read up to that
     * point keep their new values. dealValues must already be allocated and at least as long as
     * the saved array.
     */
    public JSONObject restoreGameState(JSONObject a) {
        if (a == null) {
            return null;
        }
        try {
            HomeScreen.pendingReward = a.getLong(SaveKeys.PENDING_REWARD);
            gameState = a.getInt(SaveKeys.STATE);
            ScreenSize.betAmount = a.getLong(SaveKeys.BET_AMOUNT);
            ScreenSize.tableType = a.getInt(SaveKeys.TABLE_TYPE);
            potAmount = a.getLong(SaveKeys.POT_AMOUNT);
            currentSeat2 = a.getInt(SaveKeys.CURRENT_SEAT);
            activeSeat = a.getInt(SaveKeys.ACTIVE_SEAT);
            isPaused = a.getBoolean(SaveKeys.PAUSED);
            hasDiscarded = a.getBoolean(SaveKeys.DISCARDED);
            roundNumber = a.getInt(SaveKeys.ROUND_NUMBER);

            try {
                // Only a malformed number falls back to the league bonuses. A missing key throws
                // JSONException instead and ends the whole restore.
                String[] split = a.getString(SaveKeys.BET_VALUES).split(",");
                betValues = new Integer[split.length];
                for (int i = 0; i < split.length; i++) {
                    betValues[i] = Integer.parseInt(split[i]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                betValues = LeagueConfig.getInstance().getBonuses();
            }

            expectedNextKey = a.getString(SaveKeys.NEXT_KEY);

            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frmUserCards);

            trumpTile = new Tile(this);
            trumpTile.setFromString(a.getString(SaveKeys.TRUMP_TILE));
            frameLayout.addView(trumpTile, new FrameLayout.LayoutParams(tileWidth, tileHeight));

            JSONArray jSONArray = a.getJSONArray(SaveKeys.DEAL_VALUES);
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                dealValues[i2] = jSONArray.getInt(i2);
            }

            restoreTiles(a.getJSONArray(SaveKeys.DECK_TILES), deckTiles, frameLayout);
            restoreTiles(a.getJSONArray(SaveKeys.UPPER_LEFT), upperLeftTiles, frameLayout);
            restoreTiles(a.getJSONArray(SaveKeys.LOWER_LEFT), lowerLeftTiles, frameLayout);

            restoreTiles(a.getJSONArray(SaveKeys.UPPER_RIGHT), upperRightTiles, frameLayout);
            restoreTiles(a.getJSONArray(SaveKeys.LOWER_RIGHT), lowerRightTiles, frameLayout);

            JSONArray jSONArray5 = a.getJSONArray(SaveKeys.PLAYERS);
            for (int i7 = 0; i7 < jSONArray5.length(); i7++) {
                JSONObject jSONObject = jSONArray5.getJSONObject(i7);
                // Seat 0 takes its balance, label and picture from local preferences, not from the
                // save. Other seats use the saved balance, name and type, and the type indexes
                // avatarImages.
                if (i7 == 0) {
                    players.get(i7).setBalanceAndRefresh(GamePreferences.getThresholdScore(), i7);
                    players.get(i7).setLabel(GamePreferences.getPlayerAvatar());
                    players.get(i7).getTitleView().setSelected(true);

                    loadProfileImage(players.get(i7).getIconView());
                } else {
                    players.get(i7).setBalanceAndRefresh(jSONObject.getLong(SaveKeys.PLAYER_BALANCE), i7);
                    players.get(i7).setLabel(jSONObject.getString(SaveKeys.PLAYER_NAME));
                    players.get(i7).setType(jSONObject.getInt(SaveKeys.PLAYER_TYPE));
                    players.get(i7).getIconView().setImageResource(ScreenSize.avatarImages[players.get(i7).getType()]);
                }
                restoreTiles(jSONObject.getJSONArray(SaveKeys.PLAYER_TILES), players.get(i7).getItems(), frameLayout);
            }
        } catch (JSONException e3) {
            e3.printStackTrace();

        }
        return a;
    }


    int scaleDimension(int a) {
        // Scales against the base height, multiplying before dividing so integer math keeps
        // precision. At twice the base height, 40 becomes 80.
        return (((ScreenSize.screenHeight * a) / (ScreenUtils.getBaseHeight())));
    }

    int scaleWidth(int a) {
        // Scales against a 640 px reference width: at screen width 1280, 40 becomes 80.
        return (ScreenSize.screenWidth * a) / 640;
    }

    /**
     * Bot turn for seats 1–3. Seat 1 reads upperLeftTiles, seat 2 upperRightTiles, and any other
     * seat lowerRightTiles.
     */
    void autoPlayTurn(int i) {
        boolean z = false;
        if (!this.players.get(i).isVisible() && this.hasFourSet(i)) {
            this.players.get(i).setVisible(true);
            AutoBotChat chatBubbleController = this.chatBubbleController;
            chatBubbleController.triggerEvent(5);
        }
        // With 15 or more tiles the seat must discard, so no tile is taken.
        if (this.players.get(i).getItems().size() >= 15) {
            this.autoPlay(i);
            return;
        }
        ArrayList<Tile> arrayList = i == 1 ? this.upperLeftTiles : i == 2 ? this.upperRightTiles : this.lowerRightTiles;

        if (arrayList.size() > 0) {
            if (this.players.get(i).isVisible()) {
                this.checkForWinningDiscard(i);
                return;
            }
            // A top pile tile of rank 20 is always taken. Any other rank is taken only when
            // findMelds places it in a set, and the found melds then replace the seat's item
            // lists. Otherwise, or on an empty pile, the seat draws from the deck.
            Tile tile = arrayList.get(arrayList.size() - 1);
            if (tile.getRank() == 20) {
                this.moveLastTileToSeat(i, arrayList);
            } else {
                ArrayList<ItemList> p = this.gameState2.findMelds(this.players.get(i).getItems(), tile);
                if (this.containsInSet(p, tile)) {
                    this.players.get(i).setItemLists(p);
                    this.moveLastTileToSeat(i, arrayList);
                } else {
                    z = true;
                }
            }
        } else {
            z = true;
        }

        if (z) {
            drawTileToSeat(i);
        }
    }

    /**
     * The save runs on a worker thread, but join() blocks the caller until it ends, so code after
     * this call sees the state already written. In NOT_STARTED nothing is saved. If the join is
     * interrupted, the caller carries on while the save may still be running.
     */
    public void persistAndSync() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    if (Playing.this.gameState == TurnState.NOT_STARTED) {
                        GamePreferences.setMuted(false);
                        return;
                    }
                    GamePreferences.setMuted(true);
                    Playing.this.saveGameState();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        };

        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Seats 0–2 have their own views. Any other value gets the right-hand view.
     */
    TextView getPointsView(int i) {

        if (i == 0) {
            return findViewById(R.id.tv_point_bottom);

        } else if (i == 1) {
            return findViewById(R.id.tv_point_left);
        } else if (i == 2) {
            return findViewById(R.id.tv_point_top);
        } else {
            return findViewById(R.id.tv_point_right);
        }
    }

    void showScoreCard(final int seat, final Tile tile, final boolean z, final boolean z2, final Integer[] numArr, final ArrayList<Bid> arrayList) {
        // Open dialogs are closed first so the score card does not stack on them.
        dismissDialogs();
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_scorecard);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        // The review prompt fires when the counter sum equals the stored wait time. The next
        // threshold is 30 when the sum is 3, otherwise sum + 30: a sum of 10 sets the next prompt
        // at 40.
        int count = GamePreferences.getIndex() + GamePreferences.getJokerCount() + GamePreferences.getKeyCount();
        if (count == GamePreferences.getWaitTime()) {
            if (count == 3) {
                GamePreferences.setWaitTime((long) 30);
            } else {
                GamePreferences.setWaitTime((long) (count + 30));
            }
            requestInAppReview();
        }
        layoutRoundOverDialog(dialog, seat, tile, z, z2, arrayList);
        dialog.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(Playing.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                dialog.cancel();
                GamePreferences.setMuted(false);
                HomeScreen.rewardPending = true;
                Playing.this.finish();
                Playing.this.overridePendingTransition(0, R.anim.intoright);
            }
        });
        dialog.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(Playing.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                dialog.cancel();
                GamePreferences.setFlagX1(true);
                GamePreferences.setTimerEnabled(false);
                // With order count 1, play continues in place. Otherwise the continue goes through
                // the ad path.
                if (GamePreferences.getOrderCount() == 1) {
                    Playing.this.continueAfterScore(seat, true, z, numArr, arrayList);
                } else {
                    GamePreferences.showAdWithFlags(Playing.this, true);
                }
            }
        });

        if (!isFinishing() && !dialog.isShowing()) {
            // Flag 8 is FLAG_NOT_FOCUSABLE. The dialog is shown unfocusable and takes the
            // activity's system-UI visibility. The flag is cleared afterwards, so showing the
            // dialog does not reset those system-UI flags.
            dialog.getWindow().setFlags(8, 8);

            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(8);

            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    void showBoardDialog(final int seat, final ArrayList<Bid> arrayList) {

        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_board);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        layoutWinPopup(dialog, seat, arrayList);
        dialog.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(Playing.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                dialog.cancel();
                GamePreferences.setMuted(false);
                HomeScreen.rewardPending = true;
                Playing.this.finish();
                Playing.this.overridePendingTransition(0, R.anim.intoright);
            }
        });
        dialog.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(Playing.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                dialog.cancel();
                GamePreferences.setTimerEnabled(false);
                GamePreferences.setFlagX1(true);

                GamePreferences.showAdWithFlags(Playing.this, true);
            }
        });

        if (!isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(8, 8);

            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(8);

            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    /**
     * seat is fixed at construction. amount defaults to 0, and payload stays null unless the
     * three-argument constructor is used.
     */
    class Bid {
        final int seat;

        long amount;
        CardGroup payload = null;


        public Bid(int seat) {
            this.seat = seat;
        }

        public Bid(int seat, long b) {
            this.seat = seat;
            amount = b;
        }

        public Bid(int seat, long amount, CardGroup cardGroup) {
            this.seat = seat;
            this.amount = amount;
            this.payload = cardGroup;
        }
    }


}
