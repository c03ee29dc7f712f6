package com.dorlario.okey;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import game.core.model.cards.CardGroup;

import tasks.DelayedHandler;

import tg777.casino.R;

import java.util.ArrayList;
import java.util.Arrays;

import utility.BalanceView;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ItemList;
import utility.ScreenSize;
import utility.SoundManager;
import utility.Tile;

/**
 * Game table screen. Every size is derived from a design-unit value through
 * scaleDimension/scaleWidth, and the fixed ratios below keep each image's aspect when the scale
 * changes.
 */
public class Playing extends Activity implements View.OnClickListener {

    private SparseArray<BalanceView> players;

    ArrayList<String> emojiNames;
    public int tileWidth, tileHeight;

    String expectedNextKey;
    Tile trumpTile = null;
    private float touchOffset = 0.0F;
    private CountDownTimer turnTimer;
    TextView deckCountText;
    FrameLayout blindDeckFrame;

    private long lastClickTime = 0;
    long potAmount = 0L;
    DelayedHandler handler;
    private final View.OnClickListener clickListener;

    /**
     * One seat's result entry. The seat is fixed at construction, while amount and payload can be
     * set later; payload stays null unless the three-argument constructor is used.
     */
    class Bid {
        final int seat;
        long amount;
        CardGroup payload = null;

        public Bid(int pos) {
            seat = pos;
        }

        public Bid(int pos, long amount) {
            seat = pos;
            this.amount = amount;
        }

        public Bid(int pos, long amount, CardGroup payload) {
            seat = pos;
            this.amount = amount;
            this.payload = payload;
        }
    }

    /**
     * True only when the suits differ and the ranks are equal. t1's suit must be non-null because
     * equals is called on it.
     */
    private boolean hasSameRankDifferentSuit(Tile t1, Tile t2) {
        if (t1.getSuit().equals(t2.getSuit()))
            return false;

        return !t1.getSuit().equals(t2.getSuit()) && t1.getRank() == t2.getRank();
    }

    /**
     * Sizes and wires the redistribute popup. trumpTile must be set first because it is
     * dereferenced below with no null check.
     */
    private void layoutMainScreen() {
        int height, width;

        height = scaleDimension(200);
        ConstraintLayout.LayoutParams clparam;
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.con_main_rd).getLayoutParams();
        clparam.height = height;
        // Keeps the 358:200 design ratio. If scaleDimension(200) is 400, the width is 716 and the
        // top margin is 40; integer division truncates any fraction.
        clparam.width = (height * 358) / 200;
        clparam.topMargin = (height * 20) / 200;

        height = scaleDimension(20);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.tvTitle_rd).getLayoutParams();
        clparam.height = height;

        TextView txtGenera = (TextView) findViewById(R.id.tvTitle_rd);
        txtGenera.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        txtGenera.setTypeface(GamePreferences.fontPrimary);

        width = scaleDimension(116);
        LinearLayout.LayoutParams llparam;
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.con_reDistribute_rd).getLayoutParams();
        llparam.width = width;
        llparam.height = width;

        height = scaleDimension(53);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.img_inner_redistribute_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 99) / 53;

        TextView tx1 = (TextView) findViewById(R.id.txt_1_rd);
        tx1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
        tx1.setTypeface(GamePreferences.fontPrimary);

        height = scaleDimension(39);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.img_text1_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 109) / 39;

        width = scaleDimension(116);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.con_okey_refresh_rd).getLayoutParams();
        llparam.width = width;
        llparam.height = width;

        height = scaleDimension(45);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.img_tile_base_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 33) / 45;

        height = scaleDimension(56);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.imgOkeyTile_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 40) / 56;

        // Rank 13 is shown with the image of rank 1
        ImageView trumpImage = (ImageView) findViewById(R.id.imgOkeyTile_rd);
        // The built key must be present in Tile.tileKeys. Otherwise indexOf returns -1 and the
        // array lookup on the next line throws.
        int index = Arrays.asList(Tile.tileKeys).indexOf(trumpTile.getSuit() + "-" + (trumpTile.getRank() == 13 ? 1 : trumpTile.getRank()));
        trumpImage.setImageResource(Tile.tileImages[index]);

        height = scaleDimension(89);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.img_rotate_arrow_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 84) / 89;

        height = scaleDimension(140);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.view_rd).getLayoutParams();
        clparam.height = height;

        tx1 = (TextView) findViewById(R.id.txt_2_rd);
        tx1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
        tx1.setTypeface(GamePreferences.fontPrimary);

        height = scaleDimension(36);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.img_text2_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 64) / 36;

        TextView orLabel = (TextView) findViewById(R.id.txt_or_rd);
        width = scaleDimension(25);
        clparam = (ConstraintLayout.LayoutParams) orLabel.getLayoutParams();
        clparam.width = width;
        clparam.height = width;
        orLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
        orLabel.setTypeface(GamePreferences.fontPrimary);

        width = scaleDimension(40);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.iv_popup_close_rd).getLayoutParams();
        clparam.width = width;
        clparam.height = width;
        // A negative margin of 15/40 of the button size lifts the close button above the popup
        // edge. At width 40 the margin is -15.
        clparam.topMargin = (width * -15) / 40;

        height = scaleDimension(20);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.CheckBox).getLayoutParams();
        llparam.width = height;
        llparam.height = height;
        llparam.rightMargin = (height * 8) / 20;

        TextView CheckBoxLabel = (TextView) findViewById(R.id.tv_txt);
        CheckBoxLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        CheckBoxLabel.setTypeface(GamePreferences.fontPrimary);

        ((CheckBox) findViewById(R.id.CheckBox)).setChecked(false);

        ((CheckBox) findViewById(R.id.CheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SoundManager.getInstance(Playing.this).playSound(SoundManager.SOUND_ID_4);
                // A checked box means redistribution is off, so the inverse is stored. The box is
                // reset to unchecked before this listener is attached, so that reset neither plays
                // the sound nor writes the preference.
                GamePreferences.setRedistribute(!b);
            }
        });
        updateRedistributeTexts();

        startArrowRotation();
        findViewById(R.id.imgRedistribution_rd).setOnClickListener(clickListener);
        findViewById(R.id.imgTileChange_rd).setOnClickListener(clickListener);
        findViewById(R.id.iv_popup_close_rd).setOnClickListener(clickListener);
        findViewById(R.id.clp_main).setOnClickListener(clickListener);
        findViewById(R.id.linMain).bringToFront();
        // Raised after linMain, so where the two share a parent the user's tiles end up drawn
        // above it.
        findViewById(R.id.frmUserCards).bringToFront();

        // With no handler the floating tile is simply left visible. The view is checked again when
        // the task runs because it may have been cleared during the 300 ms delay.
        DelayedHandler delayedHandler = handler;
        if (delayedHandler != null) {
            delayedHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageView getTile = Playing.this.floatingTileView;
                    if (getTile != null)
                        getTile.setVisibility(View.INVISIBLE);
                }
            }, 300);
        }
    }

    /**
     * Sizes the win dialog and shows the winnings of the local player, who sits at seat 0.
     */
    private void layoutWinPopup(Dialog dialog, int seat, ArrayList<Bid> allBid) {

        int height;
        height = scaleDimension(250);
        FrameLayout.LayoutParams frmparam;
        frmparam = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_popup).getLayoutParams();
        frmparam.width = (height * 380) / 250;
        frmparam.height = height;


        LinearLayout.LayoutParams llparam;

        TextView textview = (TextView) dialog.findViewById(R.id.tv_point_title);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.topMargin = scaleDimension(9);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        textview.setTypeface(GamePreferences.fontPrimary);

        textview = (TextView) dialog.findViewById(R.id.tv_youwon);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.topMargin = scaleDimension(15);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(25));
        textview.setTypeface(GamePreferences.fontPrimary);

        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_details).getLayoutParams();
        llparam.topMargin = scaleDimension(10);

        View img = dialog.findViewById(R.id.iv_coin);
        height = scaleDimension(20);
        llparam = (LinearLayout.LayoutParams) img.getLayoutParams();
        llparam.width = (height * 20) / 20;
        llparam.height = height;
        llparam.rightMargin = (height * 5) / 20;

        textview = (TextView) dialog.findViewById(R.id.tv_woncoin);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(20));
        textview.setTypeface(GamePreferences.fontPrimary);

        // If several bids belong to seat 0, the last one sets the text. If none do, the layout's
        // text stays.
        for (int i = 0; i < allBid.size(); i++) {
            if (allBid.get(i).seat == 0)
                textview.setText("+" + FormatUtils.formatNumber(false, allBid.get(i).amount - (seat == 0 ? 200 : 0)));
        }

        height = scaleDimension(35);
        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_center).getLayoutParams();
        llparam.width = (height * 160) / 35;
        llparam.height = height;
        llparam.topMargin = (height * 15) / 35;

        img = dialog.findViewById(R.id.iv_coinimg);
        height = scaleDimension(20);
        llparam = (LinearLayout.LayoutParams) img.getLayoutParams();
        llparam.width = (height * 20) / 20;
        llparam.height = height;
        llparam.rightMargin = (height * 5) / 20;

        textview = (TextView) dialog.findViewById(R.id.tv_totalcoin);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(20));
        textview.setTypeface(GamePreferences.fontPrimary);
        textview.setText(FormatUtils.formatNumber(false, GamePreferences.getThresholdScore()));

        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_btns).getLayoutParams();
        llparam.topMargin = scaleDimension(20);

        height = scaleDimension(40);
        textview = (TextView) dialog.findViewById(R.id.tv_exit);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.width = (height * 104) / 40;
        llparam.height = height;
        llparam.rightMargin = (height * 10) / 40;
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        textview.setTypeface(GamePreferences.fontPrimary);

        height = scaleDimension(44);
        textview = (TextView) dialog.findViewById(R.id.tv_continue);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.width = (height * 114) / 44;
        llparam.height = height;

        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(11));
        textview.setTypeface(GamePreferences.fontPrimary);
    }

    /**
     * seat must be 0 to 3, because it indexes the four-colour arrays. players must also hold an
     * entry for it, since getItemLists is read even for seat 0.
     */
    private void layoutRoundOverDialog(Dialog dialog, int seat, Tile lastTile, boolean restartGame, boolean potAwarded, ArrayList<Bid> allBid) {

        int height;
        LinearLayout.LayoutParams llparam;
        height = scaleDimension(290);
        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_popup).getLayoutParams();
        llparam.width = (height * 470) / 290;
        llparam.height = height;
        // An order count of 1 selects the smaller background, the round wording, a
        // hidden-by-layout exit button and the default continue text. Any other count switches to
        // the game and new-game variants.
        if (GamePreferences.getOrderCount() == 1)
            dialog.findViewById(R.id.lin_popup).setBackgroundResource(R.drawable.popup_bkg_small_black);

        TextView textview = (TextView) dialog.findViewById(R.id.tv_title);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.topMargin = scaleDimension(8);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(20));
        textview.setTypeface(GamePreferences.fontPrimary);
        textview.setText(restartGame ? getResources().getString(R.string.pl_gameover) : getResources().getString(R.string.pl_roundover));

        height = scaleDimension(115);
        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_content).getLayoutParams();
        llparam.width = (height * 350) / 115;
        llparam.height = height;
        llparam.topMargin = (height * 20) / 115;

        height = scaleDimension(60);
        ImageView img = (ImageView) dialog.findViewById(R.id.iv_ThrownTile);
        FrameLayout.LayoutParams frmparam;
        frmparam = (FrameLayout.LayoutParams) img.getLayoutParams();
        frmparam.width = (height * 43) / 60;
        frmparam.height = height;
        // Negative margins push the thrown tile past the top-right corner of the content frame. At
        // a height of 60 they are -35 and -30.
        frmparam.topMargin = (height * -35) / 60;
        frmparam.rightMargin = (height * -30) / 60;
        img.setImageResource(lastTile.getImageResource(expectedNextKey));

        textview = (TextView) dialog.findViewById(R.id.tv_win_txt);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(20));
        textview.setTypeface(GamePreferences.fontPrimary);
        String strround = getResources().getString(R.string.pl_round);
        if (GamePreferences.getOrderCount() != 1)
            strround = getResources().getString(R.string.pl_game);
        // Seat 0 is always shown as "you", and other seats use their player label.
        textview.setText((seat == 0 ? getResources().getString(R.string.pl_you) : players.get(seat).getLabel()) + " " + getResources().getString(R.string.pl_wonthe) + " " + strround);

        frmparam = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_userdata).getLayoutParams();
        frmparam.topMargin = scaleDimension(16);

        height = scaleDimension(46);
        frmparam = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_contains).getLayoutParams();
        frmparam.width = (height * 112) / 46;
        frmparam.height = height;
        frmparam.leftMargin = (height * 50) / 46;

        dialog.findViewById(R.id.lin_contains).setPadding(scaleWidth(30), (height * 5) / 46, 0, (height * 5) / 46);
        int[] namekBkg = {R.drawable.pl_green_namebkg, R.drawable.pl_blue_namebkg, R.drawable.pl_red_namebkg, R.drawable.pl_purple_namebkg};
        (dialog.findViewById(R.id.lin_contains)).setBackgroundResource(namekBkg[seat]);

        height = scaleDimension(15);
        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_coin).getLayoutParams();
        llparam.height = height;
        llparam.width = height;
        llparam.rightMargin = (height * 5) / 15;
        // iv_pot receives the same params object as iv_coin, so the two icons share one size, and
        // changing one also changes the other.
        dialog.findViewById(R.id.iv_pot).setLayoutParams(llparam);
        textview = (TextView) dialog.findViewById(R.id.tv_usercoin);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(14));
        textview.setTypeface(GamePreferences.fontPrimary);

        // As in the win popup, the last bid matching the seat wins. With no match the text is left
        // unchanged.
        for (int i = 0; i < allBid.size(); i++) {
            if (allBid.get(i).seat == seat)
                textview.setText(FormatUtils.formatNumber(false, allBid.get(i).amount));
        }

        textview = (TextView) dialog.findViewById(R.id.tv_potvalue);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(14));
        textview.setTypeface(GamePreferences.fontPrimary);
        // The pot is shown once and then cleared. When it is not awarded, the amount carries over
        // and the text keeps its layout value.
        if (potAwarded) {
            textview.setText(FormatUtils.formatNumber(false, potAmount));
            potAmount = 0;
        }

        height = scaleDimension(75);
        img = (ImageView) dialog.findViewById(R.id.iv_profile);
        frmparam = (FrameLayout.LayoutParams) img.getLayoutParams();
        frmparam.width = height;
        frmparam.height = height;
        int padding = scaleDimension(8);
        img.setPadding(padding, padding, padding, padding);
        int[] colorImgRd = {R.drawable.sc_green_ring, R.drawable.sc_blue_ring, R.drawable.sc_red_ring, R.drawable.sc_purple_ring};
        img.setBackgroundResource(colorImgRd[seat]);
        if (seat == 0)
            loadProfileImage(img);
        else
            img.setImageResource(ScreenSize.avatarResources[(players.get(seat)).getType()]);


        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_stand).getLayoutParams();
        llparam.height = scaleDimension(120);
        dialog.findViewById(R.id.lin_stand).setPadding(scaleWidth(20), scaleDimension(12), scaleWidth(20), 0);

        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_btns).getLayoutParams();
        llparam.topMargin = scaleDimension(10);

        height = scaleDimension(45);
        textview = (TextView) dialog.findViewById(R.id.tv_exit);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.width = (height * 116) / 45;
        llparam.height = height;
        llparam.rightMargin = (height * 10) / 45;
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        textview.setTypeface(GamePreferences.fontPrimary);
        if (GamePreferences.getOrderCount() != 1)
            textview.setVisibility(View.VISIBLE);

        height = scaleDimension(45);
        textview = (TextView) dialog.findViewById(R.id.tv_continue);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.width = (height * 116) / 45;
        llparam.height = height;
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        textview.setTypeface(GamePreferences.fontPrimary);
        if (GamePreferences.getOrderCount() != 1)
            textview.setText(getResources().getString(R.string.pl_newgame));

        height = scaleDimension(48);
        // Every tile and gap slot in the stand uses this single params object, so all slots keep
        // one 35:48 size.
        LinearLayout.LayoutParams lin = new LinearLayout.LayoutParams((height * 35) / 48, height);

        ArrayList<ItemList> cardList = players.get(seat).getItemLists();
        LinearLayout lin_stand = (LinearLayout) dialog.findViewById(R.id.lin_stand_upper);
        int Ccount = 0;

        for (int i = 0; i < cardList.size(); i++) {
            ArrayList<Tile> arr = cardList.get(i).getItems();

            // Groups move to the lower row once the upper one would pass 12 slots
            if (Ccount > 12 || ((Ccount + arr.size()) + 1) > 12)
                lin_stand = (LinearLayout) dialog.findViewById(R.id.lin_stand_lower);

            // Ccount is one running total across both rows, and it is counted before the gap is
            // added.
            Ccount += arr.size();

            // Empty slot as a gap between groups
            if (lin_stand.getChildCount() > 0) {
                lin_stand.addView(new ImageView(dialog.getContext()), lin);
                Ccount++;
            }

            for (int j = 0; j < arr.size(); j++) {
                ImageView logo = new ImageView(dialog.getContext());
                logo.setImageResource(arr.get(j).getImageResource(expectedNextKey));
                lin_stand.addView(logo, lin);
            }
        }

        // Alpha is zeroed before the animation starts, so the buttons stay invisible through the 1
        // s start delay and then fade in over 500 ms.
        dialog.findViewById(R.id.lin_btns).setAlpha(0);
        ObjectAnimator a = ObjectAnimator.ofFloat(dialog.findViewById(R.id.lin_btns), View.ALPHA, 0, 1f);
        a.setDuration(500);
        a.setStartDelay(1000);
        a.start();
    }
}
