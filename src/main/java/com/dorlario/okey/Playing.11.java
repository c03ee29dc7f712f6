package com.dorlario.okey;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.NativeAd;

import app.chat.AutoBotChat;
import game.meld.data.model.CardGroup;
import helper.DelayedHandler;
import popup.AlertPopup;
import app.popup.CoinsConverterDialog;
import app.popup.DialogCallback;
import app.popup.TwoPairsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ItemList;
import utility.MeldSolver;
import utility.ScreenSize;
import utility.SoundManager;
import utility.Tile;
import utility.TurnIndicator;

public class Playing extends Activity implements OnClickListener {

    public static boolean isActive;
    private TurnIndicator leftPlayer;
    private TurnIndicator rightPlayer;
    private TurnIndicator board;
    AlertPopup adLoader;
    String nextExpectedTurn;
    Animation animation;
    AutoBotChat botChat;
    Integer[] dealValues;
    Rect boundsRight;
    Rect boundsLeft;
    BoundsItem activeSlot;
    Animation fadeInAnimation;
    Animation fadeAnimation;
    Animation fadeAnimation2;
    Animation outLeftRightAnim;
    private CountDownTimer turnTimer;
    TextView chestText;
    TextView deckCountText;
    DelayedHandler handler;
    ArrayList<BoundsItem> columnSlots;
    ArrayList<BoundsItem> discardPile;
    ArrayList<BoundsItem> tileSlots;
    ArrayList<Tile> deckTiles;
    private ArrayList<Tile> upperLeftTiles;
    public int tileWidth;
    ArrayList<Tile> lowerLeftTiles;
    public int tileHeight;
    private ArrayList<Tile> upperRightTiles;
    private ArrayList<Tile> lowerRightTiles;
    private SparseArray<BalanceView> players;
    private MeldSolver bestOrder;
    private TwoPairsDialog twoPairsDialog;
    private TurnIndicator bottomPlayer;
    private long payoutPerRound = 0;
    long potAmount = 0;
    public int currentSeat2 = 0;
    int roundNumber = 0;
    public boolean actionPending = false;
    public String lastMessage = null;
    Integer[] payoutPoints = {120, 240, 480, 900};
    private float matchDifficulty = 0;
    boolean clpVisible = false;
    int passCount;
    int contentOffsetX;
    private boolean chatMuted;
    private NativeAd nativeAd;
    boolean paused;
    final OnClickListener buttonClickListener;

    /**
     * Holds the amount for one seat, with an optional card group; payload stays null unless the
     * three-argument constructor is used.
     */
    class Bid {
        long amount;
        final int seat;
        CardGroup payload = null;

        public Bid(int s) {
            seat = s;
        }

        public Bid(int s, long bid) {
            seat = s;
            amount = bid;
        }

        public Bid(int s, long bid, CardGroup crd) {
            seat = s;
            payload = crd;
            amount = bid;
        }
    }

    void showScoreCard(int seat, boolean roundEnded, boolean hasBids, Integer[] finalScores, ArrayList<Bid> bids) {
        final Dialog popupRound = new Dialog(this, R.style.Theme_Transparent);

        popupRound.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupRound.setContentView(R.layout.layout_scorecard_point);
        popupRound.setCancelable(false);
        WindowManager.LayoutParams vpRound = popupRound.getWindow().getAttributes();
        vpRound.windowAnimations = R.style.UpDownInterpolatorAnimation;
        TextView tvExit;

        populateResultDialog(popupRound, seat, roundEnded, hasBids, finalScores, bids);

        tvExit = popupRound.findViewById(R.id.tv_exit);
        tvExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                popupRound.cancel();
                GamePreferences.setMuted(false);
                // Sets the home screen's flag before this activity finishes.
                HomeScreen.rewardPending = true;
                finish();
                Playing.this.overridePendingTransition(0, R.anim.intoright);
            }
        });
        TextView tvContinue = popupRound.findViewById(R.id.tv_continue);
        tvContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                popupRound.cancel();
                GamePreferences.setFlagX1(true);
                GamePreferences.setTimerEnabled(false);
                // If the round has not ended, play passes to currentSeat2. If it has ended, the
                // next round starts unless seat 0 holds a bid with a payload, in which case the
                // board dialog is shown instead.
                if (!roundEnded) {
                    sendMessage(currentSeat2);
                    if (hasLowValueTile()) {
                        botChat.triggerEvent(3);
                    } else if (seat != 0) {
                        botChat.triggerSpecialEvent(2, seat);
                    }
                } else {
                    boolean stop = false;
                    if (hasBids) {
                        for (int i = 0; i < bids.size(); i++) {
                            Bid payment = bids.get(i);
                            if (payment.payload != null && payment.seat == 0) {
                                stop = true;
                                showBoardDialog(seat, bids);
                                break;
                            }
                        }
                    }
                    if (!stop) {
                        GamePreferences.onRoundContinue(Playing.this, true);
                    }

                }
            }
        });
        if (!this.isFinishing()) {
            if (!popupRound.isShowing()) {
                // The dialog is shown while not focusable, then given the activity's system UI
                // flags, then made focusable. Doing it in this order keeps the immersive system
                // bars hidden while the dialog appears.
                popupRound.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                popupRound.show();
                popupRound.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
                popupRound.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                this.overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

    /**
     * True only if the tile is in a meld of three or more tiles; pairs and single tiles are
     * ignored.
     */
    boolean containsInSet(ArrayList<ItemList> meld, Tile tile) {
        boolean flag = false;
        for (int i = 0; i < meld.size(); i++) {
            ArrayList<Tile> meldC = meld.get(i).getItems();
            if (meldC.size() > 2) {
                for (int j = 0; j < meldC.size(); j++) {
                    if (meldC.get(j).equals(tile)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    void setupGame(boolean restored) {
        tileHeight = scaleDimension(59);
        // Keeps the tile's 43:59 shape, so a height of 59 gives a width of 43.
        tileWidth = tileHeight * 43 / 59;
        bestOrder = new MeldSolver();
        twoPairsDialog = new TwoPairsDialog(this);
        handler = new DelayedHandler(this, "GameHandler");
        deckTiles = new ArrayList<Tile>();
        columnSlots = new ArrayList<BoundsItem>();
        discardPile = new ArrayList<>();
        tileSlots = new ArrayList<BoundsItem>();
        upperLeftTiles = new ArrayList<Tile>();
        lowerLeftTiles = new ArrayList<Tile>();
        upperRightTiles = new ArrayList<Tile>();
        lowerRightTiles = new ArrayList<Tile>();
        dealValues = new Integer[]{0, 0, 0, 0};
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.in_updownanim);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.out_updownanim);
        fadeAnimation2 = AnimationUtils.loadAnimation(this, R.anim.in_right_left);
        outLeftRightAnim = AnimationUtils.loadAnimation(this, R.anim.out_left_right);
        bottomPlayer = new TurnIndicator(this, findViewById(R.id.iv_profile_bottom), (ViewGroup) findViewById(R.id.frm_bottom_user));
        leftPlayer = new TurnIndicator(this, findViewById(R.id.iv_profile_left), (ViewGroup) findViewById(R.id.frm_left_user));
        rightPlayer = new TurnIndicator(this, findViewById(R.id.iv_profile_top), (ViewGroup) findViewById(R.id.frm_top_user));
        board = new TurnIndicator(this, findViewById(R.id.iv_profile_right), (ViewGroup) findViewById(R.id.frm_right_user));

        findViewById(R.id.iv_pair).setOnClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.iv_sort).setOnClickListener(this);
        findViewById(R.id.lin_buyCoin).setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.iv_profile_bottom).setOnClickListener(this);

        // chestText must already be assigned before this runs, or this call throws.
        chestText.setOnClickListener(this);

        if (!restored) {
            HomeScreen.pendingReward = 0;
            // When chat is muted the first seat is always 1; otherwise it is random in 0..3.
            if (chatMuted) {
                currentSeat2 = 1;
            } else {
                currentSeat2 = new Random().nextInt(4);
            }
            GamePreferences.setPremium(false);
            // roundNumber must stay in 0..3 to index payoutPoints; 120 gives 120000.
            startChestTimer(payoutPoints[roundNumber] * 1000);
        }

        // Players must be set up before the points block below, which reads players.size().
        setupPlayers(restored);

        if (GamePreferences.getOrderCount() == 1) {
            findViewById(R.id.lin_points).setVisibility(View.VISIBLE);
            // A restored game keeps its saved deal values; only a new one resets all four to the
            // start points.
            if (!restored) {
                Arrays.fill(dealValues, ScreenSize.startPoints);
            }
            for (int i = 0; i < players.size(); i++) {
                TextView valueView = getPointsView(i);
                valueView.setVisibility(View.VISIBLE);
                valueView.setText(String.valueOf(ScreenSize.startPoints));
            }
            ((ImageView) findViewById(R.id.iv_points)).setImageResource(GamePreferences.getLanguage().equals("en") ? R.drawable.pl_points : R.drawable.pl_points_tr);
            ((TextView) findViewById(R.id.tv_points)).setText(String.valueOf(ScreenSize.startPoints));
        }
        if (handler != null) {
            // The bot chat event and leaveGame run 1.5 seconds later, and only for a new game with
            // chat not muted.
            if (!restored && !chatMuted)
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        botChat.triggerEvent(4);
                        leaveGame();
                    }
                }, 1500);
        }
    }

    void setGameSpeed(float speed) {
        // Floats are matched exactly, so only 1, 0.65f and 0.45f change the stored difficulty and
        // icon; any other value leaves both as they were.
        if (speed == 1) {
            GamePreferences.setDifficulty(speed);
            findViewById(R.id.iv_speed).setBackgroundResource(R.drawable.pl_menu_speed1);
        } else if (speed == 0.65f) {
            GamePreferences.setDifficulty(speed);
            findViewById(R.id.iv_speed).setBackgroundResource(R.drawable.pl_menu_speed2);
        } else if (speed == 0.45f) {
            GamePreferences.setDifficulty(speed);
            findViewById(R.id.iv_speed).setBackgroundResource(R.drawable.pl_menu_speed3);
        }
    }

    void refreshHud() {
        // Shows four boot values less 10%, for example a boot of 100 gives 400 - 40 = 360.
        long totalPot = ScreenSize.bootValue * 4L;

        ((TextView) findViewById(R.id.tv_coin)).setText(FormatUtils.formatNumber(false, (long) (totalPot - totalPot * 0.10f)));
        ((TextView) findViewById(R.id.tv_pot)).setText(FormatUtils.formatNumber(false, potAmount));
        this.deckCountText.setText(String.valueOf(deckTiles.size()));

        if (GamePreferences.isPremium()) {
            ((ImageView) findViewById(R.id.iv_pair)).setImageResource(R.drawable.click_pl_pairs_ac);
        }

        // In points mode every seat's total is shown from dealValues, which must hold one entry
        // per seat.
        if (GamePreferences.getOrderCount() == 1) {
            ((TextView) findViewById(R.id.tv_points)).setText(String.valueOf(ScreenSize.startPoints));
            for (int i = 0; i < dealValues.length; i++) {
                TextView totalText = getPointsView(i);
                totalText.setText(String.valueOf(dealValues[i]));
                totalText.setVisibility(View.VISIBLE);
            }
        }
    }

    void positionCards(ArrayList<Tile> cards, int x, int y) {
        // Every card gets the same position, so the pile is stacked at a fixed offset from x and
        // y.
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setX(scaleWidth(7) + x);
            cards.get(i).setY(scaleDimension(8) + y);
            cards.get(i).setAllImage(nextExpectedTurn);
        }
    }

    void layoutMenu() {
        int settingsHeight = scaleDimension(260);
        // Keeps the 397:260 panel shape, so a height of 260 gives a width of 397.
        int settingsWidth = 397 * settingsHeight / 260;

        FrameLayout.LayoutParams menuPanel = (FrameLayout.LayoutParams) findViewById(R.id.lin_top).getLayoutParams();
        menuPanel.width = settingsWidth;
        menuPanel.height = settingsHeight;

        int buttonSize = scaleDimension(40);

        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_close_menu).getLayoutParams();
        closeParams.height = buttonSize;
        closeParams.width = buttonSize;
        // Margins scale with the button size: three and 4.75 times a 40-unit button.
        closeParams.bottomMargin = buttonSize * 120 / 40;
        closeParams.leftMargin = buttonSize * 190 / 40;

        TextView titleLabel = findViewById(R.id.tvTitle);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleLabel.getLayoutParams();
        titleParams.topMargin = scaleDimension(8);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(20));
        titleLabel.setTypeface(GamePreferences.typeface);

        ((LinearLayout.LayoutParams) findViewById(R.id.lin_1).getLayoutParams()).topMargin = scaleDimension(16);
        // settingsWidth is reused here as horizontal padding and no longer means the panel width.
        settingsWidth = scaleWidth(30);
        findViewById(R.id.lin_1).setPadding(settingsWidth, 0, settingsWidth, 0);

        ((LinearLayout.LayoutParams) findViewById(R.id.lin_2).getLayoutParams()).topMargin = scaleDimension(10);
        settingsWidth = scaleWidth(30);
        findViewById(R.id.lin_2).setPadding(settingsWidth, 0, settingsWidth, 0);

        ((LinearLayout.LayoutParams) findViewById(R.id.lin_3).getLayoutParams()).topMargin = scaleDimension(10);
        buttonSize = scaleDimension(45);

        // One LayoutParams object is shared by all these icons, so a later change to it affects
        // all of them.
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) findViewById(R.id.iv_leave).getLayoutParams();
        iconParams.width = buttonSize * 43 / 45;
        iconParams.height = buttonSize;
        iconParams.bottomMargin = buttonSize * 3 / 45;
        findViewById(R.id.iv_help).setLayoutParams(iconParams);
        findViewById(R.id.iv_sound).setLayoutParams(iconParams);
        findViewById(R.id.iv_store).setLayoutParams(iconParams);
        findViewById(R.id.iv_vibration).setLayoutParams(iconParams);
        findViewById(R.id.iv_speed).setLayoutParams(iconParams);
        findViewById(R.id.cb_redistribute).setLayoutParams(iconParams);

        TextView[] settingsTexts = new TextView[6];

        settingsTexts[0] = findViewById(R.id.tv_txt_leave);
        settingsTexts[1] = findViewById(R.id.tv_txt_help);
        settingsTexts[2] = findViewById(R.id.tv_txt_sound);
        settingsTexts[3] = findViewById(R.id.tv_txt_vibaration);
        settingsTexts[4] = findViewById(R.id.tv_txt_speed);
        settingsTexts[5] = findViewById(R.id.tv_txt_store);


        for (int i = 0; i < settingsTexts.length; i++) {
            settingsTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
            settingsTexts[i].setTypeface(GamePreferences.typeface);
        }

        titleLabel = findViewById(R.id.tv_txt_redistribute);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
        titleLabel.setTypeface(GamePreferences.typeface);
        titleLabel.setSelected(true);
        titleLabel.setText(getResources().getString(R.string.hs_redistribute));

        ((LinearLayout.LayoutParams) findViewById(R.id.lin_3).getLayoutParams()).topMargin = scaleDimension(8);

        final ImageView[] colorOptions = {(ImageView) findViewById(R.id.iv_green_table), (ImageView) findViewById(R.id.iv_purple_table), (ImageView) findViewById(R.id.iv_blue_table), (ImageView) findViewById(R.id.iv_red_table)};

        buttonSize = scaleDimension(40);

        for (int i = 0; i < colorOptions.length; i++) {
            iconParams = (LinearLayout.LayoutParams) colorOptions[i].getLayoutParams();
            // Swatches keep a 78:40 shape, with a gap before each one except the first.
            iconParams.width = buttonSize * 78 / 40;
            iconParams.leftMargin = i == 0 ? 0 : buttonSize * 5 / 40;
            iconParams.height = buttonSize;
            final int finalIndex = i;
            colorOptions[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                    setTableColor(finalIndex, colorOptions);
                }
            });
        }
        setGameSpeed(GamePreferences.getDifficulty());

        // The stored current level is used as the swatch index.
        setTableColor(GamePreferences.getCurrentLevel(), colorOptions);
        ((CheckBox) findViewById(R.id.iv_sound)).setChecked(GamePreferences.isVoiceChatOn());

        ((CheckBox) findViewById(R.id.cb_redistribute)).setChecked(GamePreferences.isRedistributeEnabled());
        ((CheckBox) findViewById(R.id.iv_vibration)).setChecked(GamePreferences.isAutoPlay());
        ((CheckBox) findViewById(R.id.cb_redistribute)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.getInstance(Playing.this).playSound(SoundManager.SOUND_ID_4);
                GamePreferences.setRedistribute(isChecked);
            }
        });

        findViewById(R.id.lin_menu).setOnClickListener(buttonClickListener);

        findViewById(R.id.iv_leave).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_help).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_store).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_sound).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_vibration).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_speed).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_close_menu).setOnClickListener(buttonClickListener);
    }

    void checkBootValue() {
        // When the boot is above the player's threshold, diamonds are offered for conversion; if
        // none are needed, the activity closes and returns home.
        if (ScreenSize.bootValue > GamePreferences.getThresholdScore()) {
            int count = ScreenSize.getRequiredDiamonds(ScreenSize.bootValue);
            if (count > 0) {
                new CoinsConverterDialog(this).setDiamonds(count).setDismissListener(new DialogCallback() {
                    @Override
                    public void onDismiss() {
                        Log.d("__TASK__", "setDismissListener: ");
                        // Refreshes seat 0's balance after conversion; if it now covers the boot
                        // play goes on, otherwise the coin store opens.
                        players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);
                        if (GamePreferences.getThresholdScore() >= ScreenSize.bootValue) {
                            leaveGame();
                        } else {
                            startActivity(new Intent(Playing.this, SuperMarket.class).putExtra("IsCoinsStore", true));
                            overridePendingTransition(R.anim.outfromleft, 0);
                            SuperMarket.setCloseListener(new SuperMarket.StoreCloseListener() {
                                @Override
                                public void onStoreClosed() {
                                    Log.d("__TASK__", "setActivityCallback: ");
                                    // Checks the balance again when the store closes; if it is
                                    // still short the activity closes and returns home.
                                    players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);
                                    if (GamePreferences.getThresholdScore() < ScreenSize.bootValue) {
                                        Log.d("__TASK__", "GamePreferences.getChips() < StaticHelper.bootValue: ");
                                        HomeScreen.returnedFromAd = true;
                                        HomeScreen.rewardPending = true;
                                        finish();
                                        overridePendingTransition(0, R.anim.intoright);
                                    } else {
                                        leaveGame();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                HomeScreen.returnedFromAd = true;
                HomeScreen.rewardPending = true;
                finish();
                overridePendingTransition(0, R.anim.intoright);
            }
        } else {
            leaveGame();
        }
    }

    public void showNotification(String message) {
        // The same message is ignored while the banner is still showing; a new message or a hidden
        // banner restarts it.
        if (findViewById(R.id.linNotification).getVisibility() == View.GONE || !message.equals(lastMessage)) {
            findViewById(R.id.linNotification).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_notification)).setText(message);
            lastMessage = message;

            findViewById(R.id.linNotification).startAnimation(animation);

            // The listener is replaced on every call because the animation object is shared; a
            // listener set straight after start still gets the end callback.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the banner ends it hides, and seat 0's tiles go back to the default
                    // parent.
                    findViewById(R.id.linNotification).setVisibility(View.GONE);
                    for (int i = 0; i < players.get(0).getItems().size(); i++) {
                        players.get(0).getItems().get(i).setParentArray(Tile.DEFAULT_PARENT);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    // Rank 20 marks a joker, which matches anything.
    boolean isPairOrJoker(ArrayList<Tile> tiles) {
        boolean flag = false;
        Tile left = tiles.get(0);
        Tile right = tiles.get(tiles.size() - 1);
        if (left.getRank() == 20 || right.getRank() == 20) {
            flag = true;
        } else if (left.getSuit().equals(right.getSuit()) && left.getRank() == right.getRank()) {
            flag = true;
        }
        return flag;
    }

    /**
     * True when the solver finds four or more melds in the hand of seat p.
     */
    boolean hasFourSet(int p) {
        ArrayList<ItemList> melds = bestOrder.findMeldsSimple(players.get(p).getItems());
        if (melds.size() >= 4){
            return true;
        }
        return false;
    }

    // Checks for a same-suit run; jokers (rank 20) may fill gaps of one or two ranks.
    boolean isRunSequence(ArrayList<Tile> g) {
        ArrayList<Tile> collection = new ArrayList<Tile>(g);
        bestOrder.sortBySuitAndRank(collection);
        ArrayList<Tile> wildcards = null;
        ArrayList<Integer> jokerIndexes = null;
        int wildcardCount = 0;
        // Only jokers at index 0 and 1 after sorting are taken out as wildcards; with a joker
        // first, the group needs at least two tiles.
        if (collection.get(0).getRank() == 20) {
            wildcards = new ArrayList<Tile>(2);
            jokerIndexes = new ArrayList<Integer>(2);

            wildcards.add(collection.get(0));
            if (collection.get(1).getRank() == 20) {
                wildcards.add(collection.get(1));
            }
            collection.removeAll(wildcards);
            wildcardCount = wildcards.size();
        }
        int i = 0;
        // Each neighbouring pair must share a suit and differ by one rank. A gap of two ranks
        // costs one joker and a gap of three costs two; for example 3 and 5 with one joker pass,
        // the joker standing in for 4.
        while (i < collection.size() - 1) {
            if (!collection.get(i).getSuit()
                    .equals(collection.get(i + 1).getSuit())) {
                return false;
            }
            // An ace may also follow the king at the end of the run.
            if (collection.get(i).getRank() + 1 != collection.get(i + 1).getRank()
                    && (collection.get(i).getRank() != 1
                    || collection.get(collection.size() - 1).getRank() != 13)) {
                if (wildcardCount > 0
                        && collection.get(i).getRank() + 2 == collection.get(i + 1).getRank()) {
                    // Records where the joker would sit, using the index before any jokers are put
                    // back.
                    jokerIndexes.add(i + 1);
                    wildcardCount--;
                } else if (wildcardCount > 0
                        && collection.get(i).getRank() + 3 == collection.get(i + 1).getRank()) {
                    jokerIndexes.add(i + 1);
                    jokerIndexes.add(i + 1);
                    wildcardCount -= 2;
                } else {
                    return false;
                }
            }
            i++;
        }

        // Puts jokers back into the gaps they filled, in order, while jokers remain.
        if (jokerIndexes != null) {
            for (i = 0; i < jokerIndexes.size(); i++) {
                if (wildcards.size() > 0) {
                    collection.add(jokerIndexes.get(i).intValue(),
                            wildcards.get(0));
                    wildcards.remove(0);
                }
            }
        }

        // Leftover jokers extend the run at the low end, but after the last tile when the run
        // starts with an ace, since nothing ranks below it.
        if (wildcards != null && wildcards.size() > 0) {
            if (collection.get(0).getRank() != 1) {
                collection.addAll(0, wildcards);
            } else {
                collection.addAll(wildcards);
            }
        }
        return true;
    }

}
