package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Vibrator;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import state.TurnState;
import core.game.cards.model.CardGroup;
import app.chat.kind.CircularIndex;
import org.json.JSONArray;
import org.json.JSONException;
import java.util.ArrayList;

import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.Tile;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;

public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener  {

    private TextView continueButton;

    private ArrayList<Tile> deck;

    private ArrayList<Tile> discardPile;

    String indicatorCode;

    private SparseArray<BalanceView> playerHands;

    int[] cardTargetPos;
    int[] openTileLocation;
    int[] tilePos;

    Tile selectedTile;
    Tile lastTile;

    TextView tileRowBottom;

    long pot;

    public int turnState;
    public boolean isMyTurn;

    Tile selectedTile2;

    private int greenTileBg;

    private float cardScale;

    final View.OnTouchListener deckTouchListener;
    final View.OnTouchListener meldTouchListener;

    /**
     * This holds a seat with an optional amount and meld group. group stays null unless the
     * three-argument constructor is used.
     */
    class DelayedAction {
        CardGroup group = null;
        int seat;
        long amount;

        public DelayedAction(int seat) {
            this.seat = seat;
        }

        public DelayedAction(int seat, long amount) {
            this.seat = seat;
            this.amount = amount;
        }

        public DelayedAction(int seat, long amount, CardGroup group) {
            this.seat = seat;
            this.amount = amount;
            this.group = group;
        }
    }

    private void flipIndicator() {

        int i2;
        // This takes the first deck tile whose code is not "jr-20" and removes it from the deck.
        // If none is found, selectedTile2 keeps whatever it held before.
        for (i2 = 0; i2 < deck.size(); i2++) {
            if (!deck.get(i2).getCode().equals("jr-20")) {
                selectedTile2 = deck.get(i2);
                deck.remove(i2);
                break;
            }
        }
        selectedTile2.showBack();
        selectedTile2.setVisibility(View.VISIBLE);

        ObjectAnimator scaleDown12 = ObjectAnimator.ofFloat(selectedTile2, "x", new float[]{cardTargetPos[0], openTileLocation[0]});
        ObjectAnimator scaleDown13 = ObjectAnimator.ofFloat(selectedTile2, "y", new float[]{cardTargetPos[1], openTileLocation[1]});
        AnimatorSet scaleDown11 = new AnimatorSet();
        scaleDown11.playTogether(new Animator[]{scaleDown12, scaleDown13});
        scaleDown11.setDuration(500).start();

        final Tile card = selectedTile2;
        // The front is swapped in at 90 degrees, where the tile is edge-on, so the change of face
        // is hidden. The two 250 ms halves match the 500 ms slide.
        ObjectAnimator animation0 = ObjectAnimator.ofFloat(selectedTile2, "rotationY", new float[]{0.0f, 90.0f});
        animation0.setDuration(250).start();
        animation0.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                card.showFront();
                ObjectAnimator animation10 = ObjectAnimator.ofFloat(card, "rotationY", new float[]{-90.0f, 0.0f});
                animation10.setDuration(250);
                animation10.start();
            }
        });
        // The indicator code is the picked tile's suit with its rank plus one, wrapping 13 to 1.
        // For example, suit s and rank 7 give "s-8", and rank 13 gives "s-1".
        indicatorCode = selectedTile2.getSuit() + "-" + (selectedTile2.getRank() == 13 ? 1 : selectedTile2.getRank() + 1);
        // This runs over the deck after the indicator was removed, so the indicator itself is
        // never rewritten. Each "jr-20" tile takes the indicator suit and next rank, and each tile
        // matching indicatorCode becomes suit "jr" with rank 20. Because of the else-if, a tile
        // changed in one branch is not tested against the other in the same pass.
        for (i2 = 0; i2 < deck.size(); i2++) {
            Tile tile = deck.get(i2);
            if (tile.getCode().equals("jr-20")) {
                tile.setSuit(selectedTile2.getSuit());
                tile.setRank(selectedTile2.getRank() == 13 ? 1 : selectedTile2.getRank() + 1);
            } else if (tile.getCode().equals(indicatorCode)) {
                tile.setRank(20);
                tile.setSuit("jr");
            }
        }
    }

    private void animateTileToDiscard() {

        ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(selectedTile, "x", new float[]{cardTargetPos[0]});
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(selectedTile, "y", new float[]{cardTargetPos[1]});
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDown1, scaleDown2);
        scaleDown.setDuration(100);
        scaleDown.start();
        scaleDown.addListener(new AnimatorListenerAdapter() {
            // selectedTile and lastTile are read when the animation ends, not when it starts. If
            // lastTile is null or differs from selectedTile, only lastTile is hidden and the moved
            // tile stays visible. If they are the same tile, that tile is hidden.
            public void onAnimationEnd(Animator animation) {
                if (lastTile == null || lastTile != selectedTile) {
                    ImageView imageView = lastTile;
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                selectedTile.setVisibility(View.GONE);
            }
        });
    }

    private void moveTileTo(final Tile tile, final BoundsItem dimens) {
        ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(tile, "x", new float[]{dimens.getBounds().left});
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(tile, "y", new float[]{dimens.getBounds().top});
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDown1, scaleDown2);
        scaleDown.setDuration(100);
        scaleDown.start();
    }

    private void slideMovingTile(int[] position, int ms) {
        // The target is offset by scaleWidth(7) and scaleHeight(8) from the given position.
        ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(selectedTile, "x", new float[]{(float) (position[0] + scaleWidth(7))});
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(selectedTile, "y", new float[]{(float) (position[1] + scaleHeight(8))});
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDown1, scaleDown2);
        scaleDown.setDuration((long) ms);
        scaleDown.start();
    }


    private void setTouchEnabled(boolean can) {

        if (can) {

            // The 200 ms vibration fires only when auto-play is set and touch is being enabled.
            if (GamePreferences.isAutoPlay()) {
                Vibrator vb = (Vibrator) Playing_Multiplayer.this.getSystemService(VIBRATOR_SERVICE);
                vb.vibrate(200);
            }

            // Listeners are attached only while isMyTurn is false. The discard-pile listener also
            // needs a non-empty pile.
            if (!isMyTurn) {
                tileRowBottom.setOnTouchListener(deckTouchListener);

                if (discardPile.size() > 0)
                    findViewById(R.id.iv_lowerLeft_tile).setOnTouchListener(meldTouchListener);
            }
        } else {
            // Disabling touch sets WAITING and isMyTurn = true, removes both touch listeners, and
            // resets the two lower tile backgrounds together with their tags.
            turnState = TurnState.WAITING;
            isMyTurn = true;
            tileRowBottom.setOnTouchListener(null);
            findViewById(R.id.iv_lowerLeft_tile).setOnTouchListener(null);
            findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
            findViewById(R.id.iv_lowerLeft_tile).setTag(R.drawable.pl_tile_bkg);
            findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(greenTileBg);
            findViewById(R.id.iv_lowerRight_tile).setTag(greenTileBg);
        }
    }

    private void setupRoundOverDialog(Dialog dialog, int winSeat, String thrownTileCode, boolean eog, boolean separatePot, ArrayList<Playing_Multiplayer.DelayedAction> winners, JSONArray results) {

        int i2;

        // Every size is derived from scaleHeight so the proportions hold on any screen. For
        // example, a 290 height gives a width of 290*470/290 = 470 before scaling.
        int w = scaleHeight(290);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_popup).getLayoutParams();
        layoutParams.width = w * 470 / 290;
        layoutParams.height = w;
        if (ScreenSize.gameMode == 1) {
            dialog.findViewById(R.id.lin_popup).setBackgroundResource(R.drawable.popup_bkg_small_black);
        }

        TextView textView = (TextView) dialog.findViewById(R.id.tv_title);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = scaleHeight(8);
        textView.setTextSize(0, (float) scaleHeight(20));
        textView.setTypeface(GamePreferences.fontPrimary);
        textView.setText(getResources().getString(eog ? R.string.pl_gameover : R.string.pl_roundover));

        int width = scaleHeight(115);
        layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_content).getLayoutParams();
        layoutParams.width = width * 350 / 115;
        layoutParams.height = width;
        layoutParams.topMargin = width * 20 / 115;

        int tileWidth = scaleHeight(60);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_ThrownTile);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        frameParams.width = tileWidth * 43 / 60;
        frameParams.height = tileWidth;
        frameParams.topMargin = tileWidth * -35 / 60;
        frameParams.rightMargin = tileWidth * -30 / 60;
        imageView.setImageResource(getTileResId(thrownTileCode));

        textView = (TextView) dialog.findViewById(R.id.tv_win_txt);
        textView.setTextSize(0, (float) scaleHeight(20));
        textView.setTypeface(GamePreferences.fontPrimary);

        String round = getResources().getString(R.string.pl_round);
        // In game mode 1 the text says "round", unless the game has ended.
        String game = ScreenSize.gameMode == 1 && !eog ? round : getResources().getString(R.string.pl_game);

        // Seat 0 is shown as the local "you" string. Other seats use that seat's label from
        // playerHands.
        textView.setText(((winSeat == 0 ? getResources().getString(R.string.pl_you) : playerHands.get(winSeat).getLabel()) + " ") + getResources().getString(R.string.pl_wonthe) + " " + game);
        ((FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_userdata).getLayoutParams()).topMargin = scaleHeight(16);

        width = scaleHeight(46);
        frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_contains).getLayoutParams();
        frameParams.width = width * 112 / 46;
        frameParams.height = width;
        frameParams.leftMargin = width * 50 / 46;
        dialog.findViewById(R.id.lin_contains).setPadding(scaleWidth(30), width * 5 / 46, 0, width * 5 / 46);
        // Indexing by winSeat means winSeat must be 0 to 3. The same order (green, purple, red,
        // blue) is used for the profile ring below.
        dialog.findViewById(R.id.lin_contains).setBackgroundResource(new int[]{R.drawable.pl_green_namebkg, R.drawable.pl_purple_namebkg, R.drawable.pl_red_namebkg, R.drawable.pl_blue_namebkg}[winSeat]);

        width = scaleHeight(15);
        layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_coin).getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        layoutParams.rightMargin = (width * 5) / 15;
        // iv_pot receives the same LayoutParams instance as iv_coin, so later changes to one also
        // change the other.
        dialog.findViewById(R.id.iv_pot).setLayoutParams(layoutParams);


        textView = (TextView) dialog.findViewById(R.id.tv_usercoin);
        textView.setTextSize(0, (float) scaleHeight(12));
        textView.setTypeface(GamePreferences.fontPrimary);

        if (isFinishing())
            return;

        // With no player list, the method stops here, so the amounts, profile, buttons and tile
        // rows are left unset.
        if (Multiplayer.players == null || Multiplayer.players.size() == 0) {
            return;
        }

        i2 = 0;
        while (i2 < winners.size()) {
            if (winners.get(i2).seat == winSeat) {
                // A winner whose player type is "machine" shows "-" instead of an amount. If
                // several entries match winSeat, the last one decides the text.
                if (Multiplayer.players != null && Multiplayer.players.get(CircularIndex.next(winSeat)).getType().equals("machine")) {
                    //machine
                    textView.setText("-");
                } else {
                    textView.setText(FormatUtils.formatNumber(false, winners.get(i2).amount));
                }
            }
            i2++;
        }
        textView = (TextView) dialog.findViewById(R.id.tv_potvalue);
        textView.setTextSize(0, (float) scaleHeight(12));
        textView.setTypeface(GamePreferences.fontPrimary);
        if (separatePot) {

            if (Multiplayer.players != null && Multiplayer.players.get(CircularIndex.next(winSeat)).getType().equals("machine")) {
                //machine
                textView.setText("-");
            } else {
                textView.setText(FormatUtils.formatNumber(false, pot));
            }
            // The pot is cleared once it has been shown, so a separate pot is reported only once.
            pot = 0;
        }

        w = scaleHeight(75);
        ImageView iv_Profile = (ImageView) dialog.findViewById(R.id.iv_profile);
        frameParams = (FrameLayout.LayoutParams) iv_Profile.getLayoutParams();
        frameParams.width = w;
        frameParams.height = w;

        int iv_profile_padding = scaleHeight(8);
        iv_Profile.setPadding(iv_profile_padding, iv_profile_padding, iv_profile_padding, iv_profile_padding);

        iv_Profile.setBackgroundResource(new int[]{R.drawable.sc_green_ring, R.drawable.sc_purple_ring, R.drawable.sc_red_ring, R.drawable.sc_blue_ring}[winSeat]);


        // This is checked again before Glide is called, because the activity may have started
        // finishing during the setup above.
        if (isFinishing())
            return;

        Glide.with(this)
                .load(Base64.decode(Multiplayer.players.get(CircularIndex.next(winSeat)).getImageData(), 0))
                .diskCacheStrategy(com.bumptech.glide.load.n.j_2.b)
                .skipMemoryCache(true)
                .placeholder(R.drawable.default_img)
                .into(iv_Profile);


        w = scaleHeight(120);
        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_stand).getLayoutParams()).height = w;
        int lin_stand_padding = scaleWidth(20);
        dialog.findViewById(R.id.lin_stand).setPadding(lin_stand_padding, scaleHeight(12), lin_stand_padding, 0);
        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_btns).getLayoutParams()).topMargin = scaleHeight(10);

        w = scaleHeight(45);
        textView = (TextView) dialog.findViewById(R.id.tv_exit);
        layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = (w * 116) / 45;
        layoutParams.height = w;
        layoutParams.rightMargin = (w * 10) / 45;
        textView.setTextSize(0, (float) scaleHeight(13));
        textView.setTypeface(GamePreferences.fontPrimary);
        if (eog) {
            textView.setVisibility(View.VISIBLE);
        }

        w = scaleHeight(45);
        textView = (TextView) dialog.findViewById(R.id.tv_point_sc);
        layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = (w * 116) / 45;
        layoutParams.height = w;
        layoutParams.rightMargin = (w * 10) / 45;
        textView.setTextSize(0, (float) scaleHeight(13));
        textView.setTypeface(GamePreferences.fontPrimary);
        if (ScreenSize.gameMode == 1) {
            textView.setVisibility(View.VISIBLE);
        }

        w = scaleHeight(45);
        continueButton = (TextView) dialog.findViewById(R.id.tv_continue);
        layoutParams = (LinearLayout.LayoutParams) continueButton.getLayoutParams();
        layoutParams.width = (w * 116) / 45;
        layoutParams.height = w;
        continueButton.setTextSize(0, (float) scaleHeight(11));
        continueButton.setTypeface(GamePreferences.fontPrimary);
        // Outside game mode 1, continue is relabelled as a new game.
        if (ScreenSize.gameMode != 1) {
            continueButton.setText(getResources().getString(R.string.pl_newgame));
        }

        // Lay out the winning groups, moving to the lower row once the upper one holds 12 tiles
        int i4 = scaleHeight(48);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((i4 * 35) / 48, i4);
        LinearLayout dstLayout = (LinearLayout) dialog.findViewById(R.id.lin_stand_upper);
        int x_1 = 0;
        for (i2 = 0; i2 < results.length(); i2++) {
            try {
                JSONArray array = results.getJSONArray(i2);
                // The switch happens when a group plus one spacer would exceed 12 slots, and it
                // never switches back. With groups of 4, 4 and 4, the upper row reaches 4, then
                // 4+1+4=9. The third group would need 14, so it goes to the lower row.
                if (x_1 > 12 || (array.length() + x_1) + 1 > 12) {
                    dstLayout = (LinearLayout) dialog.findViewById(R.id.lin_stand_lower);
                }
                x_1 += array.length();
                // A blank spacer is added only before a group that is not first in its row, and it
                // counts as one slot.
                if (dstLayout.getChildCount() > 0) {
                    dstLayout.addView(new ImageView(dialog.getContext()), params);
                    x_1++;
                }
                for (int j = 0; j < array.length(); j++) {
                    String key = array.getString(j);
                    ImageView im = new ImageView(dialog.getContext());
                    im.setImageResource(getTileResId(key));
                    dstLayout.addView(im, params);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The buttons start transparent and fade in over 500 ms after a one-second delay.
        dialog.findViewById(R.id.lin_btns).setAlpha(0.0f);
        long j2 = 500;
        ObjectAnimator anim = ObjectAnimator.ofFloat(dialog.findViewById(R.id.lin_btns), "alpha", new float[]{0.0f, 1.0f});
        anim.setDuration(j2);
        anim.setStartDelay(1000);
        anim.start();

    }
}
