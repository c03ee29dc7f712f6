package com.dorlario.okey;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import helper.DelayedHandler;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.chat.ChatDialog;
import popup.AlertPopup;
import app.popup.LevelUpDialog;
import app.popup.TwoPairsDialog;

import game.GamePhase;
import solvanix.NativeAdCallback;
import java.util.ArrayList;

import league.BetTable;
import league.LeagueManager;
import league.LeaguePrefs;

import notification.ToastNotifier;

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
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;

public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener {

    public static Playing_Multiplayer instance;

    private static String logTag = "MyWindows_tag";

    DelayedHandler handler;
    ArrayList<BoundsItem> slots;
    private ArrayList<Tile> deck;
    private ArrayList<Tile> leftTiles;
    private ArrayList<Tile> discardPile;
    private ArrayList<Tile> topTiles;
    String indicatorCode;
    private ArrayList<Tile> bottomTiles;
    private SparseArray<BalanceView> playerHands;
    Integer[] bets;
    private MeldSolver cardDealer;
    private TwoPairsDialog boardHelper;
    ImageView[] emojiViews;
    private MultiPlayerModel bottomProfilePopup;
    int[] cardTargetPos;
    private MultiPlayerModel leftProfilePopup;
    int[] openTileLocation;
    private MultiPlayerModel topProfilePopup;
    int[] stockTilePos;
    private MultiPlayerModel rightProfilePopup;
    int[] dropTilePos;
    NotificationManager notificationManager;
    AlertPopup confirmDialog;
    int[] discardPosLeft;
    int[] discardPosTop;
    LevelUpDialog betDialog;
    int[] discardPosBottom;
    ChatDialog chatController;
    int[] bottomTilePos;
    Rect boardRect;
    Rect lowerStandRect;
    Rect bottomThrownTileRect;
    public int localIdx;
    private CountDownTimer turnTimer;
    TextView bottomNameView;
    TextView closeTileView;
    private long lastClickTime;
    public int gameState;
    int pendingCount;
    int betIndex;
    public boolean canDiscard;
    public boolean inputLocked;
    public boolean hasDrawn;
    public boolean finishing;
    private boolean isLoaded;
    private boolean isPaused;
    Tile selectedTile2;
    final int finalPhase;
    final int minPhase;
    final int chatPad;
    private int bgRes;
    private int backResId;
    private float drawDragOffsetY;
    private float cardSpacing;

    /**
     * Each block is posted so it runs after layout, when getLocationInWindow returns measured
     * positions. The one-element array is only a holder the anonymous classes can write to.
     */
    void positionChatViews() {
        final FrameLayout.LayoutParams[] lp = new FrameLayout.LayoutParams[1];
        findViewById(R.id.frm_left_user).post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[]{0, 0};
                FrameLayout frame = findViewById(R.id.frm_left_user);
                frame.getLocationInWindow(loc);
                lp[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_left).getLayoutParams();
                lp[0].width = scaleWidth(140);
                lp[0].leftMargin = scaleWidth(5);
                // The bubble's bottom edge sits 2% below the frame's top. With height 1080 and
                // frame y 500: margin 1080 - 510 = 570, so the edge is at y=510.
                lp[0].bottomMargin = (int) ((double) ScreenSize.height - (1.02 * (double) loc[1]));
            }
        });
        findViewById(R.id.frm_right_user).post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[]{0, 0};
                FrameLayout frame = findViewById(R.id.frm_right_user);
                frame.getLocationInWindow(loc);
                lp[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_right).getLayoutParams();
                lp[0].width = scaleWidth(140);
                lp[0].rightMargin = scaleWidth(5);
                lp[0].bottomMargin = (int) ((double) ScreenSize.height - (1.02 * (double) loc[1]));
            }
        });
        findViewById(R.id.frm_bottom_user).post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[]{0, 0};
                FrameLayout frame = findViewById(R.id.frm_bottom_user);
                frame.getLocationInWindow(loc);
                lp[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_bottom).getLayoutParams();
                lp[0].width = scaleWidth(140);
                // This is the distance from the frame's left edge to the right screen edge. With
                // width 1920 and x 1500, it is 420.
                lp[0].leftMargin = ScreenSize.width - loc[0];
                lp[0].bottomMargin = (int) ((double) (ScreenSize.height - loc[1]) - (0.9 * (double) frame.getHeight()));
            }
        });
        findViewById(R.id.frm_top_user).post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[]{0, 0};
                FrameLayout frame = findViewById(R.id.frm_top_user);
                frame.getLocationInWindow(loc);
                lp[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_top).getLayoutParams();
                lp[0].width = scaleWidth(140);
                lp[0].leftMargin = ScreenSize.width - loc[0];
                lp[0].topMargin = (int) ((double) (1.1) * (double) loc[1]);
            }
        });

    }

    /**
     * Returns false as soon as another tile, one not equal to suit, shares its suit. An empty deck
     * gives true.
     */
    boolean hasUniqueSuit(Tile suit, ArrayList<Tile> deck) {
        for (int i = 0; i < deck.size(); i++) {
            if (deck.get(i).getSuit().equals(suit.getSuit()) && !deck.get(i).equals(suit))
                return false;
        }
        return true;
    }

    /**
     * Rules: when GamePreferences.isPremium() is true, every group must be exactly two tiles and a
     * pair. Otherwise every group needs at least three tiles and must be either a set of fewer
     * than five tiles or a sequence. The first group that breaks these rules returns false before
     * anything is submitted.
     */
    boolean checkAndSubmitMelds(boolean check) {
        ArrayList<ArrayList<Tile>> newgroup = new ArrayList<>();
        boolean isNew = GamePreferences.isPremium();
        ArrayList<Tile> seq;
        int k = 0;

        for (int i = 0; i < slots.size(); i++) {
            if (null != slots.get(i).getItem()) {
                k = i;
                break;
            }
        }

        seq = collectSequence(k);
        while (seq.size() > 0) {
            if (isNew && seq.size() != 2)
                return false;
            else if (!isNew && seq.size() <= 2)
                return false;
            newgroup.add(seq);
            // Skip past the group just read, then move k to the next occupied slot. If none is
            // found, k stays where the skip left it.
            k += seq.size();
            for (int i = k; i < slots.size(); i++) {
                if (null != slots.get(i).getItem()) {
                    k = i;
                    break;
                }
            }
            seq = collectSequence(k);
        }

        for (int i = 0; i < newgroup.size(); i++) {
            ArrayList<Tile> rr = newgroup.get(i);
            if (isNew) {
                if (!isPair(rr))
                    return false;
            } else {
                if (isSet2(rr)) {
                    if (rr.size() >= 5)
                        return false;
                } else if (!isSequence(rr)) {
                    return false;
                }
            }
        }

        // Groups are added to the local hand only when check is true; with false this only
        // validates.
        if (check) {
            for (int i = 0; i < newgroup.size(); i++) {
                ItemList rrr = new ItemList();
                rrr.setItems(newgroup.get(i));
                playerHands.get(0).addItemList(rrr);
            }
        }

        return true;
    }

    /**
     * With isHistory, the back face shows with no count. Otherwise the stock face shows the
     * remaining deck size. The tag always records the current background resource id.
     */
    void setStockTile(boolean isHistory) {
        if (isHistory) {
            closeTileView.setText("");
            closeTileView.setBackgroundResource(backResId);
            closeTileView.setTag(backResId);

        } else {
            closeTileView.setBackgroundResource(R.drawable.tile_stock);
            closeTileView.setTag(R.drawable.tile_stock);
            closeTileView.setText(String.valueOf(deck.size()));
        }
    }

    boolean hasFullHand(int ladMil) {
        // True only when the simple meld search yields exactly 7 entries.
        return cardDealer.findMeldsSimple(playerHands.get(ladMil).getItems()).size() == 7;
    }

    void sortHand() {
        ArrayList<ItemList> bestMelds = cardDealer.findBestMelds(playerHands.get(0).getItems());
        ArrayList<Tile> sorted = new ArrayList<>(playerHands.get(0).getItems());

        for (int i = 0; i < bestMelds.size(); i++) {
            sorted.removeAll(bestMelds.get(i).getItems());
        }

        for (int i = 0; i < slots.size(); i++)
            slots.get(i).setItem(null);

        // k starts at -1 so the first meld's increment lands on slot 0, and each later increment
        // leaves one empty slot between melds. With pendingCount 6: a 3-tile meld fills 0..2
        // (k=3); a 4-tile meld then takes k=6 and fills 6..9; a following 3-tile meld gets k=11.
        int k = -1;
        for (int i = 0; i < bestMelds.size(); i++) {
            ItemList rrr = bestMelds.get(i);
            ArrayList<Tile> ab = rrr.getItems();
            // a meld that would run into the pending area starts right at it
            if (k < pendingCount - ab.size() || k > pendingCount)
                k++;
            else
                k = pendingCount;

            // A meld that runs past the last slot is cut off here, and its tiles have already been
            // taken out of sorted.
            for (int j = 0; j < ab.size(); j++) {
                if (k < slots.size()) {
                    ab.get(j).setX(slots.get(k).getBounds().left);
                    ab.get(j).setY(slots.get(k).getBounds().top);
                    slots.get(k).setItem(ab.get(j));
                    k++;
                }
            }
        }

        // tiles outside any meld are placed from the last slot backwards
        k = slots.size() - 1;
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).setX(slots.get(k).getBounds().left);
            sorted.get(i).setY(slots.get(k).getBounds().top);
            slots.get(k).setItem(sorted.get(i));
            k--;
        }

    }

    @Override
    public void onBackPressed() {
        showLeaveDialog();

    }

    @Override
    public void onClick(View view) {
        if (inputLocked)
            return;
        if (SystemClock.elapsedRealtime() - lastClickTime < 700)
            return;
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.BUTTON_CLICK);

        if (view.getId() == R.id.iv_pair) {
            if (gameState >= GamePhase.PAIRS_ALLOWED) {
                if (GamePreferences.isPremium()) {
                    boardHelper.populateTiles(indicatorCode, leftTiles, topTiles, discardPile, bottomTiles);
                    boardHelper.showDialog(this);
                } else {
                    confirmDialog = new AlertPopup(this,
                            getResources().getString(R.string.txt_Alert),
                            getResources().getString(R.string.Txt_DoublePearOn),
                            getResources().getString(R.string._TextNO),
                            getResources().getString(R.string._TextYES), 16);
                }
            }
        } else if (view.getId() == R.id.iv_home) {
            showLeaveDialog();
        } else if (view.getId() == R.id.iv_menu) {
            layoutViews2();
            updateMenuState();
        } else if (view.getId() == R.id.iv_sort) {

            // Sorting only happens when the hand has tiles and no meld lists have been submitted
            // yet.
            if (!inputLocked)
                if (playerHands.get(0).getItems().size() > 0)
                    if (playerHands.get(0).getItemLists().size() == 0)
                        sortHand();
        } else if (view.getId() == R.id.lin_buyCoin) {
            startActivity(new Intent(this, SuperMarket.class).putExtra("IsCoinsStore", true));
            Playing_Multiplayer.this.overridePendingTransition(R.anim.outfromleft, 0);
        } else if (view == bottomNameView) {
            bottomNameView.setEnabled(false);
            betDialog = new LevelUpDialog(this, LevelUpDialog.TYPE_GAME_REWARD, bets[betIndex], 0);
        } else if (view.getId() == R.id.frm_chat) {
            if (chatController != null)
                chatController.open();
        } else if (view.getId() == R.id.iv_profile_bottom) {
            Intent intent = new Intent(this, UserProfile.class);
            intent.putExtra("isFromPlaying", true);
            startActivity(intent);
            overridePendingTransition(R.anim.outfromleft, 0);

        } else if (view.getId() == R.id.iv_profile_left) {
            // Seat indices follow setActiveModel: 0 bottom, 1 right, 2 top, 3 left.
            requestProfile(3);
        } else if (view.getId() == R.id.iv_profile_top) {
            requestProfile(2);
        } else if (view.getId() == R.id.iv_profile_right) {
            requestProfile(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or it does not
        // affect the inflated views.
        if (Build.VERSION.SDK_INT == 26)
            getTheme().applyStyle(R.style.Transparen11, true);
        else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20)
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_playing);
        Log.d("_Multiplayer__", "onCreate:  ------   Playing");
        // On a restored process this returns before instance and the game are set up.
        if (checkProcessRestart())
            return;

        instance = this;
        bets = BetTable.getInstance().getBets();
        setImmersiveMode();
        initViews();
        initHandler();
        initGame();
        layoutViews();
        layoutViews2();
        setClickListeners();

        // Only the host schedules the ad layout refresh, 2 s after setup.
        if (Multiplayer.amIHost) {
            if (handler != null) {
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdLayout();
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        com.bumptech.glide.b_2.c(this).b();
        super.onDestroy();
        // Once handler is null, the null checks elsewhere stop scheduling new delayed work from
        // this activity.
        if (handler != null) {
            handler = null;
        }
        if (turnTimer != null)
            turnTimer.cancel();
        if (notificationManager != null)
            notificationManager.cancelAll();
        forceGarbageCollect();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkProcessRestart())
            return;
        ScreenSize.activity = this;
        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
        hasDrawn = false;
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // hasDrawn is true while stopped and is reset to false in onResume.
        hasDrawn = true;
        Activity ac = ScreenSize.activity;
        // A UserProfile or Help screen recorded in ScreenSize.activity is finished along with this
        // one.
        if (ac instanceof UserProfile || ac instanceof Help)
            ac.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Log.d(logTag, "onWindowFocusChanged: Has Focus With Phase " + gameState);
            // cardTargetPos[0] of 0 means tile positions have not been measured yet. The 200 ms
            // delay lets layout settle before they are recomputed and the piles are re-placed.
            if ((cardTargetPos[0] == 0) && handler != null && gameState >= GamePhase.TILES_DEALT) {
                Log.d(logTag, "onWindowFocusChanged: NewPos Inside ");
                Runnable runGen = new Runnable() {
                    @Override
                    public void run() {
                        Log.d(logTag, "onWindowFocusChanged: NewPos Set");
                        setPosLocation();
                        ImageView img = selectedTile2;
                        if (img != null) {
                            img.setX(openTileLocation[0]);
                            selectedTile2.setY(openTileLocation[1]);
                        }

                        placeTiles(leftTiles, discardPosLeft);
                        placeTiles(topTiles, discardPosTop);
                        placeTiles(discardPile, discardPosBottom);
                        placeTiles(bottomTiles, bottomTilePos);
                    }
                };
                handler.runDelayed(runGen, 200);
            }
            if (bottomThrownTileRect == null) {
                // Frames are built only between BOARD_READY and ROUND_OVER (exclusive). The 350 ms
                // delay is set to run after the 200 ms position refresh above.
                if (gameState >= GamePhase.BOARD_READY && gameState < GamePhase.ROUND_OVER) {
                    Log.d(logTag, "onWindowFocusChanged: GenerateRectFrame Inside ");
                    if (handler != null) {
                        Runnable runGen = new Runnable() {
                            @Override
                            public void run() {
                                Log.d(logTag, "onWindowFocusChanged: GenerateRectFrame Set Phase ==>" + gameState);
                                generateRectFrames();
                                updateTilePositions();
                                animateTilesToFrames();
                            }
                        };
                        handler.runDelayed(runGen, 350);
                    }
                }
            }
            // finishing is consumed once, so only the first focus gain after it is set re-animates
            // tiles.
            if (finishing) {
                finishing = false;
                updateTilePositions();
                animateTilesToFrames();
            }
        }

        if (hasFocus == false) {
            hideNativeAd();
        } else {
            showNativeAd();
        }

        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    void checkLeagueMissionsForClub() {
        String league = LeaguePrefs.getInstance().getLeague();
        // Missions are tracked only in the "cl_league" league.
        if (!league.equalsIgnoreCase("cl_league")) {
            return;
        }
        // Skips only when both conditions hold: at most four hands and an empty local hand.
        if (playerHands.size() <= 4 && playerHands.get(0).getItems().size() <= 0) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        if (!isLoaded) {
            if (!LeagueManager.getInstance().getCurrentTasks().get(3).isDone()) {
                int it = 0;
                for (int i = 0; i < playerHands.get(0).getItems().size(); i++) {
                    if (playerHands.get(0).getItems().get(i).getRank() == 20)
                        it++;
                }
                // Requires exactly two tiles of rank 20. isLoaded then latches, so this task is
                // advanced at most once per activity instance.
                if (it == 2) {
                    isLoaded = true;
                    if (LeagueManager.getInstance().getCurrentTasks().get(3).addProgress(1)) {
                        list.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(3).getTitle());
                    }
                }
            }
        }
        // isPaused latches the same way for task 4, which needs ScreenSize.mode 1, a
        // selectedTile2, and a hand tile of matching rank.
        if (!isPaused && ScreenSize.mode == 1 && selectedTile2 != null) {
            if (!LeagueManager.getInstance().getCurrentTasks().get(4).isDone()) {
                for (int i = 0; i < playerHands.get(0).getItems().size(); i++) {
                    if (playerHands.get(0).getItems().get(i).getRank() == selectedTile2.getRank()) {
                        isPaused = true;
                        if (LeagueManager.getInstance().getCurrentTasks().get(4).addProgress(1)) {
                            list.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(4).getTitle());
                        }
                        break;
                    }
                }
            }
        }
        // Created even when list is empty.
        new ToastNotifier(this, null, list);
    }

    void setActiveModel(int re) {
        // All four models are cleared first, so at most one reports to this activity. An index
        // outside 0..3 leaves none attached.
        bottomProfilePopup.clearListener();
        leftProfilePopup.clearListener();
        topProfilePopup.clearListener();
        rightProfilePopup.clearListener();
        if (re == 0) {
            bottomProfilePopup.setListener(this);
        } else if (re == 3) {
            leftProfilePopup.setListener(this);
        } else if (re == 2) {
            topProfilePopup.setListener(this);
        } else if (re == 1) {
            rightProfilePopup.setListener(this);
        }
    }

    public void showNativeAd() {
        // The ad is loaded only with network, with GamePreferences.isSoundDisabled() false, and
        // with the menu hidden.
        if (GamePreferences.isNetworkConnected(this) && !GamePreferences.isSoundDisabled() && findViewById(R.id.lin_menu).getVisibility() != View.VISIBLE) {
            prepareAdContainer();
            FrameLayout frameLayout = findViewById(R.id.frm_nativeAd);
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.nativead_small_template_playing, null);
            loadNativeAd(new NativeAdCallback() {
                @Override
                public void onAdLoaded(NativeAd nativeX) {
                    if (nativeX != null) {
                        // The load is asynchronous, so focus and menu visibility are checked again
                        // before the ad replaces the buy-coin button.
                        if (hasWindowFocus() && findViewById(R.id.lin_menu).getVisibility() != View.VISIBLE) {
                            findViewById(R.id.lin_buyCoin).setVisibility(View.GONE);
                            findViewById(R.id.frm_nativeAd).setVisibility(View.VISIBLE);
                            bindNativeAd(nativeX, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    }
                }
            });
        } else {
            // When only the menu blocks the ad, the current ad and button visibility are left as
            // they are.
            if (!GamePreferences.isNetworkConnected(this) || GamePreferences.isSoundDisabled()) {
                findViewById(R.id.frm_nativeAd).setVisibility(View.GONE);
                findViewById(R.id.lin_buyCoin).setVisibility(View.VISIBLE);
            }
        }
    }

}
