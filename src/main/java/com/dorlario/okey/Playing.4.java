package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.ItemList;
import utility.MeldSolver;
import utility.ScreenSize;
import utility.Tile;

public class Playing extends Activity implements View.OnClickListener {


    public String logTag;
    public int gameState = 0;
    int currentSeat = 0;
    public boolean busy = false;
    
    private ReviewManager reviewManager;
    
    TextView deckCountText;
    ArrayList<Tile> deckTiles;
    
    timing.DelayedHandler handler;
    ArrayList<BoundsItem> tileSlots;
    
    private SparseArray<BalanceView> players; // Stores player information

    String lastThrownText;
    Tile draggedTile;
    Tile blindDeckTile;
    private MeldSolver meldChecker;
    
    
    // Tutorial
    int tutorialStep;
    private final int[] highlightIds;

    private long lastClickTime = 0;
    AnimatorSet animator;
    private Tile luckTile;
    Tile trumpTile = null;

    private float dragOffsetX = 0;
    private float dragOffsetY = 0;
    private float blindDragOffsetX = 0;
    private float blindDragOffsetY = 0;
    private float rackDragOffsetX = 0;
    private float dragScale = 0;
    private boolean chatMuted;
    Animation outLeftRightAnim;
    Animation fadeAnimation2;
    private boolean isPaused = false;
    final View.OnTouchListener tileTouchListener;

    /**
     * Holds a seat's bid. The amount is 0 unless given, and payload stays null unless the
     * three-argument constructor is used.
     */
    class Bid {

        final int seat;

        long amount;
        game.model.round.data.CardGroup payload = null;



        public Bid(int seat) {
            this.seat = seat;
        }

        public Bid(int seat, long amount) {
            this.seat = seat;
            this.amount = amount;

        }


        public Bid(int seat, long amount, game.model.round.data.CardGroup payload) {
            this.seat = seat;
            this.amount = amount;
            this.payload = payload;
        }
    }

    /**
     * Creates a screen-sized dark overlay with a transparent circle at the given point.
     */
    private Bitmap createCircleMask(int x, int y, int radius) {

            // create the mask with transparent hole
            if (ScreenSize.width > 0 && ScreenSize.height > 0) {
                Bitmap maskHole = Bitmap.createBitmap(ScreenSize.width, ScreenSize.height, Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(maskHole);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // A source colour with alpha 0 combined by MULTIPLY gives a transparent result,
                // which punches a hole in the dark fill instead of painting over it.
                paint.setColor(0xFFFFFF);
                paint.setAlpha(0);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                paint.setAntiAlias(true);
                // #CC000000 is black at about 80% opacity (0xCC = 204 of 255).
                maskCanvas.drawColor(Color.parseColor("#CC000000"));
                // The hole is smaller than the radius passed in. For example, a radius of 90 draws
                // a 60 px circle.
                maskCanvas.drawCircle(x, y, (float) (radius / 1.5), paint);
                return maskHole;
            }
        return null;
    }



    /**
     * Picks a tile from the deck that fits the user's hand or its melds.
     * Falls back to a random deck tile when none fits.
     */
    private void chooseSuggestedTile() {
        ArrayList<ItemList> pairsList = new ArrayList<>();
        ArrayList<ItemList> largePairsList = new ArrayList<>();

        ArrayList<ItemList> groupedSequences = new ArrayList<>();
        ArrayList<Tile> usedList;
        // Create a list to store the used tiles and Remove all matched tiles from the copy list
        ArrayList<ItemList> tilesList = meldChecker.findBestMelds(this.players.get(0).getItems());
        ArrayList<Tile> tempTiles = new ArrayList<>(this.players.get(0).getItems());
        if (tilesList != null) {

            for (int i = 0; i < tilesList.size(); i++) {
                if (tilesList.get(i).getItems().size() == 2) { // tiles pair
                    pairsList.add(tilesList.get(i));
                } else if (tilesList.get(i).getItems().size() >= 3) { //tiles set or sequence
                    largePairsList.add(tilesList.get(i));
                }
            }

            for (int i = 0; i < tilesList.size(); i++) {
                tempTiles.removeAll(tilesList.get(i).getItems());
            }
        }

        // The premium branch never reaches the random fallback. If the hand has no loose tiles, or
        // no deck tile matches, luckTile keeps its previous value.
        if (GamePreferences.isPremium()) {
            // A deck tile equal to one of the loose tiles
            for (int i = deckTiles.size() - 1; i >= 0; i--) {
                Tile deckTile = deckTiles.get(i);

                if (tempTiles.size() == 0) {
                    break;
                }
                for (int tIndex = 0; tIndex < tempTiles.size(); tIndex++) {
                    if (tempTiles.get(tIndex).getSuit().equals(deckTile.getSuit()) && tempTiles.get(tIndex).getRank() == deckTile.getRank()) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }

            // Otherwise a joker
            for (int i = deckTiles.size() - 1; i >= 0; i--) {
                Tile deckTile = deckTiles.get(i);
                if (tempTiles.size() == 0) {
                    return;
                }
                for (int tIndex = 0; tIndex < tempTiles.size(); tIndex++) {
                    if (deckTile.getCode().equals("jr-20")) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }

            return;
        }

        // Group tiles into sequences and sets after removing matched tiles
        buildGroups(tempTiles, groupedSequences);
        // Check if any deck tile extends one of the pairs
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);

            if (pairsList.size() == 0) {
                break;
            }
            for (int j = 0; j < pairsList.size(); j++) {  // list of pairs
                ItemList group = pairsList.get(j);
                usedList = pairsList.get(j).getItems();
                if (group.getPosition() == 2) { //sequence
                    // With isPair false, a run of 4 and 5 in one suit accepts a 3 or a 6.
                    if (canExtendSequenceBelow(usedList, deckTile, false)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                } else if (group.getPosition() == 1) { //set
                    if (allSameRankDifferentSuit(usedList, deckTile)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }
        }

        // Check if any deck tile extends one of the grouped sequences
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);
            if (groupedSequences.size() == 0) {
                break;
            }
            for (int j = 0; j < groupedSequences.size(); j++) {
                ItemList group = groupedSequences.get(j);
                usedList = groupedSequences.get(j).getItems();

                if (group.getPosition() == 2) { //sequence
                    if (canExtendSequenceAbove(usedList, deckTile)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }
        }

        // Check if any deck tile extends one of the sequences or sets of three or more
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);
            if (largePairsList.size() == 0) {
                break;
            }
            for (int j = 0; j < largePairsList.size(); j++) {
                ItemList group = largePairsList.get(j);
                usedList = largePairsList.get(j).getItems();
                if (group.getPosition() == 2) { //sequence
                    if (canExtendSequenceBelow(usedList, deckTile, false)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                } else if (group.getPosition() == 1) { //set
                    if (allSameRankDifferentSuit(usedList, deckTile)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }
        }

        // Check if any deck tile fits one of the loose tiles
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);
            if (tempTiles.size() == 0) {
                break;
            }
            for (int tIndex = 0; tIndex < tempTiles.size(); tIndex++) {
                Tile current = tempTiles.get(tIndex);
                if (isAdjacentSameSuit(current, deckTile)) {
                    luckTile = deckTiles.get(i);
                    return;
                }
                if (hasSameRankDifferentSuit(current, deckTile)) {
                    luckTile = deckTiles.get(i);
                    return;
                }
            }
        }

        // Check deck tiles two steps away from the ends of the pair sequences
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);
            if (pairsList.size() == 0) {
                break;
            }

            for (int j = 0; j < pairsList.size(); j++) {  // list of pairs
                ItemList group = pairsList.get(j);
                usedList = pairsList.get(j).getItems();
                if (group.getPosition() == 2) {
                    // With isPair true, the same 4 and 5 accept a 2 or a 7, one gap away from
                    // either end.
                    if (canExtendSequenceBelow(usedList, deckTile, true)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }
        }

        // Check deck tiles two steps away from the ends of the longer sequences
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);
            if (largePairsList.size() == 0) {
                break;
            }
            for (int j = 0; j < largePairsList.size(); j++) {
                ItemList group = largePairsList.get(j);
                usedList = largePairsList.get(j).getItems();

                if (group.getPosition() == 2) {
                    if (canExtendSequenceBelow(usedList, deckTile, true)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }
        }

        // deckTiles must not be empty here, because nextInt(0) throws IllegalArgumentException.
        Random random = new Random();
        int randomIndex = random.nextInt(deckTiles.size());
        luckTile = deckTiles.get(randomIndex);
    }

    /**
     * Creates a thumbnail bitmap from the input bitmap.
     */
    private Bitmap createThumbnail(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int thumbnailW = 38;
        int thumbnailH = 32;

        // Example: 100x50 gives factor 100/38 ≈ 2.63, so the height is 50/2.63 = 19. After
        // halving, 19 and 9 are passed to scaleDimension.
        if (w > h) {
            final float factorH = w / (float) thumbnailW;
            thumbnailH = (int) (h / factorH);
        } else if (h > w) {
            final float factorW = h / (float) thumbnailH;
            thumbnailW = (int) (w / factorW);
        }

        thumbnailW = scaleDimension((int) (thumbnailW * 0.5F));
        thumbnailH = scaleDimension((int) (thumbnailH * 0.5F));

        return Bitmap.createScaledBitmap(bitmap, thumbnailW, thumbnailH, true);
    }

    /**
     * Checks if the activity needs to be restarted based on stored PID.
     */
    private boolean checkForRestart() {

            if (GamePreferences.getPlayerId() != 0 && GamePreferences.getPlayerId() != android.os.Process.myPid()) {
                Log.d(logTag, "GamePreferences.getPid() != android.os.Process.myPid(): -------->   " + android.os.Process.myPid());
                finishAffinity();
                Intent intent = new Intent(getApplicationContext(), Splash.class);
                startActivity(intent);
                return true;
            }
            return false;

    }

    /**
     * Shows/hides the chat panel.
     */
    private void showChat(int show) {
        FrameLayout lin_animatedChat = findViewById(R.id.lin_animatedChat);
        lin_animatedChat.setVisibility(show);

        if (show == View.VISIBLE) {
            lin_animatedChat.bringToFront();
            lin_animatedChat.startAnimation(fadeAnimation2);
        } else {
            lin_animatedChat.startAnimation(outLeftRightAnim);
        }
    }

    /**
     * Advances the tutorial to the next step.
     */
    private void advanceTutorial() {
        if (!chatMuted) {
            return;
        }
        if (tutorialStep >= highlightIds.length) {
            sendSeatMessage(0);
            resetTable();
        }
        else {
            if (tutorialStep == highlightIds.length - 1) {
                findViewById(R.id.btn_skip).setVisibility(View.GONE);
                findViewById(R.id.iv_sort_temp).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.btn_next)).setText(getResources().getString(R.string._TextOK));
            } else if (tutorialStep == 7) {
                int[] TempsortPosition = new int[]{0, 0};
                findViewById(R.id.iv_sort).getLocationInWindow(TempsortPosition);
                findViewById(R.id.iv_sort_temp).setX(TempsortPosition[0]);
                findViewById(R.id.iv_sort_temp).setY(TempsortPosition[1]);
                findViewById(R.id.iv_sort_temp).setVisibility(View.VISIBLE);
            }
            // Step 5 leaves the game and hides the tutorial frame. Steps 6 and 8 pass true to
            // showTutorialStep.
            if (tutorialStep == 5) {
                leaveGame();
                findViewById(R.id.frm_tutorial).setVisibility(View.GONE);
                FrameLayout.LayoutParams btnAdsParams = (FrameLayout.LayoutParams) findViewById(R.id.btn_skip).getLayoutParams();
                btnAdsParams.gravity = Gravity.RIGHT;
            } else if (tutorialStep == 8) {
                setHandHintVisible(true, false);
                showTutorialStep(tutorialStep, true);
            } else {
                showTutorialStep(tutorialStep, tutorialStep == 6);
            }
            tutorialStep++;
        }
    }

    /***======================================================================================
     * ---------------------------    Rearrange     The Deck      ------------------------------
     */

    /**
     * Rearrange user tiles At Game Start.
     */
    private void rearrangeTilesAtStart() {
        if(tileSlots.size() < 22) {
            Log.d("__NEW__", "RearrangeUserTilesAtStart: " + tileSlots.size() );
        }
        int totalTiles = this.players.get(0).getItems().size();
        for (int i = 0; i < totalTiles; i++) {

            Tile tile = this.players.get(0).getItems().get(i);
            ObjectAnimator anim =
                    ObjectAnimator.ofFloat(tile, View.X, tileSlots.get(i).getBounds().left);
            ObjectAnimator anim2 =
                    ObjectAnimator.ofFloat(tile, View.Y, tileSlots.get(i).getBounds().top);

            tileSlots.get(i).setItem(tile);
            tile.setOnTouchListener(tileTouchListener);
            tile.setVisibility(View.VISIBLE);
            tile.setAllImage(lastThrownText);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(anim, anim2);
            // Duration scales with the difficulty value. For example, a value of 2 gives 1000 ms.
            animatorSet.setDuration((long) (500 * GamePreferences.getDifficulty()));
            animatorSet.start();
        }

    }

    /**
     * Calculates the center coordinates of the last tile in the player's hand.
     *
     * @return An int array containing the x and y coordinates of the tile's center. Returns a fixed point on the screen if no suitable tile is found.
     */
    private int[] getLastTileCenter() {
        if (players == null || players.size() < 4 || players.get(0).getItems() == null) {
            // The fallback point is about two thirds across and five sixths down. On a 1920x1080
            // screen that is (1280, 900).
            return new int[]{(int) (ScreenSize.width / 1.5), (int) (ScreenSize.height / 1.2)};
        }
        ImageView lastTileImageView = null;
        ArrayList<ItemList> pList = meldChecker.findBestMelds(this.players.get(0).getItems());
        // Create a list to store the used tiles and Remove all matched tiles from the copy list
        ArrayList<Tile> tempTiles = new ArrayList<>(this.players.get(0).getItems());
        for (int i = 0; i < pList.size(); i++) {
            pList.get(i).getItems().size();
            tempTiles.removeAll(pList.get(i).getItems());

        }
        if (tempTiles.size() > 0) {
            // After sorting, the target is the highest-ranked loose tile. Slots are matched by
            // toString from the right, so of two equal tiles the rightmost slot is used.
            meldChecker.sortByRank(tempTiles);
            Tile lastTile = tempTiles.get(tempTiles.size() - 1);
            // Iterate backwards through tileSlots to find the corresponding ImageView
            for (int i = tileSlots.size() - 1; i >= 0; i--) {
                if (tileSlots.get(i).getItem() != null && tileSlots.get(i).getItem().toString().equals(lastTile.toString())) {
                    lastTileImageView = tileSlots.get(i).getItem();
                    break; // Exit the loop once the corresponding ImageView is found
                }
            }
        } else {
            // With every tile in a meld, the rightmost occupied slot is used instead.
            for (int i = tileSlots.size() - 1; i >= 0; i--) {
                if (tileSlots.get(i).getItem() != null) {
                    lastTileImageView = tileSlots.get(i).getItem();
                    break;
                }
            }
        }

        if (lastTileImageView == null) {
            return new int[]{(int) (ScreenSize.width / 1.5), (int) (ScreenSize.height / 1.2)};
        }
        int[] location = new int[]{0, 0};
        lastTileImageView.getLocationInWindow(location);
        return new int[]{
                location[0] + lastTileImageView.getWidth() / 2,
                location[1] + lastTileImageView.getHeight() / 2
        };
    }


    /**
     * Finds pairs of tiles that can form a sequence.
     */
    private ArrayList<Tile> findSequencePair(ArrayList<Tile> tiles) {
        ArrayList<Tile> sequencePair = new ArrayList<>();

        for (int i = 0; i < tiles.size() - 1; i++) {
            Log.d("error_check", "run: while loop 91 ");
            // Skip if the tiles are from different suits or ranks don't follow the sequence
            if (!tiles.get(i).getSuit().equals(tiles.get(i + 1).getSuit()) ||
                    (tiles.get(i).getRank() + 1 != tiles.get(i + 1).getRank() && tiles.get(i).getRank() + 2 != tiles.get(i + 1).getRank() && !(tiles.get(i).getRank() == 13 && tiles.get(i + 1).getRank() == 1))) {
                continue;
            }

            // If we find a pair that can form a sequence
            sequencePair.add(tiles.get(i));  // Add the first tile to the sequence pair
            sequencePair.add(tiles.get(i + 1));  // Add the second tile to the sequence pair
            return sequencePair;
        }

        return null;  // No pair found that can form a sequence
    }

    /**
     * Reveal Indicator Tile
     */
    private void revealIndicatorTile() {
        // Shuffling first makes the indicator the first shuffled tile without the "jr-20" code.
        // That tile is removed from the deck.
        Collections.shuffle(deckTiles);

        for (int i = 0; i < deckTiles.size(); i++) {
            if (!deckTiles.get(i).getCode().equals("jr-20")) {
                trumpTile = deckTiles.get(i);
                deckTiles.remove(i);
                break;
            }
        }
        trumpTile.showBack();
        trumpTile.setVisibility(View.VISIBLE);

// Animation for moving the tile to the target position.
        ObjectAnimator translateX =
                ObjectAnimator.ofFloat(trumpTile, View.X, deckCountText.getX(), findViewById(R.id.iv_open_tile).getX());
        ObjectAnimator translateY =
                ObjectAnimator.ofFloat(trumpTile, View.Y, deckCountText.getY(), findViewById(R.id.iv_open_tile).getY());

        AnimatorSet translateAnimatorSet = new AnimatorSet();
        translateAnimatorSet.playTogether(translateX, translateY);
        translateAnimatorSet.setDuration(500).start();
        // The flip is two 250 ms halves. The face is swapped in at 90°, when the tile is edge-on,
        // and the second half turns it back from -90° to 0°.
        ObjectAnimator halfRotation = ObjectAnimator.ofFloat(trumpTile, View.ROTATION_Y, 0, 90);
        halfRotation.setDuration(500 / 2).start();

        Tile finalTrumpTile = trumpTile;
        halfRotation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the removal above, so the counter shows the reduced deck size.
                deckCountText.setText(String.valueOf(deckTiles.size()));
                finalTrumpTile.showFace();
                ObjectAnimator finalHalfRotation = ObjectAnimator.ofFloat(finalTrumpTile, View.ROTATION_Y, -90, 0);
                finalHalfRotation.setDuration(500 / 2);
                finalHalfRotation.start();
            }
        });
        // This code is the suit of the indicator with the next rank, where 13 wraps to 1. For
        // example, rank 5 gives "suit-6".
        lastThrownText = trumpTile.getSuit() + "-" + (trumpTile.getRank() == 13 ? 1 : trumpTile.getRank() + 1);
        // Swaps identities within the deck. "jr-20" tiles take the next-rank suit and rank, and
        // the tiles matching lastThrownText become suit "jr" with rank 20.
        for (int i = 0; i < deckTiles.size(); i++) {
            Tile current = deckTiles.get(i);
            if (current.getCode().equals("jr-20")) {
                current.setSuit(trumpTile.getSuit());
                current.setRank((trumpTile.getRank() == 13) ? 1 : (trumpTile.getRank() + 1));
            } else if (current.getCode().equals(lastThrownText)) {
                current.setRank(20);
                current.setSuit("jr");
            }
        }

    }

    private void initReviewManager() {
        reviewManager = ReviewManagerFactory.create(this);
    }

    /**
     * Return tile from blind move to it's original position.
     */
    private void returnBlindDeck() {

        ObjectAnimator anim =
                ObjectAnimator.ofFloat(draggedTile, View.X, deckCountText.getX());
        ObjectAnimator anim2 =
                ObjectAnimator.ofFloat(draggedTile, View.Y, deckCountText.getY());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim, anim2);
        animatorSet.setDuration(100);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // If the dragged tile is the blind deck tile, it is hidden on arrival. Otherwise
                // only blindDeckTile is hidden and the dragged tile stays visible.
                if (blindDeckTile != null && blindDeckTile == draggedTile) {
                    Log.d("BlindDeckTouch___", "onAnimationEnd:       " + draggedTile.getCode() + "  ==> GONE");

                    draggedTile.setVisibility(View.GONE);
                    return;
                } else if (blindDeckTile != null) {
                    Log.d("BlindDeckTouch___", "onAnimationEnd:       return (Temp = " + blindDeckTile.getCode() + ") -->  GONE");

                    blindDeckTile.setVisibility(View.GONE);
                }
                Log.d("BlindDeckTouch___", "onAnimationEnd:       return (TouchTile = " + draggedTile.getCode() + ") -->  GONE");


            }


        });

    }

    interface Callback {
        void onAction();
    }

    /**
     * highlightInvalidMelds : The function checks the validity of groupings of tiles in a player's hand and highlights invalid groupings.
     */

    private void highlightInvalidMelds() {

        ArrayList<ArrayList<Tile>> validTileColorFilter = new ArrayList<>();
        ArrayList<ArrayList<Tile>> invalidTileColorFilter = new ArrayList<>();
        boolean isDoublePair = GamePreferences.isPremium();
        int i = 0;
        while (i < tileSlots.size() && tileSlots.get(i).getItem() == null) {
            i++;
        }
        // No occupied slot: start from the first one
        if (i >= tileSlots.size()) {
            i = 0;
        }
        ArrayList<Tile> list = getPlayerTiles(i);
        while (list.size() > 0) {
            if ((isDoublePair && list.size() == 2) || (!isDoublePair && list.size() > 2)) {
                validTileColorFilter.add(list);
            } else {
                invalidTileColorFilter.add(list);
            }
            // Move the index to the next metrics tile item slot element that has a non-null item.
            i += list.size();
            for (int j = i; j < tileSlots.size(); j++) {
                if (tileSlots.get(j).getItem() != null) {
                    i = j;
                    break;
                }
            }
            list = getPlayerTiles(i);
        }
        for (int m = 0; m < validTileColorFilter.size(); m++) {
            ArrayList<Tile> currentList = validTileColorFilter.get(m);
            if (isDoublePair) {
                if (!isPairOrJoker(currentList)) {
                    Log.d("invalidTileColorFilter", "isDoublePair and !isValidPair: " + currentList);

                    for (int k = 0; k < currentList.size(); k++) {
                        final int finalK1 = k;
                        // Marking is posted 10 ms later through handler, not applied in this pass.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                currentList.get(finalK1).setParentArray(Tile.INVALID_PARENT);
                            }
                        }, 10);
                    }
                }
            } else if (isSameRankSet(currentList)) {
                        // A same-rank group is kept only with up to four tiles. Five or more are
                        // marked invalid.
                        if (currentList.size() >= 5) {
                        Log.d("invalidTileColorFilter", "isValidSet and list.size >= 5 : " + currentList);

                        for (int k = 0; k < currentList.size(); k++) {
                            final int finalK = k;
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    currentList.get(finalK).setParentArray(Tile.INVALID_PARENT);
                                }
                            }, 10);
                        }
                    }
            } else if (!isRunSequence(currentList)) {
                Log.d("invalidTileColorFilter", "!isValidSequence : " + currentList);
                for (int k = 0; k < currentList.size(); k++) {
                    final int finalK = k;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            currentList.get(finalK).setParentArray(Tile.INVALID_PARENT);
                        }
                    }, 10);
                }
            }
        }
        for (int h = 0; h < invalidTileColorFilter.size(); h++) {
            Log.d("invalidTileColorFilter", "invalidTileColorFilter: " + invalidTileColorFilter.get(h));
            for (int k = 0; k < invalidTileColorFilter.get(h).size(); k++) {
                final int finalK = k;
                final int finalH = h;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        invalidTileColorFilter.get(finalH).get(finalK).setParentArray(Tile.INVALID_PARENT);
                    }
                }, 10);
            }
        }
    }

    /*the function moves the given tile to the specified slot with a smooth animation.*/
    private void moveTileToSlot(Tile tile, BoundsItem slot) {
        ObjectAnimator xTileAnim = ObjectAnimator.ofFloat(tile, View.X, slot.getBounds().left);
        ObjectAnimator yTileAnim = ObjectAnimator.ofFloat(tile, View.Y, slot.getBounds().top);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(xTileAnim, yTileAnim);
        set.setDuration(200);
        set.start();
    }

    /**
     * The offset of scaleWidth(7) by scaleDimension(8) keeps the dragged tile visibly shifted from
     * the view it is moved onto.
     */
    private void moveBlindDeckTo(View currentlyMovingTile) {
        ObjectAnimator xCardAnim = ObjectAnimator.ofFloat(draggedTile, View.X, currentlyMovingTile.getX() + scaleWidth(7));
        ObjectAnimator yCardAnim = ObjectAnimator.ofFloat(draggedTile, View.Y, currentlyMovingTile.getY() + scaleDimension(8));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xCardAnim, yCardAnim);
        animatorSet.setDuration(100);
        animatorSet.start();

    }

    /**
     * Only the suit of the first tile is compared with the deck tile. Ranks are read from the
     * first and last entries, so list must be non-empty and ordered.
     */
    private boolean canExtendSequenceBelow(ArrayList<Tile> list, Tile deckTile, boolean isPair) {
        Tile first = list.get(0);
        Tile last = list.get(list.size() - 1);
        if (!first.getSuit().equals(deckTile.getSuit())) {
            return false;
        }

        return deckTile.getRank() == first.getRank() - (isPair ? 2 : 1) || deckTile.getRank() == last.getRank() + (!isPair ? 1 : 2);
    }


    /* Starts an endless rotation of the arrow image. */
    private void startArrowRotation() {
        ImageView img_rotate_arrow = findViewById(R.id.img_rotate_arrow_rd);

        // Pivots on the view's centre. The linear interpolator keeps the speed even across each
        // 2500 ms turn and each restart.
        RotateAnimation rotate = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setDuration(2500);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());

        img_rotate_arrow.startAnimation(rotate);

    }

    /**
     * True only for a same-suit deck tile whose rank is one above the first tile's. For example, a
     * first tile of 4 accepts a 5.
     */
    private boolean canExtendSequenceAbove(ArrayList<Tile> list, Tile deckTile) {
        Tile firstTile = list.get(0);
        Tile latestTile = list.get(list.size() - 1);

        if (!firstTile.getSuit().equals(deckTile.getSuit())) {
            return false;
        }

        return deckTile.getRank() == firstTile.getRank() + 1;
    }
}
