package com.dorlario.okey;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import timing.DelayedHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import solvanix.NativeAdCallback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.chat.ChatDialog;
import app.chat.ChatMessage;
import net.evtavia.GameMessenger;
import app.chat.kind.CircularIndex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import state.GameState;
import tg777.casino.R;

import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.Tile;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;

/**
 * Game screen for the multiplayer table. Screen position 0 is the bottom seat, and both seat 0 and
 * bot seats are acted on locally.
 */
public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener {

    static private String logTag="MyWindows_tag";
    private SparseArray<BalanceView> playerHands;
    private ArrayList<Tile> deck, leftTiles;
    ArrayList<BoundsItem> slots, leftSlots, playerAreas;
    boolean isAdLoading;
    Rect boardRect, bottomThrownTileRect, lowerStandRect, bounds;
    public int tileWidth, tileHeight;
    private int greenTileBg, backResId;
    Animation animation;
    String indicatorCode;
    public String pendingMessage;
    public int gameState;
    int pendingCount, betIndex;
    public boolean canDiscard, inputLocked, hasDrawn, discardLocked;
    public static Playing_Multiplayer instance;
    DelayedHandler handler;
    int[] openTileLocation, slotPositions, bottomSeatPosition, discardPosLeft;
    TextView bottomNameView, closeTileView;
    private boolean isLoaded;
    Integer[] scores, bets, delaySeconds;
    ChatDialog chatController;
    Tile selectedTile2;
    private NativeAd nativeAd;
    long pot;

    final View.OnTouchListener tileTouchListener;



    /**
     * Builds the hit rectangles and tile slots of both stands once layout is done. It runs only in
     * landscape, only after the lower-right discard view has a positive X, and only once. A
     * non-null bottomThrownTileRect marks a finished build, so repeated calls cannot append slots
     * twice.
     */
    private void generateRectFrames() {
        Log.d(logTag,"GenerateRectFrame: Top");
        View view =findViewById(R.id.iv_lowerRight_tile);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.d(logTag,"SetPosLocation: ORIENTATION_PORTRAIT");
            return;
        }else{
            if (view.getX() <= 0) {
                Log.d(logTag,"GenerateRectFrame: v.getX() Return");
                return;
            }
            if (bottomThrownTileRect != null) {
                Log.d(logTag,"GenerateRectFrame: BottomThrownTileRect != null Return");
                return;
            }
            Log.d(logTag,"GenerateRectFrame: frm_parentHome Height " + findViewById(R.id.frm_parentHome).getHeight() + " ScreenHeight " + ScreenSize.screenHeight);
            // Drop zones for the discard and closed-tile views are grown by this margin on every
            // side, so a drop slightly outside the drawn view still counts.
            int diffValue= scaleHeight(15);



            bottomThrownTileRect = new Rect((int) view.getX() - diffValue, (int) view.getY() - diffValue, (int) view.getX() + view.getWidth() + diffValue, (int) view.getY() + view.getHeight() + diffValue);
            bounds =new Rect((int)closeTileView.getX() - diffValue,(int) closeTileView.getY() - diffValue, (int) closeTileView.getX() + closeTileView.getWidth() + diffValue, (int) closeTileView.getY() + closeTileView.getHeight() + diffValue);

            Log.d(logTag,"GenerateRectFrame: RightView PosX " + view.getX());
            Log.d(logTag,"GenerateRectFrame: RightView PosY " + view.getY());

            int[] pos = new int[2];
            view = findViewById(R.id.lin_upper_stand);
            view.getLocationInWindow(pos);
            boardRect = new Rect(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());

            // The strict comparison leaves out a slot that would end exactly at the stand's edge.
            // Example: width 1000 and tileWidth 70 end with i = 980 and 14 slots, so space below
            // is 10.
            int tilesToBeArranged = view.getWidth();

            int yPadding = view.getHeight() - tileHeight;
            int i = 0;
            while (tilesToBeArranged > i + tileWidth) {
                // pendingCount rises once per upper slot, on top of whatever value it already
                // holds.
                pendingCount++;

                i = i + tileWidth;
            }

            Log.d("PlayMulti_____","GenerateRectFrame: Center 1");

            // centre the row of slots horizontally and vertically on the stand
            int space = (tilesToBeArranged - i) / 2;
            yPadding = yPadding / 2;


            i = space;
            while (tilesToBeArranged > i + tileWidth) {
                // Upper slots go into slots first, so the first entries of slots are the upper row
                // and the lower row follows.
                BoundsItem slot = new BoundsItem(this,
                        new Rect(pos[0] + i, pos[1] + yPadding,
                                pos[0] + i + tileWidth, pos[1] + tileHeight));
                Log.d("PlayMulti_____","GenerateRectFrame: UpperFrm " + slot.getBounds().top);
                Log.d("PlayMulti_____","GenerateRectFrame: UpperFrm " + slot.getBounds().left);
                playerAreas.add(slot);
                slots.add(slot);
                i = i + tileWidth;
            }

            Log.d("PlayMulti_____","GenerateRectFrame: Center 2");

              Log.d("PlayMulti_____","GenerateRectFrame: UpperTiles ArrangeTiles Size is " + slots.size());
            view = findViewById(R.id.lin_lower_stand);
            view.getLocationInWindow(pos);

            lowerStandRect = new Rect(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
            tilesToBeArranged = view.getWidth();
            yPadding = view.getHeight() - tileHeight;
            yPadding = yPadding / 2;
            // The lower row reuses the upper row's horizontal offset, so both rows line up when
            // the stands have equal width.
            int i2 = space;
            Log.d("PlayMulti_____","GenerateRectFrame: Center 3");
            while (tilesToBeArranged > i2 + tileWidth) {
                BoundsItem slot = new BoundsItem(this,
                        new Rect(pos[0] + i2, pos[1] + yPadding,
                                pos[0] + i2 + tileWidth, pos[1] + tileHeight));
                Log.d("PlayMulti_____","GenerateRectFrame: LowerFrm " + slot.getBounds().top);
                Log.d("PlayMulti_____","GenerateRectFrame: LowerFrm " + slot.getBounds().left);
                leftSlots.add(slot);
                slots.add(slot);

                i2 = i2 + tileWidth;
            }
            Log.d("PlayMulti_____","GenerateRectFrame: LowerTiles ArrangeTiles Size is " + slots.size());
        }

        Log.d(logTag,"GenerateRectFrame: Bottom");
    }



    /**
     * Exceptions from dispatch are printed and dropped; the turn index is not sent again.
     */
    private void postPlayerIndex(int turnPlayer) {
        try {
            Message message = new Message();
            message.obj = turnPlayer;
            message.what = 14;
            Playing.messageHandler.dispatch(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showChatBubble(String msg, int pos) {
        if (isFinishing()) {
            return;
        }

        // Converts the sender's seat to a screen position: 0 bottom, 1 right, 2 top, 3 left. Any
        // other value shows no bubble, though the message still goes to the chat log.
        int myPos = CircularIndex.previous(pos);
        TextView tv = null;
        if (chatController != null) {
            chatController.addMessage(new ChatMessage(pos, Multiplayer.players.get(pos).getName(), msg, pos));


            if (myPos == 0) {
                tv = (TextView) findViewById(R.id.tv_chat_bottom);
            }  else if (myPos == 3) {
                tv = (TextView) findViewById(R.id.tv_chat_left);
            } else if (myPos == 2) {
                tv = (TextView) findViewById(R.id.tv_chat_top);
            } else if (myPos == 1) {
                tv = (TextView) findViewById(R.id.tv_chat_right);
            }

            if (tv != null) {

                // Emoji frames are hidden so they do not sit over the bubble.
                findViewById(R.id.frm_emoji_bottom).setVisibility(View.GONE);
                findViewById(R.id.frm_emoji_top).setVisibility(View.GONE);
                findViewById(R.id.frm_emoji_left).setVisibility(View.GONE);
                findViewById(R.id.frm_emoji_right).setVisibility(View.GONE);

                tv.setVisibility(View.VISIBLE);
                tv.bringToFront();
                tv.setText(msg);
                final TextView target = tv;
                // Each message posts its own hide after five seconds, and an earlier post also
                // hides a newer bubble on the same side.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        target.setVisibility(View.GONE);
                    }
                }, 5000);
            }


        }
    }

    // Restores the stored backgrounds of the lower discard slots and the closed tile.
    private void resetTileBackgrounds() {
        // Tags hold the resource id last applied. A view with no tag is left as is, and a tag that
        // is not an Integer makes the cast throw.
        if (findViewById(R.id.iv_lowerRight_tile).getTag() != null) {
            if ((int) (findViewById(R.id.iv_lowerRight_tile).getTag()) != R.drawable.pl_tile_bkg) {
                findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(greenTileBg);
                findViewById(R.id.iv_lowerRight_tile).setTag(greenTileBg);
            }
        }

        if (findViewById(R.id.iv_lowerLeft_tile).getTag() != null) {
            if ((int) (findViewById(R.id.iv_lowerLeft_tile).getTag()) != R.drawable.pl_tile_bkg) {
                findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(greenTileBg);
                findViewById(R.id.iv_lowerLeft_tile).setTag(greenTileBg);
            }
        }

        if (closeTileView != null && closeTileView.getTag() != null) {
            if ((int) (closeTileView.getTag()) != R.drawable.tile_stock) {
                closeTileView.setBackgroundResource(backResId);
                closeTileView.setTag(backResId);
            }
        }
    }

    private void hideNativeAd() {
        // The ad is destroyed only while its frame is visible; otherwise it stays cached for the
        // next loadNativeAd call.
        if (nativeAd != null && findViewById(R.id.frm_nativeAd).getVisibility() == View.VISIBLE) {
            nativeAd.destroy();
            nativeAd = null;

        }
        // Clearing the flag lets a later loadNativeAd start a new request.
        isAdLoading = false;
        findViewById(R.id.frm_nativeAd).setVisibility(View.INVISIBLE);

    }

    /**
     * With tiles already present, reorders deck so the tiles named in cards move to the end in the
     * order of cards. Tiles not named stay in front, and codes with no match are skipped. Because
     * each match is removed, a repeated code picks the next copy. With an empty deck, a new tile
     * view is made for every code.
     */
    private void restoreHand(JSONArray cards) throws JSONException {
        // opetrator == true -> tim thay
        // opetrator == false -> ko tim thay
        if (deck.size() > 0) {
            ArrayList<Tile> temp = new ArrayList<Tile>(cards.length());

            for (int i = 0; i < cards.length(); i++) {
                boolean opetrator = false;
                String cardValue = cards.getString(i);
                int index = 0;
                for (int j = 0; j < deck.size(); j++) {
                    if (cardValue.equals(deck.get(j).getTileCode())) {

                        temp.add(deck.get(j));
                        index = j;
                        opetrator = true;
                        break;
                    }
                }
                if (opetrator) {
                    // Remove the matched tile from the original array
                    deck.remove(index);
                }
            }
            deck.addAll(temp);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tileWidth, tileHeight);
            for (int i = 0; i < cards.length(); i++) {
                Tile tile = new Tile(this);
                tile.setTileCode(cards.getString(i));
                deck.add(tile);
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(tile, lp);
            }
        }
    }

    private void hideMenu() {
        if (findViewById(R.id.lin_menu).getVisibility() == View.VISIBLE) {
            findViewById(R.id.lin_menu).startAnimation(animation);
            // The listener is attached right after the animation starts, before it can end. On end
            // the menu is removed and the native ad shown.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.lin_menu).setVisibility(View.GONE);
                    showNativeAd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Host only. Every tile code appears twice, the list is shuffled and shown, and it is
     * broadcast in the same order so each device holds one sequence.
     */
    private void fillRandomHand() {
        if (!Multiplayer.isHost) {
            return;
        }
        ArrayList<String> rand = new ArrayList<String>(Arrays.asList(Tile.tileCodes));
        // ArrayList.addAll copies the argument before appending, so adding a list to itself
        // doubles it.
        rand.addAll(rand);
        Collections.shuffle(rand);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tileWidth, tileHeight);
        JSONArray cards = new JSONArray();
        for (int i = 0; i < rand.size(); i++) {
            Tile tile = new Tile(this);
            tile.setTileCode(rand.get(i));
            cards.put(rand.get(i));
            deck.add(tile);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(tile, lp);
        }
        GameMessenger.getInstance().broadcast(22, cards);

    }

    private void sendDiscard(int pos, Tile discardTile) {

        // Sends only for the local seat 0, or, on the host, for bot seats.
        if (!Multiplayer.isHost && pos == 0 || (Multiplayer.isHost && Multiplayer.players.get(pos).isBot()
                || (pos == 0))) {
            try {
                JSONObject payload = new JSONObject();
                JSONArray tilePairs = getPlayerSetsJson(pos);
                // The host reports the seat index itself; a client reports its
                // CircularIndex.offset instead.
                payload.put("useat", Multiplayer.isHost ? pos : CircularIndex.offset);
                payload.put("trt", discardTile.getTileCode());
                payload.put("tp", tilePairs);
                GameMessenger.getInstance().sendMessage(25, payload);
                // The win is also handled locally right after the message is sent.
                distributeWin(pos, discardTile.getTileCode(), tilePairs);
                Log.d("PlayMulti_____", "Ending Json: " + tilePairs.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadNativeAd(final NativeAdCallback nativeAdCallback) {

        // No request is made while one is in flight, when isSoundDisabled is true, or without
        // network; the ad view is hidden in those cases.
        if (isAdLoading || GamePreferences.isSoundDisabled() || !GamePreferences.isNetworkConnected(this)) {
            findViewById(R.id.nativAdView).setVisibility(View.GONE);
            return;
        }

        if (nativeAd != null) {
            nativeAdCallback.onAdLoaded(nativeAd);
            return;
        }
        isAdLoading = true;
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.google_nativeAd_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                Log.d("PlayMulti_____", "onNativeAdLoaded: ");
                // An ad that arrives while the screen is finishing or being recreated is destroyed
                // rather than kept.
                if (isFinishing() || isChangingConfigurations()) {
                    ad.destroy();
                    return;
                }
                // Only one ad is held; the previous one is destroyed before the new one replaces
                // it.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                isAdLoading = false;
                nativeAd = ad;
                nativeAdCallback.onAdLoaded(ad);
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("_NativeAdView", "onAdFailedToLoad: " + String.format(
                        "domain: %s, code: %d, message: %s",
                        loadAdError.getDomain(),
                        loadAdError.getCode(),
                        loadAdError.getMessage()));
                // Resetting the flag on failure allows another attempt.
                isAdLoading = false;
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    public static Playing_Multiplayer getInstance() {
        return instance;
    }


    /**
     * A stored id of 0 means none was recorded. Any other id that differs from the current process
     * id means the process was restarted and static game state is gone, so the app restarts from
     * Splash. Returns true when that happens.
     */
    private boolean checkProcessRestart() {
        if (GamePreferences.getPlayerId() != 0 && GamePreferences.getPlayerId() != android.os.Process.myPid()) {
            Log.d("PlayMulti_____", "GamePreferences.getPid() != android.os.Process.myPid(): -------->   " + android.os.Process.myPid());
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    /**
     * Fits the image into a 38 by 32 box keeping its aspect ratio, halves it, then scales it by
     * screen height. Example: a 100 by 50 image gives 38 by 19, then 19 by 9 before scaleHeight. A
     * square image becomes 38 by 32, so it does not stay square.
     */
    private Bitmap scaleBitmap(Bitmap srcImage) {
        int width = srcImage.getWidth();
        int height = srcImage.getHeight();
        int newWidth = 38;
        int newHeight = 32;
        if (width > height) {
            newHeight = (int) (height / (width / (float) newWidth));
        } else if (height > width) {
            newWidth = (int) (width / (height / (float) newHeight));
        }
        newHeight = (int) (newHeight * 0.5f);
        newWidth = (int) (newWidth * 0.5f);

        newHeight = scaleHeight(newHeight);
        newWidth = scaleHeight(newWidth);

        return Bitmap.createScaledBitmap(srcImage, newWidth, newHeight, true);
    }

    private void animateTilesToFrames() {
        // Fourteen or fewer slots means the stands have not both been built yet.
        if (slots.size() <= 14) {
            return;
        }
        if (playerHands == null || playerHands.size() != 4 || (playerHands.get(0) == null)) {
            stopGame("", false);
        }
        // Tile i of hand 0 moves to slot i, so the hand must not hold more tiles than there are
        // slots.
        int tilesCount = playerHands.get(0).getItems().size();
        for (int i = 0; i < tilesCount; i++) {
            Tile tile = (Tile) playerHands.get(0).getItems().get(i);
            ObjectAnimator animatX = ObjectAnimator.ofFloat(tile, View.X, slots.get(i).getBounds().left);
            ObjectAnimator animatY = ObjectAnimator.ofFloat(tile, View.Y, slots.get(i).getBounds().top);
            slots.get(i).setItem(tile);
            tile.setOnTouchListener(tileTouchListener);
            tile.setVisibility(View.VISIBLE);
            tile.setAllImage(indicatorCode);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatX, animatY);
            animatorSet.setDuration(250);
            animatorSet.start();
        }

    }

    private void highlightInvalidGroups() {
        ArrayList<ArrayList<Tile>> pairs = new ArrayList<>();
        ArrayList<ArrayList<Tile>> invalidTileColorFilter = new ArrayList<>();
        boolean isDoublePair = GamePreferences.isPremium();

        int firstPos = 0;
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).getItem() != null) {
                firstPos = i;
                break;
            }
        }

        ArrayList<Tile> list = collectSequence(firstPos);
        // Splits the rack into runs of tiles in adjacent occupied slots. In premium mode each run
        // must be exactly two tiles; otherwise a run needs at least three.
        while (list.size() > 0) {
            if ((isDoublePair && list.size() != 2) || (!isDoublePair && list.size() <= 2)) {
                invalidTileColorFilter.add(list);
            } else {
                pairs.add(list);
            }
            // Skips past the run just read, then moves on to the next occupied slot.
            firstPos += list.size();
            for (int i = firstPos; i < slots.size(); i++) {
                if (slots.get(i).getItem() != null) {
                    firstPos = i;
                    break;
                }
            }
            list = collectSequence(firstPos);
        }

        for (int i = 0; i < pairs.size(); i++) {
            final ArrayList<Tile> list1 = pairs.get(i);
            if (isDoublePair) {
                if (!isPair(list1)) {
                    Log.d("invalidTileColorFilter", "isDoublePair and !isValidPair: " + list1);
                    for (int j = 0; j < list1.size(); j++) {
                        if (handler != null) {
                            final int finalJ = j;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    list1.get(finalJ).setParentArray(Tile.invalidHighlight);
                                }
                            }, 10);
                        }
                    }
                }
            } else {
                if (isSet2(list1)) {
                    // Even a valid set is flagged when it has five or more tiles.
                    if (list1.size() >= 5) {
                        Log.d("invalidTileColorFilter", "isValidSet and list.size >= 5 : " + list1);
                        for (int j = 0; j < list1.size(); j++) {
                            if (handler != null) {
                                final int finalJ = j;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        list1.get(finalJ).setParentArray(Tile.invalidHighlight);
                                    }
                                }, 10);
                            }
                        }
                    }
                } else if (!isSequence(list1)) {
                    Log.d("invalidTileColorFilter", "!isValidSequence : " + list1);
                    for (int j = 0; j < list1.size(); j++) {
                        if (handler != null) {
                            final int finalJ = j;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    list1.get(finalJ).setParentArray(Tile.invalidHighlight);
                                }
                            }, 10);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < invalidTileColorFilter.size(); i++) {
            Log.d("invalidTileColorFilter", "invalidTileColorFilter: " + invalidTileColorFilter.get(i));
            for (int j = 0; j < invalidTileColorFilter.get(i).size(); j++) {
                if (handler != null) {
                    final int finalI = i;
                    final int finalJ = j;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            invalidTileColorFilter.get(finalI).get(finalJ).setParentArray(Tile.invalidHighlight);
                        }
                    }, 10);
                }
            }
        }
    }

    private void setClickListeners() {
        findViewById(R.id.iv_pair).setOnClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.iv_sort).setOnClickListener(this);
        findViewById(R.id.lin_buyCoin).setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.frm_chat).setOnClickListener(this);
        bottomNameView.setOnClickListener(this);
        findViewById(R.id.iv_profile_bottom).setOnClickListener(this);
        findViewById(R.id.iv_profile_left).setOnClickListener(this);
        findViewById(R.id.iv_profile_top).setOnClickListener(this);
        findViewById(R.id.iv_profile_right).setOnClickListener(this);
        // The chest timer uses the delay for the current bet, given in seconds and converted to
        // milliseconds.
        startChestTimer(delaySeconds[betIndex] * 1000);
    }

    private boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > 20) {
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(getPackageName())) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            return hasDrawn;
        }
    }

    private void distributeWinnings() {
        // remove bot from scores count

        long earnedScore = (long) ((ScreenSize.bootAmount * 4L) - ((ScreenSize.bootAmount * 4L) * 0.1f));
        long scoreReward = pot;
        int botCount = 0;
        if (Multiplayer.players != null) {
            // Seat 0 is never counted as a bot, so playingPerson stays between 1 and 4 and the
            // divisions below never divide by zero.
            for (int i = 1; i < Multiplayer.players.size(); i++) {
                if (Multiplayer.players.get(i).getPlayerType().equals("machine"))
                    botCount++;
            }
        }

        int playingPerson = 4 - botCount;

        earnedScore /= playingPerson;
        scoreReward /= playingPerson;

        // With discardLocked only the pot share is awarded. Otherwise both shares are awarded, but
        // only while gameState lies inside the reward range.
        if (gameState >= GameState.rewardStart && discardLocked) {
            GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + scoreReward);
            HomeScreen.pendingReward += scoreReward;
        } else {
            if (gameState >= GameState.rewardStart && gameState < GameState.rewardEnd) {
                GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + earnedScore + scoreReward);
                HomeScreen.pendingReward += earnedScore + scoreReward;
            }
        }
    }

}
