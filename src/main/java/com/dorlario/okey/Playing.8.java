package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.popup.TwoPairsDialog;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import timing.DelayedHandler;
import constants.SaveKeys;
import constants.TurnState;

import java.util.ArrayList;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

import tg777.casino.R;

import utility.BalanceView;
import utility.BoundsItem;
import utility.ConfettiBurst;
import utility.GamePreferences;
import utility.SoundManager;
import utility.TurnIndicator;
import utility.Tile;
import utility.MeldSolver;

/**
 * Game table activity. Tile lists hold the tile views themselves, so moving a tile between lists
 * and animating it go together. Seat panels in players are read by key, from 0 to size()-1.
 */
public class Playing extends Activity implements View.OnClickListener {


    private long lastClickTime = 0L;
    public int gameState = 0;
    int columnCount = 0;
    TextView deckCountText;
    Rect bounds;
    int discardMode = 1;
    public boolean actionPending = false;
    Animation fadeAnimation;
    ArrayList<BoundsItem> discardPile;
    ArrayList<BoundsItem> columnSlots;
    Tile trumpTile = null;
    Rect bottomThrownTileRect;
    FrameLayout blindDeckFrame;
    String expectedNextKey;
    boolean fastMode;
    DelayedHandler handler;
    AnimatorSet animator;
    private float tileScale = 0;

    private MeldSolver meldChecker;
    private SparseArray<BalanceView> players;
    private TurnIndicator bottomPlayer;
    private TwoPairsDialog rewardHelper;
    public int activeSeat;
    private com.google.android.play.core.review.b_2 reviewManager;

    ArrayList<Tile> deckTiles;
    private ArrayList<Tile> upperLeftTiles, upperRightTiles, lowerRightTiles;
    ArrayList<Tile> lowerLeftTiles;
    private TurnIndicator leftMeldPanel;

    /**
     * Binds a loaded native ad into p_view. A null ad hides the whole frm_main container instead
     * of showing an empty frame.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView p_view) {
        if (nativeAd != null) {
            int actual_h_primary = scaleDimension(55);
            // Width keeps a 90:55 ratio to height. For example, a scaled height of 110 px gives
            // 180 px.
            p_view.setLayoutParams(new ViewGroup.LayoutParams((actual_h_primary * 90) / 55, actual_h_primary));

            // This cast only succeeds while ad_notification_view sits in a ConstraintLayout.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) (ConstraintLayout.LayoutParams) (p_view.findViewById(R.id.ad_notification_view).getLayoutParams());
            actual_h_primary = scaleDimension(15);
            // The badge keeps a 20:15 ratio. For example, a height of 30 px gives a width of 40
            // px.
            layoutParams.width = (actual_h_primary * 20) / 15;
            layoutParams.height = actual_h_primary;

            ((TextView) p_view.findViewById(R.id.ad_notification_view)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(8));

            actual_h_primary = scaleDimension(55);
            p_view.findViewById(R.id.native_ad_view).getLayoutParams().height = actual_h_primary;
            p_view.findViewById(R.id.native_ad_view).getLayoutParams().width = (actual_h_primary * 90) / 55;

            int margin = scaleDimension(2);
            ((ConstraintLayout.LayoutParams) p_view.findViewById(R.id.primary).getLayoutParams()).setMargins(margin, margin, margin, margin);

            margin = scaleDimension(35);
            layoutParams = (ConstraintLayout.LayoutParams) (p_view.findViewById(R.id.icon)).getLayoutParams();
            layoutParams.width = margin;
            layoutParams.height = margin;

            ((TextView) p_view.findViewById(R.id.primary)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(8));

            // The icon and headline are registered before setNativeAd is called, the order the
            // Mobile Ads SDK expects.
            p_view.setIconView(p_view.findViewById(R.id.icon));
            p_view.setHeadlineView(p_view.findViewById(R.id.primary));

            if ((p_view.getHeadlineView() != null) && (nativeAd.getHeadline() != null)) {
                ((TextView) p_view.getHeadlineView()).setText(nativeAd.getHeadline());
            }
            if (p_view.getIconView() != null) {
                // With no icon, the view is GONE, so it takes no space rather than leaving a blank
                // square.
                if (nativeAd.getIcon() == null) {
                    p_view.getIconView().setVisibility(View.GONE);
                } else {
                    p_view.getIconView().setVisibility(View.VISIBLE);
                    ((ImageView) p_view.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                }
            }
            p_view.setNativeAd(nativeAd);
            // The progress bar is hidden and the frame shown only after binding, so a half-filled
            // ad is never visible.
            p_view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            p_view.findViewById(R.id.ad_frame).setVisibility(View.VISIBLE);
        } else {
            p_view.findViewById(R.id.frm_main).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts a confetti burst centred on the icon of the seat at position. That seat must exist in
     * players, or get() returns null.
     */
    private k.b.a.a.a buildConfetti(int position) {
        int[] location = new int[2];
        Resources res = getResources();
        int[] colors = {
                res.getColor(R.color.confetti1),
                res.getColor(R.color.confetti2),
                res.getColor(R.color.confetti3),
                res.getColor(R.color.confetti4),
        };
        View iconView = players.get(position).getIconView();
        iconView.getLocationInWindow(location);
        // This is the icon's centre in window coordinates. For example, an icon at (100, 200) that
        // is 60 px wide and 40 px high gives (130, 220).
        int source_x = location[0] + (iconView.getWidth() / 2);
        int source_y = location[1] + (iconView.getHeight() / 2);
        return ConfettiBurst.create((ViewGroup) findViewById(R.id.frm_confetti), source_x, source_y, colors).start();
    }

    /**
     * Makes two attempts to give seat 0 a 4-tile run or set, chosen 50/50 each time. A null result
     * from the solver skips that attempt, so seat 0 gains 0, 4 or 8 tiles.
     */
    private void dealToFirstSeat() {
        for (int i = 0; i < 2; i++) {
            ArrayList<Tile> set;
            if (new Random().nextBoolean()) {
                set = meldChecker.findRun(deckTiles, 4);
            } else {
                set = meldChecker.findSet(deckTiles, 4);
            }
            if (set != null) {
                players.get(0).getItems().addAll(set);
                // Removing the meld from the deck keeps the same tile from being dealt twice.
                deckTiles.removeAll(set);
            }
        }
    }

    /**
     * Every seat gets two attempts at a 3- or 4-tile meld: a run one time in three, a set
     * otherwise. Seats are read by key j, so the keys must run from 0 to size()-1.
     */
    private void dealToAllSeats() {
        for (int j = 0; j < players.size(); j++) {
            for (int i = 0; i < 2; i++) {
                int size = new Random().nextInt(2) + 3;
                ArrayList<Tile> set;
                if (new Random().nextInt(3) == 0) {
                    set = meldChecker.findRun(deckTiles, size);
                } else {
                    set = meldChecker.findSet(deckTiles, size);
                }
                if (set != null) {
                    players.get(j).getItems().addAll(set);
                    deckTiles.removeAll(set);
                }
            }
        }
    }

    private void drawTileToSeat(int seat) {
        // With an empty deck, nothing is drawn and autoPlay is not called, so this seat's turn
        // does not continue from here.
        if (deckTiles.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.txt_DeckEmpty), Toast.LENGTH_LONG).show();
            return;
        }
        final Tile tile = deckTiles.get(0);
        deckTiles.remove(0);
        // The counter drops at once, before the tile reaches the seat.
        deckCountText.setText(String.valueOf(deckTiles.size()));
        tile.setVisibility(View.VISIBLE);
        tile.prepareForDraw();
        tile.bringToFront();
        ImageView targetIcon = null;
        // Only seats 1, 2 and 3 have a target icon. Any other seat leaves targetIcon null, and the
        // next call throws.
        if (seat == 1)
            targetIcon = (ImageView) findViewById(R.id.iv_profile_left);
        else if (seat == 3)
            targetIcon = (ImageView) findViewById(R.id.iv_profile_right);
        else if (seat == 2)
            targetIcon = (ImageView) findViewById(R.id.iv_profile_top);

        int[] tempArr = new int[2];
        targetIcon.getLocationInWindow(tempArr);

        SoundManager.getInstance(this).playSound(SoundManager.SOUND_TILE_MOVE);

        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotate1, rotate2);
        // The duration is scaled by the difficulty setting. For example, 1.5 gives 750 ms.
        set.setDuration((long) (500 * GamePreferences.getDifficulty()));
        final int finalSeat = seat;
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tile.setVisibility(View.GONE);
                players.get(finalSeat).addItem(tile);
                autoPlay(finalSeat);
            }
        });
        set.start();
    }

    /**
     * Works like drawTileToSeat but takes the last tile of from, which must not be empty. Every
     * seat other than 1 and 3, seat 0 included, flies to the top icon.
     */
    private void moveLastTileToSeat(int seat, ArrayList<Tile> from) {
        final Tile tile = from.get(from.size() - 1);
        from.remove(tile);
        ImageView targetIcon;
        if (seat == 1)
            targetIcon = (ImageView) findViewById(R.id.iv_profile_left);
        else if (seat == 3)
            targetIcon = (ImageView) findViewById(R.id.iv_profile_right);
        else
            targetIcon = (ImageView) findViewById(R.id.iv_profile_top);

        int[] tempArr = new int[2];
        targetIcon.getLocationInWindow(tempArr);

        SoundManager.getInstance(this).playSound(SoundManager.SOUND_TILE_MOVE);

        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotate1, rotate2);
        set.setDuration((long) (500 * GamePreferences.getDifficulty()));
        final int finalSeat = seat;
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tile.setVisibility(View.GONE);
                players.get(finalSeat).addItem(tile);
                autoPlay(finalSeat);
            }
        });
        set.start();
    }

    /**
     * Sizes the native ad slot at 90:55, with a right margin of 30:55 of its height. For example,
     * a height of 110 px gives a width of 180 px and a margin of 60 px.
     */
    private void layoutNativeAd() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frm_nativeAd).getLayoutParams();
        int actual_h = scaleDimension(55);
        params.height = actual_h;
        params.width = (actual_h * 90) / 55;
        params.rightMargin = (actual_h * 30) / 55;
    }

    /**
     * Plays the thrown-tile flourish and calls payOutRound when it ends. A null tile only shows a
     * toast, so payOutRound is never reached.
     */
    void animateThrownTile(final int thrownSeat, final Tile thrownTile) {
        if (thrownTile == null) {
            Toast.makeText(this, "Last Thrown Card is Null", Toast.LENGTH_LONG).show();
            return;
        }

        blindDeckFrame.setVisibility(View.GONE);
        selectSeatPanel(-1);
        thrownTile.setAllImage(expectedNextKey);
        thrownTile.setVisibility(View.VISIBLE);
        thrownTile.bringToFront();

        SoundManager.getInstance(this).playSound(SoundManager.SOUND_TILE_MOVE);

        final int[] tempArr = new int[2];
        deckCountText.getLocationInWindow(tempArr);

        // Seat 0 runs five phases totalling 2050 ms (500+600+600+200+150). Other seats skip the
        // wobble and take 1750 ms (900+500+200+150).
        if (thrownSeat == 0) {
            AnimatorSet phase1 = new AnimatorSet();
            phase1.setDuration(500);
            // The tile first lands 40 scaled units left of the deck counter, and phase4 slides it
            // the rest of the way.
            phase1.playTogether(ObjectAnimator.ofFloat(thrownTile, View.X, tempArr[0] - scaleDimension(40)),
                    ObjectAnimator.ofFloat(thrownTile, View.Y, tempArr[1]),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_X, 2.7f),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_Y, 2.7f)
            );
            phase1.setInterpolator(new j.o.a.a.c_2());

            AnimatorSet phase2 = new AnimatorSet();
            phase2.setDuration(600);
            phase2.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION, 0, 20),
                    ObjectAnimator.ofFloat(thrownTile, View.ROTATION_Y, 0, 20)
            );
            phase2.setInterpolator(new j.o.a.a.c_2());

            AnimatorSet phase3 = new AnimatorSet();
            phase3.setDuration(600);
            // With no start value, this swings from where phase2 left the rotation, 20 degrees, to
            // -30.
            phase3.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION, -30),
                    ObjectAnimator.ofFloat(thrownTile, View.ROTATION_Y, -30)
            );
            phase3.setInterpolator(new LinearInterpolator());

            AnimatorSet phase4 = new AnimatorSet();
            phase4.setDuration(200);
            phase4.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION, -30, 0),
                    ObjectAnimator.ofFloat(thrownTile, View.ROTATION_Y, 0),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_X, 1),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_Y, 1),
                    ObjectAnimator.ofFloat(thrownTile, View.X, tempArr[0]),
                    ObjectAnimator.ofFloat(thrownTile, View.Y, tempArr[1])
            );
            phase4.setInterpolator(new j.o.a.a.b_2());

            AnimatorSet phase5 = new AnimatorSet();
            phase5.setDuration(150);
            // Nine rotation keyframes in 150 ms make a quick two-degree shake of the table image.
            ObjectAnimator table_1_shake = ObjectAnimator.ofFloat(findViewById(R.id.iv_table),
                    View.ROTATION, 0, 2, 0, -2, 0, 2, 0, -2, 0);
            phase5.playSequentially(table_1_shake);
            phase5.setInterpolator(new LinearInterpolator());

            AnimatorSet p_set = new AnimatorSet();
            p_set.playSequentially(phase1, phase2, phase3, phase4, phase5);
            p_set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    payOutRound(thrownSeat, thrownTile);
                }
            });
            p_set.start();
        } else {
            AnimatorSet phase1 = new AnimatorSet();
            phase1.setDuration(900);
            // The alpha animation ends at 1, so a faded tile arrives fully opaque.
            phase1.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION, 0, 360),
                    ObjectAnimator.ofFloat(thrownTile, View.ALPHA, thrownTile.getAlpha(), 1),
                    ObjectAnimator.ofFloat(thrownTile, View.X, tempArr[0] - scaleDimension(40)),
                    ObjectAnimator.ofFloat(thrownTile, View.Y, tempArr[1]),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_X, 1.7f),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_Y, 1.7f)
            );
            phase1.setInterpolator(new j.o.a.a.c_2());

            AnimatorSet phase3 = new AnimatorSet();
            phase3.setDuration(500);
            phase3.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION_Y, -30)
            );
            phase3.setInterpolator(new LinearInterpolator());

            AnimatorSet phase4 = new AnimatorSet();
            phase4.setDuration(200);
            phase4.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION_Y, 0),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_X, 1),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_Y, 1),
                    ObjectAnimator.ofFloat(thrownTile, View.X, tempArr[0]),
                    ObjectAnimator.ofFloat(thrownTile, View.Y, tempArr[1])
            );
            phase4.setInterpolator(new j.o.a.a.b_2());

            AnimatorSet phase5 = new AnimatorSet();
            phase5.setDuration(150);
            ObjectAnimator table_1_shake = ObjectAnimator.ofFloat(findViewById(R.id.iv_table),
                    View.ROTATION, 0, 2, 0, -2, 0, 2, 0, -2, 0);
            phase5.playSequentially(table_1_shake);
            phase5.setInterpolator(new LinearInterpolator());

            AnimatorSet p_set = new AnimatorSet();
            p_set.playSequentially(phase1, phase3, phase4, phase5);
            p_set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    payOutRound(thrownSeat, thrownTile);
                }
            });
            p_set.start();
        }
    }

    /**
     * Rebuilds tile views after a restore. Every tile first gets a default spot: the deck counter
     * for deck tiles, the first column slot for seat 0, and the seat icon for other seats. The
     * saved positions then override these.
     */
    void restoreGameState2(JSONObject json_deTrumpTile) {
        refreshHud();
        if (trumpTile != null) {
            trumpTile.setX(findViewById(R.id.iv_open_tile).getX());
            trumpTile.setY(findViewById(R.id.iv_open_tile).getY());
            trumpTile.setAllImage(expectedNextKey);
        }

        int[] location = new int[2];
        deckCountText.getLocationInWindow(location);
        for (int i = 0; i < deckTiles.size(); i++) {
            deckTiles.get(i).setX(location[0]);
            deckTiles.get(i).setY(location[1]);
        }

        for (int i = 0; i < players.size(); i++) {
            if (i == 0) {
                location[0] = columnSlots.get(0).getBounds().left;
                location[1] = columnSlots.get(0).getBounds().top;
            } else {
                players.get(i).getIconView().getLocationInWindow(location);
            }

            ArrayList<Tile> item_list = players.get(i).getItems();
            for (int j = 0; j < item_list.size(); j++) {
                item_list.get(j).setX(location[0]);
                item_list.get(j).setY(location[1]);
            }
        }

        // If the saved positions are missing or malformed, the error is printed and tiles keep the
        // default spots set above.
        try {
            setTilesToPositions(json_deTrumpTile.getJSONArray(SaveKeys.TILE_POSITIONS));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The lower-right pile is anchored to bottomThrownTileRect, while the other three follow
        // their placeholder views.
        positionCards(lowerRightTiles, bottomThrownTileRect.left, bottomThrownTileRect.top);
        findViewById(R.id.iv_lowerLeft_tile).getLocationInWindow(location);
        positionCards(lowerLeftTiles, location[0], location[1]);
        findViewById(R.id.iv_upperRight_tile).getLocationInWindow(location);
        positionCards(upperRightTiles, location[0], location[1]);
        findViewById(R.id.iv_upperLeft_tile).getLocationInWindow(location);
        positionCards(upperLeftTiles, location[0], location[1]);
    }

    /**
     * Returns all but the top tile of each corner pile to the deck and logs the state before and
     * after. It then saves and, after 3 s, hands the turn to activeSeat through sendMessage.
     */
    void fourDeckCombine() {
        final int[] tempArr = new int[2];
        deckCountText.getLocationInWindow(tempArr);

        JSONObject json_analytics = new JSONObject();
        try {
            json_analytics.put(AnalyticsEvent.Details.name(), " Do on Four Deck Combine ");
            json_analytics.put(AnalyticsEvent.DeckTile.name(), "Sizeof(" + deckTiles.size() + ")  --->  " + deckTiles);

            StringBuilder userTile = new StringBuilder();
            for (int i = 0; i < players.size(); i++) {
                userTile.append(i).append("   --->   ").append(players.get(i).getItems().toString()).append("     ,\n     ");
            }
            json_analytics.put(AnalyticsEvent.UserTile.name(), userTile.toString());

            json_analytics.put(AnalyticsEvent.TrumpTile.name(), trumpTile + "");
            String fourRect = "UpperLeft:-  " + upperLeftTiles.toString() + "     ,\n     "
                    + "UpperRight:-  " + upperRightTiles.toString() + "     ,\n     "
                    + "LowerLeft:-  " + lowerLeftTiles.toString() + "     ,\n     "
                    + "LowerRight:-  " + lowerRightTiles.toString() + "     ,\n     ";
            json_analytics.put(AnalyticsEvent.FourRect.name(), fourRect);

            Analytics.getInstance().logEvent(AnalyticsEvent.FourDeckCombine.name(), json_analytics.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every corner pile returns all tiles but its top one to the deck.
        for (int i = 0; i < upperLeftTiles.size() - 1; i++) {
            // Each tile is animated out of its pile before the piles are cut down below, so these
            // loops still read the full lists.
            Tile tile = upperLeftTiles.get(i);
            deckTiles.add(tile);
            ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
            ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
            final AnimatorSet set = new AnimatorSet();
            set.playTogether(rotate1, rotate2);
            // Start times step 100 ms per tile. For example, the fifth tile starts at 400 ms and
            // arrives at 1400 ms.
            set.setStartDelay(i * 100);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tile.setVisibility(View.GONE);
                }
            });
        }

        for (int i = 0; i < upperRightTiles.size() - 1; i++) {
            Tile tile = upperRightTiles.get(i);
            deckTiles.add(tile);
            ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
            ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
            final AnimatorSet set = new AnimatorSet();
            set.setStartDelay(i * 100);
            set.playTogether(rotate1, rotate2);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tile.setVisibility(View.GONE);
                }
            });
        }

        for (int i = 0; i < lowerLeftTiles.size() - 1; i++) {
            Tile tile = lowerLeftTiles.get(i);
            deckTiles.add(tile);
            ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
            ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
            final AnimatorSet set = new AnimatorSet();
            set.setStartDelay(i * 100);
            set.playTogether(rotate1, rotate2);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tile.setVisibility(View.GONE);
                }
            });
        }

        for (int i = 0; i < lowerRightTiles.size() - 1; i++) {
            Tile tile = lowerRightTiles.get(i);
            deckTiles.add(tile);
            ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
            ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
            final AnimatorSet set = new AnimatorSet();
            set.setStartDelay(i * 100);
            set.playTogether(rotate1, rotate2);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tile.setVisibility(View.GONE);
                }
            });
        }

        // An empty pile skipped its loop above, since size()-1 is -1, and stays empty here.
        if (upperLeftTiles.size() > 0) {
            Tile t = upperLeftTiles.get(upperLeftTiles.size() - 1);
            upperLeftTiles.clear();
            upperLeftTiles.add(t);
        }

        if (upperRightTiles.size() > 0) {
            Tile t = upperRightTiles.get(upperRightTiles.size() - 1);
            upperRightTiles.clear();
            upperRightTiles.add(t);
        }

        if (lowerLeftTiles.size() > 0) {
            Tile t = lowerLeftTiles.get(lowerLeftTiles.size() - 1);
            lowerLeftTiles.clear();
            lowerLeftTiles.add(t);
        }

        if (lowerRightTiles.size() > 0) {
            Tile t = lowerRightTiles.get(lowerRightTiles.size() - 1);
            lowerRightTiles.clear();
            lowerRightTiles.add(t);
        }

        json_analytics = new JSONObject();
        try {
            json_analytics.put(AnalyticsEvent.DeckTileNew.name(), deckTiles.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance().logEvent(AnalyticsEvent.FourDeckCombine1.name(), json_analytics.toString());

        deckCountText.setText(String.valueOf(deckTiles.size()));
        rewardHelper.clearAllLayouts();

        // The state is set before persistAndSync so the saved game records that the decks were
        // combined.
        gameState = TurnState.DECKS_COMBINED;
        persistAndSync();

        // With no handler, the turn is never handed on from here.
        if (handler != null) handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMessage(activeSeat);
            }
        }, 3000);
    }

}
