package com.dorlario.okey;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import handler.DelayedHandler;
import league.LeagueConfig;
import league.LeagueConstants;
import league.LeagueManager;
import league.LeaguePrefs;
import notification.ToastNotifier;
import popup.AlertPopup;
import app.popup.LevelUpDialog;
import app.popup.TwoPairsDialog;
import state.SaveStore;
import state.TurnState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

public class Playing extends Activity implements View.OnClickListener {
    final int defaultTileBg;
    final View.OnTouchListener tileTouchListener;
    public static DelayedHandler messageHandler;
    public int gameState = 0;
    public boolean busy = false;
    public boolean actionPending = false;
    public String lastMessage = null;
    public String logTag;
    Animation fadeInAnimation;
    Animation fadeAnimation2;
    long chestRemainingMs = 0;
    int roundNumber = 0;
    int currentSeat = 0;
    int lastSeat = 2;
    int tutorialStep;
    boolean fastMode;
    TextView deckCountText;
    TextView chestText;
    Tile trumpTile = null;
    ArrayList<Tile> deckTiles;
    ArrayList<BoundsItem> discardPile;
    ArrayList<BoundsItem> tileSlots;
    ArrayList<BoundsItem> columnSlots;
    DelayedHandler handler;
    BoundsItem activeSlot;
    Integer[] betValues;
    Integer[] dealValues;
    String lastThrownText;
    Tile draggedTile;
    AlertPopup adLoader;
    LevelUpDialog playerAdapter;
    private long lastClickTime = 0;
    private TurnIndicator leftMeldPanel;
    private TurnIndicator rightMeldPanel;
    private ArrayList<Tile> upperLeftTiles;
    ArrayList<Tile> lowerLeftTiles;
    private ArrayList<Tile> upperRightTiles;
    private ArrayList<Tile> lowerRightTiles;
    private SparseArray<BalanceView> players;
    private MeldSolver meldSolver;
    private TwoPairsDialog adManager;
    private CountDownTimer turnTimer;
    private boolean isPaused = false;
    private boolean hasDiscarded = false;
    private float blindDragOffsetX = 0;
    private float blindDragOffsetY = 0;
    private float dragScale = 0;
    private int tileBackgroundRes;
    private int tileGlowRes;
    private boolean extraTilesAllowed;
    private boolean chatMuted;

    boolean isSoleSuit(Tile tile, ArrayList<Tile> tiles) {
        for (int i = 0; i < tiles.size(); i++) {
            // Returns false as soon as a different tile has the same suit. An empty list, or one
            // holding only this tile, returns true.
            if (tiles.get(i).getSuit().equals(tile.getSuit()) && !tiles.get(i).equals(tile)) {
                return false;
            }
        }
        return true;
    }

    void handleResult(JSONObject savedState) {
        // Without saved state only the boot value check runs and nothing is restored.
        if (savedState == null) {
            checkBootValue();
            return;
        }
        JSONObject gameData = restoreGameState(savedState);
        startChestTimer(GamePreferences.getMaxScore());
        if (handler != null) {
            // Handling of the restored game waits 200 ms and is skipped once handler is null.
            handler.postDelayed(new ResultRunnable(this, gameData), 200L);
        }
    }

    // Tiles of rank 20 act as wildcards and are skipped when comparing ranks.
    boolean isSameRankSet(ArrayList<Tile> tiles) {
        int rank = -1;
        for (int i = 0; i < tiles.size(); i++) {
            Tile tile = tiles.get(i);
            if (rank == -1) {
                if (tile.getRank() != 20) {
                    rank = tile.getRank();
                }
            } else if (tile.getRank() != 20) {
                // Every non-wildcard tile must match the first non-wildcard rank. No other tile in
                // the group, wildcards included, may share its suit. A group of only wildcards
                // passes.
                if (tile.getRank() != rank || !isSoleSuit(tile, tiles)) {
                    return false;
                }
            }
        }
        return true;
    }

    // Splits the rack into groups and validates each one; when flag is set the groups are stored for the player.
    boolean checkGroups(boolean flag) {
        ArrayList<ArrayList<Tile>> groups = new ArrayList<>();
        boolean premium = GamePreferences.isPremium();
        int index = 0;
        for (int i = 0; i < tileSlots.size(); i++) {
            if (tileSlots.get(i).getItem() != null) {
                index = i;
                break;
            }
        }
        ArrayList<Tile> tiles = getPlayerTiles(index);
        while (tiles.size() > 0) {
            // In premium mode every group must be exactly two tiles; otherwise a group needs at
            // least three.
            if (premium) {
                if (tiles.size() != 2) {
                    return false;
                }
            } else if (tiles.size() <= 2) {
                return false;
            }
            groups.add(tiles);
            // The next group starts after the tiles just taken, then moves forward to the next
            // occupied slot.
            index += tiles.size();
            for (int i = index; i < tileSlots.size(); i++) {
                if (tileSlots.get(i).getItem() != null) {
                    index = i;
                    break;
                }
            }
            tiles = getPlayerTiles(index);
        }
        for (int i = 0; i < groups.size(); i++) {
            ArrayList<Tile> group = groups.get(i);
            if (premium) {
                if (!isPairOrJoker(group)) {
                    return false;
                }
            } else if (isSameRankSet(group)) {
                // With one tile per suit, a same-rank set is capped at four tiles. Any group that
                // is not a same-rank set must pass as a run.
                if (group.size() >= 5) {
                    return false;
                }
            } else if (!isRunSequence(group)) {
                return false;
            }
        }
        // Groups are stored only after every group has passed, so a rejected rack adds nothing to
        // player 0.
        if (flag) {
            for (int i = 0; i < groups.size(); i++) {
                ItemList itemList = new ItemList();
                itemList.setItems(groups.get(i));
                players.get(0).addItemList(itemList);
            }
        }
        return true;
    }

    boolean hasSevenGroups(int index) {
        // True only when the simple search yields exactly seven groups.
        ArrayList<ItemList> groups = meldSolver.findMeldsSimple(players.get(index).getItems());
        return groups.size() == 7;
    }

    void checkLeagueMissions() {
        String currentLeague = LeaguePrefs.getInstance().getLeague();
        LeagueConstants.getInstance().getClass();
        if (!currentLeague.equalsIgnoreCase("cl_league")) {
            return;
        }
        // Missions are checked only when there are more than four players or player 0 still holds
        // tiles.
        if (players.size() <= 4 && players.get(0).getItems().size() <= 0) {
            return;
        }
        ArrayList<String> completedMissions = new ArrayList<>();
        // isPaused latches after the two-wildcard mission counts once, so later calls add no
        // progress while it stays set.
        if (!isPaused) {
            ArrayList<LeagueManager.LeagueTask> tasks = LeagueManager.getInstance().getCurrentTasks();
            LeagueConstants.getInstance().getClass();
            if (!tasks.get(3).isDone()) {
                int score = 0;
                for (int i = 0; i < players.get(0).getItems().size(); i++) {
                    if (players.get(0).getItems().get(i).getRank() == 20) {
                        score++;
                    }
                }
                // Progress for task 3 needs exactly two rank-20 tiles in player 0's rack.
                if (score == 2) {
                    isPaused = true;
                    ArrayList<LeagueManager.LeagueTask> tasks2 = LeagueManager.getInstance().getCurrentTasks();
                    LeagueConstants.getInstance().getClass();
                    if (tasks2.get(3).addProgress(1L)) {
                        ArrayList<LeagueManager.LeagueTask> tasks3 = LeagueManager.getInstance().getCurrentTasks();
                        LeagueConstants.getInstance().getClass();
                        completedMissions.add("l-"+tasks3.get(3).getTitle());
                    }
                }
            }
        }

        // Task 4 counts once, only while the order count is 1 and a trump tile exists, when any
        // rack tile shares the trump rank. hasDiscarded then blocks repeats.
        if (!hasDiscarded && GamePreferences.getOrderCount() == 1) {
            if (trumpTile != null) {
                ArrayList<LeagueManager.LeagueTask> tasks = LeagueManager.getInstance().getCurrentTasks();
                LeagueConstants.getInstance().getClass();
                if (!tasks.get(4).isDone()) {
                    for (int i = 0; i < players.get(0).getItems().size(); i++) {
                        if (players.get(0).getItems().get(i).getRank() == trumpTile.getRank()) {
                            hasDiscarded = true;
                            ArrayList<LeagueManager.LeagueTask> tasks2 = LeagueManager.getInstance().getCurrentTasks();
                            LeagueConstants.getInstance().getClass();
                            if (tasks2.get(4).addProgress(1L)) {
                                ArrayList<LeagueManager.LeagueTask> tasks3 = LeagueManager.getInstance().getCurrentTasks();
                                LeagueConstants.getInstance().getClass();
                                completedMissions.add("l-"+tasks3.get(4).getTitle());
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Completed titles carry an "l-" prefix. The notifier is created even when the list is
        // empty.
        new ToastNotifier(this, null, completedMissions);
    }

    // Picks the tile the given player throws and schedules the throw.
    void autoPlay(final int playerIndex) {
        final ArrayList<Tile> pairs;
        Tile targetTile = null;
        if (players.get(playerIndex).isVisible()) {
            players.get(playerIndex).setItemLists(meldSolver.findMeldsSimple(players.get(playerIndex).getItems()));
            if (hasSevenGroups(playerIndex)) {
                // Tiles outside all groups stay at the end and tiles of non-pair groups go to the
                // front. The last entry, which is the one thrown, is therefore a loose tile before
                // any tile from a non-pair group.
                pairs = new ArrayList<>(players.get(playerIndex).getItems());
                for (int i = 0; i < players.get(playerIndex).getItemLists().size(); i++) {
                    ArrayList<Tile> group = players.get(playerIndex).getItemLists().get(i).getItems();
                    pairs.removeAll(group);
                    if (group.size() != 2) {
                        pairs.addAll(0, group);
                    }
                }
                // If every tile sits in a pair, no throw is scheduled here and play falls through
                // to the full solver below.
                if (pairs.size() != 0) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Tile tile = pairs.get(pairs.size() - 1);
                                animateThrownTile(playerIndex, tile);
                            }
                        }, 200L);
                    }
                    return;
                }
                Toast.makeText(this, deckTiles.size(), 0).show();
            } else {
                ArrayList<ItemList> allGroups = meldSolver.findMeldsSimple(players.get(playerIndex).getItems());
                pairs = new ArrayList<>(players.get(playerIndex).getItems());
                for (int i = 0; i < allGroups.size(); i++) {
                    pairs.removeAll(allGroups.get(i).getItems());
                }
                if (pairs.size() != 0) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Tile tile = pairs.get(pairs.size() - 1);
                                animateThrownCard(playerIndex, tile);
                            }
                        }, 200L);
                    }
                    return;
                }
            }
        }

        players.get(playerIndex).setItemLists(meldSolver.solveMelds(players.get(playerIndex).getItems(), null));
        final ArrayList<Tile> remaining = new ArrayList<>(players.get(playerIndex).getItems());
        for (int i = 0; i < players.get(playerIndex).getItemLists().size(); i++) {
            ArrayList<Tile> group = players.get(playerIndex).getItemLists().get(i).getItems();
            remaining.removeAll(group);
            // Groups of two or fewer count as loose. They go ahead of ungrouped tiles so that an
            // ungrouped tile is thrown first.
            if (group.size() <= 2) {
                remaining.addAll(0, group);
            }
        }
        // With everything melded, the last tile of the first group of four or more is thrown,
        // which leaves that group at least three tiles. Failing that, the first tile of the first
        // group is thrown.
        if (remaining.size() == 0) {
            boolean foundExtra = false;
            for (int i = 0; i < players.get(playerIndex).getItemLists().size(); i++) {
                ArrayList<Tile> group = players.get(playerIndex).getItemLists().get(i).getItems();
                if (group.size() < 4) continue;
                targetTile = group.get(group.size() - 1);
                foundExtra = true;
                break;
            }
            if (!foundExtra) {
                final ArrayList<Tile> myGroups = players.get(playerIndex).getItemLists().get(0).getItems();
                // That group has exactly three tiles here, since smaller groups were already moved
                // into remaining and larger ones were taken above. Adding it makes remaining
                // larger than one.
                remaining.addAll(myGroups);
                targetTile = myGroups.get(0);
            }
        } else {
            targetTile = remaining.get(remaining.size() - 1);
            // A wildcard at the end is swapped for the nearest non-wildcard before it, searching
            // down to index 1.
            if (targetTile.getRank() == 20) {
                for (int i = remaining.size() - 1; i > 0; i--) {
                    if (remaining.get(i).getRank() != 20) {
                        targetTile = remaining.get(i);
                        break;
                    }
                }
            }
        }
        if (handler != null) {
            final Tile tileToThrow = targetTile;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With one tile or none outside the groups, animateThrownTile is used, e.g.
                    // when the tile comes from a group of four or more.
                    if (remaining.size() > 1) {
                        animateThrownCard(playerIndex, tileToThrow);
                    } else {
                        animateThrownTile(playerIndex, tileToThrow);
                    }
                }
            }, (long) (GamePreferences.getDifficulty() * 200f));
        }

    }

    void setTableColor(int tableIndex, ImageView[] checkmarks) {
        for (int i = 0; i < checkmarks.length; i++) {
            // Every checkmark is cleared before the chosen one is marked, so tableIndex must lie
            // within the array.
            checkmarks[i].setImageResource(-1);
        }
        checkmarks[tableIndex].setImageResource(R.drawable.pl_select_table);
        GamePreferences.setCurrentRound(tableIndex);
        // Indexes 0 to 3 map to green, purple, blue and red; any other index leaves the
        // backgrounds unchanged.
        if (tableIndex == 0) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_green_table);
            tileBackgroundRes = R.drawable.pl_tile_bkg_ac_green;
            tileGlowRes = R.drawable.pl_finish_glow_green;
        } else if (tableIndex == 1) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_purple_table);
            tileBackgroundRes = R.drawable.pl_tile_bkg_ac_pink;
            tileGlowRes = R.drawable.pl_finish_glow_pink;
        } else if (tableIndex == 2) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_blue_table);
            tileBackgroundRes = R.drawable.pl_tile_bkg_ac_bule;
            tileGlowRes = R.drawable.pl_finish_glow_blue;
        } else if (tableIndex == 3) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_red_table);
            tileBackgroundRes = R.drawable.pl_tile_bkg_ac_red;
            tileGlowRes = R.drawable.pl_finish_glow_red;
        }
        // Runs last so the tiles pick up the resources just chosen.
        resetTileBackgrounds();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the tutorial runs.
        if (chatMuted) return;
        showLeaveDialog();
    }

    @Override
    public void onClick(View view) {
        // During the tutorial every click is ignored except the sort button, and that button only
        // at tutorial step 8.
        if (chatMuted && (view.getId() != R.id.iv_sort || view.getId() == R.id.iv_sort && tutorialStep != 8)) return;
        // Clicks within 600 ms of the previous one, or while an action is pending, are dropped.
        // The lucky-tile button shares lastClickTime but uses a 1000 ms window.
        if (!actionPending && SystemClock.elapsedRealtime() - lastClickTime >= 600) {
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
            if (view.getId() == R.id.iv_pair) {
                // The pair option does nothing before the game reaches the playing state.
                if (gameState < TurnState.PLAYING) {
                    return;
                }
                if (GamePreferences.isPremium()) {
                    adManager.populateTiles(lastThrownText, upperLeftTiles, upperRightTiles, lowerLeftTiles, lowerRightTiles);
                    adManager.showDialog(this);
                } else {
                    adLoader = new AlertPopup(this, getResources().getString(R.string.txt_Alert), getResources().getString(R.string.Txt_DoublePearOn), getResources().getString(R.string._TextNO), getResources().getString(R.string._TextYES), 16);
                }
            } else if (view.getId() == R.id.iv_home) {
                showLeaveDialog();
            } else if (view.getId() == R.id.iv_menu) {
                layoutMenu();
                showMenu();
            } else if (view.getId() == R.id.iv_sort) {
                // Sorting is allowed only with tiles in the rack and before any groups are stored
                // for player 0.
                if (!actionPending && players.get(0).getItems().size() > 0 && players.get(0).getItemLists().size() == 0) {
                    sortRack();
                }
                if (chatMuted) advanceTutorial();
            } else if (view.getId() == R.id.lin_buyCoin) {
                startActivity(new Intent(this, SuperMarket.class).putExtra("IsCoinsStore", true));
                overridePendingTransition(R.anim.outfromleft, 0);
            } else if (view == chestText) {
                // The chest button stays disabled until dismissDialogs re-enables it, which it
                // does only when at most 1000 ms remain.
                chestText.setEnabled(false);
                playerAdapter = new LevelUpDialog(this, LevelUpDialog.TYPE_GAME_REWARD, betValues[roundNumber], 0);
            } else if (view.getId() == R.id.iv_profile_bottom) {
                Intent intent = new Intent(this, UserProfile.class);
                intent.putExtra("isFromPlaying", true);
                startActivity(intent);
                overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 2 is landscape. The frame is rebuilt only when currentSeat is not 0.
        if (newConfig.orientation == 2) {
            Log.d("__NEW__", "onReonConfigurationChangedsume: ");
            if (currentSeat != 0) {
                generateRectFrame(null);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int apiLevel = Build.VERSION.SDK_INT;
        // Theme styles are applied before super.onCreate so the window picks them up.
        if (apiLevel == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        } else if (apiLevel == 19 || apiLevel == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_playing);
        // Setup stops when a restart is needed; onResume makes the same check.
        if (checkForRestart()) return;
        // An aspect ratio below 0.535 sets busy: 1080 by 2160 gives 0.5 and sets it, while 1080 by
        // 1920 gives 0.5625 and does not.
        busy = (((float) ScreenSize.width / (float) ScreenSize.height) < 0.535);
        Log.d("TAG___", "onCreate: " + busy + "");
        if (!GamePreferences.isTutorialDone()) {
            chatMuted = true;
            GamePreferences.setInterstitialShown(true);
        }
        // Never true during the tutorial. When true, the saved state is restored after 100 ms;
        // otherwise a new game is flagged and the timer turned off.
        boolean playMusic = GamePreferences.isMuted() && !chatMuted;
        betValues = LeagueConfig.getInstance().getBonuses();
        Analytics.getInstance().logEvent(AnalyticsEvent.startPlaying.name(), " Playing is started... ");
        setImmersiveMode();
        initMessageHandler();
        applyLayout();
        layoutChatPanel();
        layoutMenu();
        setupGame(playMusic);
        if (chatMuted) {
            showTutorial();
        }
        if (playMusic) {
            extraTilesAllowed = false;
            findViewById(R.id.processfrm).setVisibility(View.VISIBLE);
            final JSONObject savedState = SaveStore.loadState(this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(logTag, "RESUMETAG run: At Resume");
                    handleResult(savedState);
                }
            }, 100L);
        }
        initReviewManager();
        findViewById(R.id.frm_luckyTile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(Playing.this).playSound(SoundManager.SOUND_CLICK);
                showRewardedVideo(false, true);
            }
        });

        if (!playMusic) {
            GamePreferences.setNewGame(true);
            GamePreferences.setTimerEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Once handler is null, later posts guarded by a null check are skipped.
            handler = null;
        }
        if (turnTimer != null) {
            turnTimer.cancel();
        }
        forceGarbageCollect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the remaining chest time so it survives the pause.
        GamePreferences.setRoundTime(chestRemainingMs);
        if (messageHandler != null) {
            messageHandler.pause();
        }
        // Both handlers are paused here and resumed in onResume.
        if (handler != null) {
            handler.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkForRestart()) return;
        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
        ScreenSize.currentActivity = this;
        if (messageHandler != null) {
            messageHandler.resume();
        }
        if (handler != null) {
            handler.resume();
        }
        players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 19 && hasFocus) {
            // The value 5894 combines immersive-sticky, fullscreen, hide-navigation and the three
            // matching layout flags (4096+4+2+1024+512+256). It is reapplied each time the window
            // regains focus.
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (apiLevel >= 28) {
                // Mode 2 keeps the window out of the display cutout area.
                getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
            }
        }
        if (!hasFocus) {
            hideNativeAd();
        } else {
            refreshNativeAd();
        }
    }

    void dismissDialogs() {
        if (adLoader != null) {
            adLoader.getDialog().dismiss();
            adLoader = null;
        }
        if (adManager != null && adManager.isShowing()) {
            adManager.cancel();
        }
        if (playerAdapter != null) {
            playerAdapter.dismissDialog();
            playerAdapter = null;
            if (chestRemainingMs <= 1000) {
                chestText.setEnabled(true);
            }
        }
        Activity activity = ScreenSize.currentActivity;
        // A profile, help or store screen left open on top is finished too.
        if ((activity instanceof UserProfile) || (activity instanceof Help) || (activity instanceof SuperMarket)) {
            activity.finish();
            ScreenSize.currentActivity = null;
        }
        hideMenu();
    }

    // Places the rack tiles in the slots saved in the array; tiles not listed fill free slots from the end.
    void setTilesToPositions(JSONArray jSONArray) throws JSONException {
        if (tileSlots.size() < 22) {
            Log.d("__NEW__", "SetToFixPosition: " + tileSlots.size());
        }
        ArrayList localList = new ArrayList(players.get(0).getItems());
        // When the saved layout doesn't match the slot count, tiles are animated into slots from 0
        // in rack order over difficulty × 500 ms (1.5 gives 750 ms).
        if (jSONArray.length() != tileSlots.size()) {
            for (int z = 0; z < localList.size(); z++) {
                Tile tile = (Tile) localList.get(z);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tile, View.X, new float[]{tileSlots.get(z).getBounds().left});
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(tile, View.Y, new float[]{tileSlots.get(z).getBounds().top});
                tileSlots.get(z).setItem(tile);
                tile.setOnTouchListener(tileTouchListener);
                tile.setVisibility(View.VISIBLE);
                tile.setAllImage(lastThrownText);
                AnimatorSet localAnimatorSet = new AnimatorSet();
                localAnimatorSet.playTogether(objectAnimator, animatorY);
                localAnimatorSet.setDuration((long) (GamePreferences.getDifficulty() * 500.0f));
                localAnimatorSet.start();
            }
        } else {
            for (int i = 0; i < jSONArray.length(); i++) {
                String code = jSONArray.getString(i);
                // Only the first comma-separated field is used as the tile code.
                String[] codes = code.split(",");
                for (int j = 0; j < localList.size(); j++) {
                    Tile tile = (Tile) localList.get(j);
                    if (tile.getCode().equals(codes[0])) {
                        tile.setX(tileSlots.get(i).getBounds().left);
                        tile.setY(tileSlots.get(i).getBounds().top);
                        tileSlots.get(i).setItem(tile);
                        tile.setOnTouchListener(tileTouchListener);
                        tile.setVisibility(View.VISIBLE);
                        tile.setAllImage(lastThrownText);
                        // Removing the match stops one tile being placed twice. A later entry with
                        // the same code takes another tile.
                        localList.remove(j);
                        break;
                    }
                }
            }
            // Tiles not named in the array fill free slots from the last slot downward.
            int index = tileSlots.size() - 1;
            for (int i = 0; i < localList.size(); i++) {
                Tile tile = (Tile) localList.get(i);
                while (((index >= 0) ? (tileSlots.get(index).getItem() != null) : false)) {
                    index--;
                }
                Log.d("__NEW__", "SetToFixPosition______: " + tileSlots.size() + "      |     " + index);
                tile.setX(tileSlots.get(index).getBounds().left);
                tile.setY(tileSlots.get(index).getBounds().top);
                tileSlots.get(index).setItem(tile);
                tile.setOnTouchListener(tileTouchListener);
                tile.setVisibility(View.VISIBLE);
                tile.setAllImage(lastThrownText);
                index--;
            }

        }

    }
}
