package com.dorlario.okey;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import timing.DelayedHandler;

import app.popup.TwoPairsDialog;

import game.TurnState;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import net.evtavia.GameMessenger;
import app.chat.kind.CircularIndex;

import kit.board.anim.effects.CardGroup;

import tg777.casino.R;

import utility.GamePreferences;
import utility.SoundManager;
import utility.ItemList;
import utility.BoundsItem;
import utility.GameItem;
import utility.BalanceView;

import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;
import wifiMultiPlayer.MultiPlayerData.Models.PeerInfo;

public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener {

    public static Playing_Multiplayer instance;
    private static String logTag = "MyWindows_tag";
    TextView continueButton;
    DelayedHandler handler;
    ArrayList<BoundsItem> slots;
    private TwoPairsDialog twoPairsDialog;
    ImageView[] emojiViews;
    int[] scores;
    int[] roundScores;
    int[] totalScores;
    TextView tileRowBottom;
    long pot;
    long betAmount;
    public int gameState;
    public boolean isGameStarted;
    public boolean inputLocked;
    public boolean isGameFinished;
    final int playerCount;
    private float touchOffsetX;
    private float touchOffsetY;
    final View.OnClickListener clickListener;
    Dialog dialog;
    public int currentSeat;
    GameItem selectedTile;
    GameItem lastTile;
    BoundsItem activeSeat;
    private ArrayList<GameItem> topTiles;
    private SparseArray<BalanceView> playerHands;
    private MultiPlayerModel bottomProfilePopup;
    private boolean isDrawTouch, isPileTouch, isDiscardTouch;

    // ==== Dialogs =====

    void showScoreCard(final int winningSeat, final boolean isLeave, final boolean isOkeyDiscard, Integer[] burstultu, ArrayList<DelayedAction> delayedEffects) {
        final Dialog dialog = new Dialog(Playing_Multiplayer.this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_scorecard_point);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.dialog = dialog;
        // continueButton is only reassigned when the card is not for a leave.
        if (!isLeave) {
            continueButton = dialog.findViewById(R.id.tv_continue);
        }
        fillScoreCard(dialog, winningSeat, isLeave, isOkeyDiscard, burstultu, delayedEffects);
        // The continue handler only closes the dialog for a leave; otherwise a click only plays
        // the sound.
        dialog.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
                if (isLeave) dialog.cancel();
            }
        });
        // Showing a dialog on a finishing activity would fail, so it is skipped then.
        if (!isFinishing() && !dialog.isShowing()) {
            // Flag 8 is FLAG_NOT_FOCUSABLE. Showing the dialog unfocusable lets it copy the
            // activity's system UI visibility without disturbing it, and clearing the flag
            // afterwards lets the dialog take input.
            dialog.getWindow().setFlags(8, 8);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(Playing_Multiplayer.this.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(8);
            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    // ==== Utility =====

    String encodeBitmap(int picID) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picID);
        // JPEG quality 10 keeps the payload small for sending. Base64 flag 0 is DEFAULT, which
        // inserts line breaks into the output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, 0);
    }

    void sendCoins(long cost) {
        try {
            JSONObject msg_object = new JSONObject();
            // Message 20 carries this player's seat and the coin amount.
            msg_object.put("useat", CircularIndex.offset);
            msg_object.put("ucoin", cost);
            GameMessenger.getInstance().sendMessage(20, msg_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Removes the highest-ranked tile that does not belong to a finished group from its slot and returns it.
    GameItem pickBestTile(boolean gameStart) {
        ArrayList<ArrayList<GameItem>> collectedPaired = new ArrayList<>();
        ArrayList<ArrayList<GameItem>> collectedPaired2 = new ArrayList<>();
        boolean isGold = GamePreferences.isPremium();
        int startAt = 0;
        int checkIndex = 0;
        while (true) {
            // If every slot is empty, startAt stays 0.
            if (checkIndex >= slots.size()) break;
            if (slots.get(checkIndex).getItem() != null) {
                startAt = checkIndex;
                break;
            }
            checkIndex++;
        }
        ArrayList<GameItem> subPairAdaptive = collectSequence(startAt);
        while (subPairAdaptive.size() > 0) {
            collectedPaired.add(subPairAdaptive);
            // This assumes a group fills consecutive slots starting at startAt. The next scan
            // moves to the first occupied slot after the group; if none is found, startAt stays
            // just past the group.
            startAt += subPairAdaptive.size();
            for (int i = startAt; i < slots.size(); i++) {
                if (slots.get(i).getItem() != null) {
                    startAt = i;
                    break;
                }
            }
            subPairAdaptive = collectSequence(startAt);
        }
        // This is a copy of every group taken before filtering. It is used below when every group
        // turned out to be complete.
        collectedPaired2.addAll(collectedPaired);
        // Walk backwards so that remove(i) does not shift groups that are still to be checked.
        for (int i = collectedPaired.size() - 1; i >= 0; i--) {
            ArrayList<GameItem> group = collectedPaired.get(i);
            // In premium mode only two-tile pairs drop out. Otherwise pairs, sets of two or more
            // and sequences drop out. The groups that remain are the candidates to discard.
            if (isGold) {
                if (isDeadPair(group)) collectedPaired.remove(i);
            } else {
                if (isValidPair(group)) collectedPaired.remove(i);
                else if (isSet(group)) {
                    if (group.size() >= 2) collectedPaired.remove(i);
                } else if (isSequence(group)) collectedPaired.remove(i);
            }
        }
        // At this point the list is the empty result that ended the loop above and is not held in
        // either group list, so clearing it does not touch the stored groups.
        subPairAdaptive.clear();
        if (collectedPaired.size() != 0) {
            while (collectedPaired.size() > 0) {
                subPairAdaptive.addAll(collectedPaired.get(0));
                collectedPaired.remove(0);
            }
        } else {
            boolean t3Found5 = false;
            for (int i = 0; i < collectedPaired2.size(); i++) {
                if (collectedPaired2.get(i).size() > 3) {
                    subPairAdaptive.add(collectedPaired2.get(i).get(collectedPaired2.get(i).size() - 1));
                    t3Found5 = true;
                }
            }
            if (!t3Found5) {
                for (int i = 0; i < collectedPaired2.size(); i++) {
                    if (collectedPaired2.get(i).size() == 2) {
                        subPairAdaptive.add(collectedPaired2.get(i).get(collectedPaired2.get(i).size() - 1));
                        t3Found5 = true;
                    }
                }
            }
            if (!t3Found5) {
                for (int i = 0; i < collectedPaired2.size(); i++) {
                    if (collectedPaired2.get(i).size() == 3) {
                        subPairAdaptive.add(collectedPaired2.get(i).get(collectedPaired2.get(i).size() - 1));
                    }
                }
            }
            if (!t3Found5) {
                for (int i = 0; i < collectedPaired2.size(); i++) {
                    subPairAdaptive.addAll(collectedPaired2.get(i));
                }
            }
        }
        // Pick the highest rank, skipping rank 20. Because the comparison is strict, ties keep the
        // earliest tile: ranks 5, 20, 12, 12 give the first 12.
        int maxValue = 0;
        GameItem maxValueTile = null;
        for (int j = 0; j < subPairAdaptive.size(); j++) {
            if (subPairAdaptive.get(j).getRank() != 20) {
                if (maxValueTile == null) {
                    maxValueTile = subPairAdaptive.get(j);
                    maxValue = subPairAdaptive.get(j).getRank();
                } else if (maxValue < subPairAdaptive.get(j).getRank()) {
                    maxValueTile = subPairAdaptive.get(j);
                    maxValue = subPairAdaptive.get(j).getRank();
                }
            }
        }
        // Returns null when there are no candidates or every candidate has rank 20.
        if (maxValueTile == null) return null;
        // The slot is found by matching toString() and scanning from the right, so an
        // equal-looking tile in the rightmost slot is the one cleared, not necessarily
        // maxValueTile itself. The chosen tile is removed from its slot before it is returned.
        for (int j = slots.size() - 1; j >= 0; j--) {
            if (slots.get(j).getItem() != null && slots.get(j).getItem().toString().equals(maxValueTile.toString())) {
                GameItem tile = slots.get(j).getItem();
                slots.get(j).setItem(null);
                return tile;
            }
        }
        return null;
    }

    // ==== Chat =====

    public void sendChat(int chatID, String msg) {
        // Nothing is sent from a finishing activity.
        if (isFinishing()) return;
        try {
            JSONObject msg_object = new JSONObject();
            msg_object.put("mstr", msg);
            msg_object.put("useat", chatID);
            GameMessenger.getInstance().sendMessage(16, msg_object);
            // The bubble is shown locally after sending and is skipped if building the message
            // throws.
            showChatBubble(msg, chatID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ==== Game Logic =====

    @Override
    public void onEventEnd(int gameEvent) {
        if (gameEvent == 0 && !isFinishing()) {
            // Snap the dragged tile into the target slot at the slot's top-left corner.
            if (isDrawTouch || (inputLocked && selectedTile != null && activeSeat != null)) {
                activeSeat.setItem(selectedTile);
                Log.d("PlayMulti_____", "TouchLog onEventEnd: Moved Tile " + selectedTile.getPosition());
                selectedTile.setX(activeSeat.getBounds().left);
                selectedTile.setY(activeSeat.getBounds().top);
            }
            // Drawing from the discard (false) or the pile (true) only happens while the previous
            // seat's hand holds at most 14 tiles.
            if (isDiscardTouch && playerHands.get(CircularIndex.previous(CircularIndex.offset)).getItems().size() <= 14)
                drawTile(false);
            else if (isPileTouch && playerHands.get(CircularIndex.previous(CircularIndex.offset)).getItems().size() <= 14)
                drawTile(true);

            // After the event, input stays locked and the touch listeners are removed until the
            // delayed task runs.
            inputLocked = true;
            tileRowBottom.setOnTouchListener(null);
            findViewById(R.id.iv_lowerLeft_tile).setOnTouchListener(null);
            for (int isEn = 0; isEn < playerHands.get(0).getItems().size(); isEn++)
                playerHands.get(0).getItems().get(isEn).setEnabled(true);
            ArrayList<GameItem> upperDeck = playerHands.get(CircularIndex.previous(CircularIndex.offset)).getItems();
            for (int isEn = 0; isEn < upperDeck.size(); isEn++)
                upperDeck.get(isEn).setEnabled(false);
            isDrawTouch = false;
            isPileTouch = false;
            isDiscardTouch = false;
            // With no handler, the follow-up task is never scheduled.
            if (handler != null)
                handler.postDelayed(new PostEventTask(upperDeck), 2000);
        }
    }

    // ==== Tiles =====

    boolean isTileInMeld(ArrayList<ItemList> sortedMeld, GameItem tileCheck) {
        for (int i = 0; i < sortedMeld.size(); i++) {
            ArrayList<GameItem> meld = sortedMeld.get(i).getItems();
            // Only melds of three or more tiles count. Tiles are matched with equals().
            if (meld.size() > 2) {
                for (int j = 0; j < meld.size(); j++)
                    if (meld.get(j).equals(tileCheck))
                        return true;
            }
        }
        return false;
    }

    // ==== Players =====

    void replaceWithRobot(final int seat) {
        // Leaving before the game has started needs no replacement.
        if (gameState < TurnState.STARTED) return;
        // The toast reads the leaving player's name, so it must run before the seat is overwritten
        // with the robot.
        Toast.makeText(Playing_Multiplayer.this, Multiplayer.players.get(seat).getName() + " " + getResources().getString(R.string.txt_leftGame), Toast.LENGTH_LONG).show();
        String avatarBase64 = encodeBitmap(R.drawable.robot);
        PeerInfo pInfo = new PeerInfo(0, avatarBase64, "Robot", "machine", true);
        Multiplayer.players.set(seat, pInfo);
        BalanceView rhView = playerHands.get(seat);
        // Only seats 1 to 3 have a coin icon to hide; seat 0 keeps its icon.
        if (seat == 3) {
            findViewById(R.id.iv_coin_left).setVisibility(View.GONE);
        } else if (seat == 2) {
            findViewById(R.id.iv_coin_top).setVisibility(View.GONE);
        } else if (seat == 1) {
            findViewById(R.id.iv_coin_right).setVisibility(View.GONE);
        }
        rhView.setLabel(pInfo.getName());
        rhView.setBalanceSilently(pInfo.getCoins());
        rhView.getValueView().setText("-");
        rhView.getIconView().setImageResource(R.drawable.robot);
        try {
            JSONObject msg_object = new JSONObject();
            msg_object.put("useat", seat);
            msg_object.put("uuid", pInfo.getUuid());
            // Message 14 tells the other peers which seat now belongs to the robot's uuid.
            GameMessenger.getInstance().sendMessage(14, msg_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the leaver held the turn mid-draw or mid-discard, the robot plays after one second.
        if (currentSeat == seat && (gameState == TurnState.DRAWING || gameState == TurnState.DISCARDING)) {
            if (handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The seat is checked again because the turn may have moved during the
                        // delay.
                        if (currentSeat == seat)
                            autoPlayPlayer(seat);
                    }
                }, 1000);
        }
    }

    // ==== Game Menu =====

    void layoutViews2() {
        {
            int mainH = scaleHeight(260);
            FrameLayout.LayoutParams params_game_menu = (FrameLayout.LayoutParams) findViewById(R.id.lin_top).getLayoutParams();
            // Keeps the menu's 397:260 aspect ratio. For example, a height of 520 gives a width of
            // 794.
            params_game_menu.width = 397 * mainH / 260;
            params_game_menu.height = mainH;
            int h = scaleHeight(40);
            FrameLayout.LayoutParams params_iv_close_menu = (FrameLayout.LayoutParams) findViewById(R.id.iv_close_menu).getLayoutParams();
            params_iv_close_menu.height = h;
            params_iv_close_menu.width = h;
            // Margins scale with the button size. At h = 40 they are 120 and 190.
            params_iv_close_menu.bottomMargin = 120 * h / 40;
            params_iv_close_menu.leftMargin = 190 * h / 40;

            TextView tvTitle = findViewById(R.id.tvTitle);
            LinearLayout.LayoutParams params_tvTitle = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            params_tvTitle.topMargin = scaleHeight(8);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
            tvTitle.setTypeface(GamePreferences.fontPrimary);

            LinearLayout.LayoutParams params_lin_1 = (LinearLayout.LayoutParams) findViewById(R.id.lin_1).getLayoutParams();
            params_lin_1.topMargin = scaleHeight(16);
            int p = scaleWidth(30);
            findViewById(R.id.lin_1).setPadding(p, 0, p, 0);

            LinearLayout.LayoutParams params_lin_2 = (LinearLayout.LayoutParams) findViewById(R.id.lin_2).getLayoutParams();
            params_lin_2.topMargin = scaleHeight(10);
            p = scaleWidth(30);
            findViewById(R.id.lin_2).setPadding(p, 0, p, 0);

            LinearLayout.LayoutParams params_lin_3 = (LinearLayout.LayoutParams) findViewById(R.id.lin_3).getLayoutParams();
            params_lin_3.topMargin = scaleHeight(10);

            int largeIconSize = scaleHeight(45);
            LinearLayout.LayoutParams params_iv_leave = (LinearLayout.LayoutParams) findViewById(R.id.iv_leave).getLayoutParams();
            params_iv_leave.width = largeIconSize * 43 / 45;
            params_iv_leave.height = largeIconSize;
            params_iv_leave.bottomMargin = largeIconSize * 3 / 45;
            // All four icons share this one LayoutParams instance, so a later change to it affects
            // all five icons.
            findViewById(R.id.iv_help).setLayoutParams(params_iv_leave);
            findViewById(R.id.iv_sound).setLayoutParams(params_iv_leave);
            findViewById(R.id.iv_vibration).setLayoutParams(params_iv_leave);
            findViewById(R.id.iv_speed).setLayoutParams(params_iv_leave);

            TextView[] tvGameMenuTxt = new TextView[5];
            tvGameMenuTxt[0] = findViewById(R.id.tv_txt_leave);
            tvGameMenuTxt[1] = findViewById(R.id.tv_txt_help);
            tvGameMenuTxt[2] = findViewById(R.id.tv_txt_sound);
            tvGameMenuTxt[3] = findViewById(R.id.tv_txt_vibaration);
            tvGameMenuTxt[4] = findViewById(R.id.tv_txt_speed);
            for (int i = 0; i < tvGameMenuTxt.length; i++) {
                tvGameMenuTxt[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(13));
                tvGameMenuTxt[i].setTypeface(GamePreferences.fontPrimary);
            }

            LinearLayout.LayoutParams params_lin_4 = (LinearLayout.LayoutParams) findViewById(R.id.lin_3).getLayoutParams();
            params_lin_4.topMargin = scaleHeight(8);
            emojiViews = new ImageView[4];
            emojiViews[0] = findViewById(R.id.iv_green_table);
            emojiViews[1] = findViewById(R.id.iv_purple_table);
            emojiViews[2] = findViewById(R.id.iv_blue_table);
            emojiViews[3] = findViewById(R.id.iv_red_table);
            final int tableChoiceSize = scaleHeight(40);
            for (int i = 0; i < emojiViews.length; i++) {
                LinearLayout.LayoutParams linearDim = (LinearLayout.LayoutParams) emojiViews[i].getLayoutParams();
                linearDim.width = 78 * tableChoiceSize / 40;
                // Only the first table choice has no left margin.
                linearDim.leftMargin = i == 0 ? 0 : 5 * tableChoiceSize / 40;
                linearDim.height = tableChoiceSize;
                final int tableIndex = i;
                emojiViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing the table already in use does nothing and sends no message.
                        if (GamePreferences.getCurrentLevel() == tableIndex) return;
                        SoundManager.getInstance(Playing_Multiplayer.this).playSound(SoundManager.SOUND_CLICK);
                        setTableColor(tableIndex);
                        try {
                            JSONObject msg_object = new JSONObject();
                            msg_object.put("useat", CircularIndex.offset);
                            // This sends the level as read after setTableColor, not tableIndex
                            // directly.
                            msg_object.put("tclr", GamePreferences.getCurrentLevel());
                            GameMessenger.getInstance().sendMessage(15, msg_object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            findViewById(R.id.iv_speed).setBackgroundResource(R.drawable.click_pl_store);
            ((TextView) findViewById(R.id.tv_txt_speed)).setText(getResources().getString(R.string.plm_store));

            setTableColor(GamePreferences.getCurrentLevel());
            ((CheckBox) findViewById(R.id.iv_sound)).setChecked(GamePreferences.isVoiceChatOn());
            ((CheckBox) findViewById(R.id.iv_vibration)).setChecked(GamePreferences.isAutoPlay());

            findViewById(R.id.lin_menu).setOnClickListener(clickListener);
            findViewById(R.id.iv_leave).setOnClickListener(clickListener);
            findViewById(R.id.iv_help).setOnClickListener(clickListener);
            findViewById(R.id.iv_sound).setOnClickListener(clickListener);
            findViewById(R.id.iv_speed).setOnClickListener(clickListener);
            findViewById(R.id.iv_vibration).setOnClickListener(clickListener);
            findViewById(R.id.iv_close_menu).setOnClickListener(clickListener);
        }
    }

    // A two-tile group counts as a pair if it holds a joker (rank 20) or two equal tiles.
    boolean isDeadPair(ArrayList<GameItem> cards) {
        // Only two-tile groups qualify; any other size is not a pair.
        if (cards.size() != 2) return false;
        GameItem left = cards.get(0);
        GameItem right = cards.get(cards.size() - 1);
        if (left.getRank() == 20 || right.getRank() == 20) return true;
        return left.getSuit().equals(right.getSuit()) && left.getRank() == right.getRank();
    }

    /**
     * A seat and amount applied later, with an optional card effect. The effect stays null unless
     * the three-argument constructor is used, and the amount is 0 for the seat-only form.
     */
    class DelayedAction {
        int seat;
        long amount;
        CardGroup effect = null;

        public DelayedAction(int seat, long amount) {
            this.seat = seat;
            this.amount = amount;
        }

        public DelayedAction(int seat, long amount, CardGroup effect) {
            this.seat = seat;
            this.amount = amount;
            this.effect = effect;
        }

        public DelayedAction(int seat) {
            this.seat = seat;
        }
    }

}
