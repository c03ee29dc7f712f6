/*
 * Runs a tile-betting round around rank 7. The player picks one of three options, sets a bet from
 * the league score levels and taps the closed tile to pay the bet and draw from a shuffled deck.
 * The draw starts a chain of animator listeners in this package: the tile flips and slides to the
 * open slot, its rank decides the result, and showResult branches to a collect popup on a win or a
 * fading loss banner on a loss. Both branches end with setControlsEnabled(true), which clears the
 * selection and re-arms the controls disabled during the round.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import handler.DelayedHandler;

import com.dorlario.okey.SuperMarket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.popup.CoinsConverterDialog;
import app.popup.DialogCallback;
import league.LeagueConfig;
import league.LeagueManager;
import league.LeaguePrefs;
import notification.ToastNotifier;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;
import utility.Tile;

public class SevenUpDownFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Bet levels read from LeagueConfig in setupListeners; betIndex picks the current one, starts
     * at the first level, and changeBet keeps it between 0 and length-1.
     */
    int[] betAmounts;
    boolean isSmallScreen;
    int betIndex = 0;
    /**
     * -1 means no option is chosen, which blocks a draw. 0, 1 and 2 match the glow views in
     * setupListeners order, and TileFlipEndListener tests the drawn rank below, at or above 7 for
     * them.
     */
    int selectedOption = -1;

    /**
     * Three tappable option views; the selected one shows the glow image and the others have it
     * cleared to resource 0.
     */
    ImageView[] glowViews;
    TextView betText;
    TextView bootTextAto6;
    TextView bootText7;
    TextView bootText8tok;

    //Game Objects
    ArrayList<Tile> deckTiles;
    /**
     * deckTiles is drawn from index 0 by flipNextTile and refilled by dealTiles when empty. Each
     * drawn tile moves into openedTiles, whose views setControlsEnabled(true) hides after the
     * round.
     */
    ArrayList<Tile> openedTiles;

    // tile size
    int tileHeight;
    /**
     * Filled from getTileSize in layoutViews; dealTiles sizes its tiles separately from scale(69).
     */
    int tileWidth;

    public static Fragment newInstance() {
        instance = new SevenUpDownFragment();
        return instance;
    }

    private static SevenUpDownFragment instance = null;

    /**
     * Opens the SuperMarket activity with the outfromleft enter transition; used when the balance
     * can't cover the bet.
     */
    private void openMarket(){
        startActivity( new Intent(requireActivity(), SuperMarket.class));
        requireActivity().overridePendingTransition(R.anim.outfromleft, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler exists from onCreate until onDestroy or onDestroyView sets it back to null, so any use must allow
        // for null.
        gameHandler = new DelayedHandler(requireActivity(), "GameHandler");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gameHandler = null;
    }

    public DelayedHandler gameHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_7updown, container, false);
    }

    private long lastActionTime = 0;

    /**
     * Builds the deck: one Tile view per name taken from Tile.allTiles, each added to the frmTile
     * container. The list is then shuffled so draws from index 0 come out in random order. Called
     * after the view is created and again from onClick whenever the deck runs empty.
     */
    private void dealTiles(){
        new FrameLayout.LayoutParams(tileWidth, tileHeight);

        deckTiles.clear();

        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(Tile.allTiles));
        for(int i =0; i<arrayList.size()-1;i++) {
            Tile tile = new Tile(requireActivity());
            tile.setTileName(arrayList.get(i));
            int tileSize = ScreenUtils.scale(69);
            // Height scale(69) and width at the 50:69 ratio, so scale(69)=69 gives a 50 by 69 px
            // tile. The multiplication comes before the division so the integer ratio isn't
            // truncated to zero.
            FrameLayout.LayoutParams tileParam = new FrameLayout.LayoutParams(tileSize * 50/69, tileSize);
            ((FrameLayout) requireActivity().findViewById(R.id.frmTile)).addView(tile, tileParam);
            deckTiles.add(tile);
        }
        Collections.shuffle(deckTiles);
        Log.d("BaseFragment___", "DealTilesToUser: "+deckTiles);
    }

    /**
     * setupListeners must run first because it creates betAmounts, glowViews and the tile lists.
     * layoutViews reads betAmounts[betIndex] and dealTiles uses deckTiles, so reversing the calls
     * fails.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
        layoutViews();

        // Dealing is posted to the view's message queue so it runs after onViewCreated returns,
        // not during view creation.
        view.post(new Runnable() {
            @Override
            public void run() {

                dealTiles();
            }
        });
    }

    /**
     * Sizes and styles each widget from ScreenUtils.scale base values so proportions hold across
     * screens. It also picks language-specific banner images and writes the initial bet and payout
     * labels.
     */
    private void layoutViews(){

        TextView textView = (TextView) getActivity().findViewById(R.id.tv_title);
        textView.setText(getResources().getString(R.string.T_7UpDown));

        tileHeight = (int)getTileSize()[1];
        tileWidth = (int)getTileSize()[0];

        //view
        if(GamePreferences.getLanguage().equals("en")) {
            ((ImageView) requireActivity().findViewById(R.id.iv_youLost)).setImageResource(R.drawable.txt_you_lost);
            ((ImageView) requireActivity().findViewById(R.id.iv_view)).setImageResource(R.drawable.pc_seven_up);
        }
        else {
            ((ImageView) requireActivity().findViewById(R.id.iv_youLost)).setImageResource(R.drawable.txt_you_lost_tr);
            ((ImageView) requireActivity().findViewById(R.id.iv_view)).setImageResource(R.drawable.pc_seven_up_tr);
        }

        LinearLayout.LayoutParams listParam = (LinearLayout.LayoutParams) getView().findViewById(R.id.tv_txt_info).getLayoutParams();
        listParam.bottomMargin = ScreenUtils.scale(10);

        TextView tv_txt_info = getView().findViewById(R.id.tv_txt_info);
        tv_txt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(18));
        tv_txt_info.setTypeface(GamePreferences.fontPrimary);

        //option list
        listParam = (LinearLayout.LayoutParams) getView().findViewById(R.id.lin_items).getLayoutParams();
        listParam.rightMargin = ScreenUtils.scale(15);

        int vWidth = ScreenUtils.scale(106);
        int vHeight = vWidth;

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) getView().findViewById(R.id.frm_ato6).getLayoutParams();
        // Worked example: if scale(106) is 212, the width is 212*95/106 = 190 and the height is
        // 212.
        param.width = vWidth * 95/106;
        param.height = vHeight;
        // frm_8tok receives the same LayoutParams object as frm_ato6, so both share one size and
        // any later change to it affects both views.
        getView().findViewById(R.id.frm_8tok).setLayoutParams(param);

        vWidth = ScreenUtils.scale(106);
        vHeight = vWidth;
        param = (LinearLayout.LayoutParams) getView().findViewById(R.id.frm_7).getLayoutParams();
        param.width = vWidth * 95/106;
        param.height = vHeight;
        // Both side margins are 20/106 of the base, so with scale(106)=106 the middle option gets
        // 20 px on each side.
        param.leftMargin = param.rightMargin = vWidth * 20/106;

        TextView[] tv_txt_1 = new TextView[3] ;
        tv_txt_1[0] = getView().findViewById(R.id.tv_txt_11);
        tv_txt_1[1] = getView().findViewById(R.id.tv_txt_21);
        tv_txt_1[2] = getView().findViewById(R.id.tv_txt_31);

        TextView[] tv_txt_2 = new TextView[3] ;
        tv_txt_2[0] = getView().findViewById(R.id.tv_txt_12);
        tv_txt_2[1] = getView().findViewById(R.id.tv_txt_22);
        tv_txt_2[2] = getView().findViewById(R.id.tv_txt_32);

        TextView[] tv_txt_3 = new TextView[3] ;
        tv_txt_3[0] = getView().findViewById(R.id.tv_txt_13);
        tv_txt_3[1] = getView().findViewById(R.id.tv_txt_23);
        tv_txt_3[2] = getView().findViewById(R.id.tv_txt_33);

        // Index i picks one view from each of the three label arrays; every view in an array gets
        // the same size, margins and font.
        for (int i= 0; i<3;i++){
            TextView textView11 = tv_txt_1[i];
            FrameLayout.LayoutParams param11 = (FrameLayout.LayoutParams) textView11.getLayoutParams();
            param11.width = ScreenUtils.scale(20);
            param11.height = param11.width;
            param11.topMargin = ScreenUtils.scale(20)*8/20;
            textView11.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(11));
            textView11.setTypeface(GamePreferences.fontPrimary);

            TextView textView21 = tv_txt_2[i];
            FrameLayout.LayoutParams param21 = (FrameLayout.LayoutParams) textView21.getLayoutParams();
            param21.bottomMargin = ScreenUtils.scale(8);
            textView21.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(15));
            textView21.setTypeface(GamePreferences.fontPrimary);

            TextView textView31 = tv_txt_3[i];
            FrameLayout.LayoutParams param31 = (FrameLayout.LayoutParams) textView31.getLayoutParams();
            param31.topMargin = ScreenUtils.scale(16);
            textView31.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(11));
            textView31.setTypeface(GamePreferences.fontPrimary);
        }

        //option coin
        FrameLayout.LayoutParams coinParam = (FrameLayout.LayoutParams) getView().findViewById(R.id.lin_coin_ato6).getLayoutParams();
        coinParam.bottomMargin = ScreenUtils.scale(13);
        // One LayoutParams object is shared by all three coin rows, so they keep identical bottom
        // margins.
        getView().findViewById(R.id.lin_coin_7).setLayoutParams(coinParam);
        getView().findViewById(R.id.lin_coin_8tok).setLayoutParams(coinParam);

        vWidth = ScreenUtils.scale(12);
        vHeight = vWidth;
        param = (LinearLayout.LayoutParams)getView().findViewById(R.id.ic_coin_ato6).getLayoutParams();
        param.height = vHeight;
        param.width = vWidth;
        param.rightMargin = vWidth * 3 / 12;
        getView().findViewById(R.id.ic_coin_7).setLayoutParams(param);
        // Same sharing for the three coin icons: one square params object with a right margin of a
        // quarter of its side, e.g. 3 px when scale(12)=12.
        getView().findViewById(R.id.ic_coin_8tok).setLayoutParams(param);

        bootTextAto6 = (TextView) getView().findViewById(R.id.tv_boot_ato6);
        bootTextAto6.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(11));
        bootTextAto6.setTypeface(GamePreferences.fontSecondary);

        bootText7 = (TextView) getView().findViewById(R.id.tv_boot_7);
        bootText7.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(11));
        bootText7.setTypeface(GamePreferences.fontSecondary);

        bootText8tok = (TextView) getView().findViewById(R.id.tv_boot_8tok);
        bootText8tok.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(11));
        bootText8tok.setTypeface(GamePreferences.fontSecondary);

        // set bet
        TextView tv_txt_betValue = (TextView) getView().findViewById(R.id.tv_txt_betValue);
        param = (LinearLayout.LayoutParams) tv_txt_betValue.getLayoutParams();
        param.bottomMargin = ScreenUtils.scale(7);
        tv_txt_betValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(20));
        tv_txt_betValue.setTypeface(GamePreferences.fontPrimary);

        vHeight = ScreenUtils.scale(32);
        // 158:32 shape; with scale(32)=32 the bet frame is 158 by 32 px and its top margin is 3
        // px.
        vWidth = vHeight * 158/32;

        param = (LinearLayout.LayoutParams) getView().findViewById(R.id.frm_bet).getLayoutParams();
        param.width = vWidth;
        param.height = vHeight;
        param.topMargin = vHeight * 3/32;

        vHeight = ScreenUtils.scale(33);
        vWidth = vHeight * 30/33;
        FrameLayout.LayoutParams PIParam = (FrameLayout.LayoutParams) getView().findViewById(R.id.iv_minus).getLayoutParams();
        PIParam.width = vWidth;
        PIParam.height = vHeight;

        vHeight = ScreenUtils.scale(15);
        vWidth = vHeight;
        param = (LinearLayout.LayoutParams) getView().findViewById(R.id.iv_coin_bet).getLayoutParams();
        param.width = vWidth;
        param.height = vHeight;
        param.rightMargin = vWidth * 3/15;

        betText = (TextView) getView().findViewById(R.id.tv_bet);
        betText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(16));
        betText.setTypeface(GamePreferences.fontPrimary);

        vHeight = ScreenUtils.scale(33);
        vWidth = vHeight * 30/33;
        PIParam = (FrameLayout.LayoutParams) getView().findViewById(R.id.iv_plus).getLayoutParams();
        PIParam.width = vWidth;
        PIParam.height = vHeight;

        //tiles

        listParam = (LinearLayout.LayoutParams) getView().findViewById(R.id.lin_tiles).getLayoutParams();
        listParam.topMargin = ScreenUtils.scale(10);

        int tileHeight_ = ScreenUtils.scale(69);
        // Both tile slots get the same 50:69 size as the Tile views from dealTiles, which
        // flipNextTile and TileFlipListener move onto these slots.
        int tileWidth_ = tileHeight_ * 50/69;

        param = (LinearLayout.LayoutParams) getView().findViewById(R.id.iv_openTile).getLayoutParams();
        param.width = tileWidth_;
        param.height = tileHeight_;

        tileHeight_ = ScreenUtils.scale(69);
        tileWidth_ = tileHeight_ * 50/69;

        param = (LinearLayout.LayoutParams) getView().findViewById(R.id.iv_closeTile).getLayoutParams();
        param.width = tileWidth_;
        param.height = tileHeight_;
        param.leftMargin = tileHeight_ * 20/69;

        vHeight = ScreenUtils.scale(80);
        vWidth = vHeight * 396/80;

        FrameLayout.LayoutParams youLostParam = (FrameLayout.LayoutParams) requireActivity().findViewById(R.id.iv_youLost).getLayoutParams();
        youLostParam.width = vWidth;
        youLostParam.height = vHeight;


        listParam = (LinearLayout.LayoutParams) requireActivity().findViewById(R.id.frm_win).getLayoutParams();
        listParam.topMargin = ScreenUtils.scale(-30);

        vHeight = ScreenUtils.scale(250);
        vWidth = vHeight;

        FrameLayout.LayoutParams rayParam = (FrameLayout.LayoutParams) requireActivity().findViewById(R.id.iv_ray).getLayoutParams();
        rayParam.height = vHeight;
        rayParam.width = vWidth;

        vHeight = ScreenUtils.scale(250);
        vWidth = vHeight * 352/250;

        youLostParam = (FrameLayout.LayoutParams) requireActivity().findViewById(R.id.iv_view).getLayoutParams();
        youLostParam.width = vWidth;
        youLostParam.height = vHeight;

        //  coin
        vHeight = ScreenUtils.scale(50);
        // Width uses 258/100 of a scale(50) height: with scale(50)=50 the coin bar is 129 wide,
        // and its top margin is 50*-20/50 = -20 px.
        vWidth = vHeight * 258 / 100;

        param = (LinearLayout.LayoutParams) requireActivity().findViewById(R.id.lin_coin).getLayoutParams();
        param.width = vWidth;
        param.height = vHeight;
        param.topMargin = vHeight*-20/50;

        TextView txt = requireActivity().findViewById(R.id.tv_txt_coin);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(12));
        txt.setTypeface(GamePreferences.fontPrimary);

        vHeight = ScreenUtils.scale(15);
        vWidth = vHeight;

        param = (LinearLayout.LayoutParams) requireActivity().findViewById(R.id.iv_coin).getLayoutParams();
        param.height = vHeight;
        param.width = vWidth;
        param.rightMargin = vWidth*3/15;

        txt = requireActivity().findViewById(R.id.tv_coin);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(14));
        txt.setTypeface(GamePreferences.fontPrimary);

        // button
        TextView btnCollect1 = requireActivity().findViewById(R.id.btnCollect);

        vHeight = ScreenUtils.scale(47);
        // The collect button keeps a 122:47 shape; e.g. scale(47)=47 gives 122 by 47 px with a 10
        // px top margin.
        vWidth = vHeight*122/47;

        param = (LinearLayout.LayoutParams) btnCollect1.getLayoutParams();
        param.width = vWidth;
        param.height = vHeight;
        param.topMargin = vHeight*10/47;

        btnCollect1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(13));
        btnCollect1.setTypeface(GamePreferences.fontPrimary);

        // Payout labels show the bet times the multipliers showResult pays: 2 for option 0, 4 for
        // option 1 and 2 for option 2.
        betText.setText(FormatUtils.formatNumber(false, betAmounts[betIndex]));
        bootTextAto6.setText(FormatUtils.formatNumber(false, betAmounts[betIndex]*2));
        bootText7.setText(FormatUtils.formatNumber(false, betAmounts[betIndex]*4));
        bootText8tok.setText(FormatUtils.formatNumber(false, betAmounts[betIndex]*2));
        updateBetTexts();
    }

    /**
     * Refreshes the bet label and the three payout labels, padding each payout with a space on
     * both sides; e.g. a bet of 100 gives payouts of 200, 400 and 200 before FormatUtils
     * formatting.
     */
    private void updateBetTexts() {
        betText.setText(FormatUtils.formatNumber(false, betAmounts[betIndex]));
        bootTextAto6.setText(" " + FormatUtils.formatNumber(false, betAmounts[betIndex]*2) + " ");
        bootText7.setText(" " + FormatUtils.formatNumber(false, betAmounts[betIndex]*4) + " ");
        bootText8tok.setText(" " + FormatUtils.formatNumber(false, betAmounts[betIndex]*2) + " ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gameHandler = null;
    }

    /**
     * Returns {width, height} in px: height is scale(69) and width is 0.7235 of it, e.g. 69 gives
     * about 49.92 wide.
     */
    public float[] getTileSize(){
        float extHgt = ScreenUtils.scale(69);
        float[] temp = new float[]{0.7235f * extHgt, extHgt};
        return temp;
    }

    /**
     * Coin images reused across wins; resetCoins creates seven on first use and repositions them
     * afterwards.
     */
    ArrayList<ImageView> coinViews = new ArrayList<>();
    /**
     * Scatter offsets per coin, indexed by coin position, so there can't be more coins than the
     * seven entries. animateCoinsToUser multiplies each offset by 5 before scaling.
     */
    int[] coinOffsetX = {10, 10, 25, -10, -18, -10, 5};
    int[] coinOffsetY = {5, -5, 10, -8, 5, 12, 12};

    /**
     * Starts the win coin effect. It plays a sound and places the seven coins, visible, at the
     * screen centre, creating them in frmTile only when fewer than seven exist. Then it animates
     * them.
     */
    void resetCoins(){
        SoundManager.getInstance(requireActivity()).playSound(SoundManager.SOUND_ID_3);
        if(coinViews.size()>=7){
            for(int i =0;i<coinViews.size();i++) {
                ImageView imageView = coinViews.get(i);
                imageView.setX(ScreenSize.width / 2);
                imageView.setY(ScreenSize.height / 2);
                imageView.setVisibility(View.VISIBLE);
            }
        }
        else {
            for(int i =0;i<7;i++) {
                ImageView imageView = new ImageView(requireActivity());
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ScreenUtils.scale(30), ScreenUtils.scale(30));
                imageView.setLayoutParams(param);
                imageView.setX(ScreenSize.width / 2);
                imageView.setY(ScreenSize.height / 2);
                imageView.setImageResource(R.drawable.coin);
                ((FrameLayout) requireActivity().findViewById(R.id.frmTile)).addView(imageView);
                coinViews.add(imageView);
            }
        }

        animateCoinsToUser();
    }

    /**
     * Animates each coin outward, then toward tv_user_coin. Each coin is hidden on arrival, and
     * the coin label is refreshed after the last one lands.
     */
    void animateCoinsToUser(){
        // first half: scatter animations (reversed order), second half: flights to the coin counter
        ArrayList<AnimatorSet> animateSetList = new ArrayList<>();
        int[] loc = new int[2];
        // The target is the counter's top-left in window coordinates, used as-is for the X and Y
        // end values.
        requireActivity().findViewById(R.id.tv_user_coin).getLocationInWindow(loc);
        for(int i=0;i<coinViews.size();i++){
            ImageView imageView = coinViews.get(i);
            // A single-value ofFloat animates from the current position; coin 2 moves scale(125)
            // right and scale(50) down.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, View.X, imageView.getX() + ScreenUtils.scale(coinOffsetX[i]*5));
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, View.Y, imageView.getY() + ScreenUtils.scale(coinOffsetY[i]*5));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.setDuration(300);
            // Inserting at 0 leaves the scatter sets in reverse coin order at the front, while
            // flights are appended in coin order after them.
            animateSetList.add(0, animatorSet);

            animatorX = ObjectAnimator.ofFloat(imageView, View.X, loc[0]);
            animatorY = ObjectAnimator.ofFloat(imageView, View.Y, loc[1]);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.setDuration(700);
            animatorSet.setInterpolator(new AnticipateInterpolator(1.5f));
            // Flights start 50 ms apart, e.g. coin 6 waits 300 ms. All sets are started together
            // in the loop below, so this delay is the only stagger between flights.
            animatorSet.setStartDelay(i*50);
            animateSetList.add(animatorSet);
        }

        // With seven coins total is 14: indices 0 to 6 are scatters and 7 to 13 are flights.
        final int total = animateSetList.size();
        for(int i =0;i<animateSetList.size();i++){
            animateSetList.get(i).start();
            final int index = i;
            animateSetList.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only flight ends matter; flight index k belongs to coin k - total/2, e.g.
                    // index 9 hides coin 2.
                    if(index>=total/2){
                        coinViews.get(index - total/2).setVisibility(View.GONE);
                        // The last flight has the longest delay (300 + 700 ms), so its end is
                        // taken as all coins arriving, and the counter then shows the updated
                        // score.
                        if(index == total - 1){

                            ((TextView)requireActivity().findViewById(R.id.tv_user_coin)).setText(FormatUtils.formatNumber(false, GamePreferences.getThresholdScore()));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_plus){
            changeBet(true);
        }else
        if(view.getId() == R.id.iv_minus){
            changeBet(false);
        }
        else
        if(view.getId() == R.id.iv_closeTile){
            SoundManager.getInstance(requireActivity()).playSound(SoundManager.SOUND_ID_4);
            // A round needs a chosen option; the toast explains this and nothing is charged.
            if(selectedOption==-1){
                Toast.makeText(requireActivity(), getResources().getString(R.string.txt_selectOptionFirst), Toast.LENGTH_LONG).show();
                return;
            }
            // Redeals a fresh shuffled deck once every tile has been drawn.
            if(deckTiles.size() == 0){
                dealTiles();
            }
            // Pays the bet from the stored score only when the score covers it; e.g. a score of
            // 250 and a bet of 100 store 150, and the counter is refreshed right away.
            if(GamePreferences.getThresholdScore()>=betAmounts[betIndex]){
                GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore()-betAmounts[betIndex]);
                ((TextView)requireActivity().findViewById(R.id.tv_user_coin)).setText(FormatUtils.formatNumber(false, GamePreferences.getThresholdScore()));
                // Controls stay disabled until a win is collected or a loss banner fades; both
                // paths call setControlsEnabled(true).
                setControlsEnabled(false);
                flipNextTile();
                showLeaguePopup();
            }
            else
            {
                // Short on coins: a positive diamond count builds a conversion dialog whose close
                // callback opens the market and whose dismiss callback refreshes the diamond and
                // coin labels. A count of zero goes straight to the market.
                int availableDiamond = ScreenSize.getDiamondsForCoins(betAmounts[betIndex]);
                if(availableDiamond > 0)
                {
                    new CoinsConverterDialog(requireActivity())
                            .setDiamonds(availableDiamond)
                            .setCloseListener(new DialogCallback() {
                                @Override
                                public void onComplete() {
                                    openMarket();
                                }
                            })
                            .setDismissListener(new DialogCallback() {
                                @Override
                                public void onComplete() {
                                    ((TextView)requireActivity().findViewById(R.id.tv_user_diam)).setText(FormatUtils.formatNumber(false, GamePreferences.getLimit()));
                                    ((TextView)requireActivity().findViewById(R.id.tv_user_coin)).setText(FormatUtils.formatNumber(false, GamePreferences.getThresholdScore()));
                                }
                            });
                }
                else {
                    openMarket();
                }
            }
        }
    }

    /**
     * Shows the outcome over frm_black, which is brought to the front and faded in over 800 ms. A
     * win enables collect, fills the popup with the payout and spins the ray before
     * CollectAnimationListener takes over. A loss hands the fade to ResultRevealListener.
     */
    void showResult(boolean won){
        if(won){
            requireActivity().findViewById(R.id.btnCollect).setEnabled(true);
            View view = requireActivity().findViewById(R.id.frm_black);
            view.setVisibility(View.VISIBLE);
            // Option 1 pays 4x and options 0 and 2 pay 2x, e.g. a bet of 100 on option 1 gives
            // 400. The stake was already deducted in onClick, so this amount is added to the
            // remaining balance.
            int multiplier = selectedOption==1?4:2;
            final long score = betAmounts[betIndex]*multiplier;
            requireActivity().findViewById(R.id.lin_popup).setVisibility(View.VISIBLE);
            ((TextView)requireActivity().findViewById(R.id.tv_coin)).setText(FormatUtils.formatNumber(false, score));
            startRayAnimation();
            ObjectAnimator animator = animateAlpha(view,0, 1, 800);
            animator.addListener(new CollectAnimationListener(this, score, view));
        }
        else {
            View view = requireActivity().findViewById(R.id.frm_black);
            view.setVisibility(View.VISIBLE);
            ObjectAnimator animator = animateAlpha(view,0, 1, 800);
            animator.addListener(new ResultRevealListener(this, view));
        }
    }

    /**
     * Brings the view to the front, starts an alpha animation from m to n over duration ms and
     * returns it so callers can add listeners. Listeners added after start() still get the end
     * callback.
     */
    ObjectAnimator animateAlpha(View view,int m, int n, int duration){
        view.bringToFront();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, m, n).setDuration(duration);
        animator.start();
        return animator;
    }

    /**
     * Draws the tile at index 0 of deckTiles and places it over the closed tile slot face down. It
     * then turns the tile edge-on and back in two rotationY halves; TileFlipListener on the second
     * half reveals the face and continues the sequence.
     */
    void flipNextTile(){
        // Requires a non-empty deck; onClick redeals an empty deck before calling this.
        final Tile tile= deckTiles.get(0);
        deckTiles.remove(0);
        openedTiles.add(tile);
        int[] tileLocation = new int[2];
        getView().findViewById(R.id.iv_closeTile).getLocationInWindow(tileLocation);
        tile.bringToFront();
        tile.setX(tileLocation[0]);
        tile.setY(tileLocation[1]);
        tile.setImageResource(R.drawable.back_side);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(tile, View.ROTATION_Y, 0, 90);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(tile, View.ROTATION_Y, -90, 0);
        AnimatorSet set = new AnimatorSet();
        // First 0 to 90 degrees, then -90 to 0, so the tile is edge-on between the halves when its
        // image is swapped unseen.
        set.play(animator2).after(animator1);
        // The set's duration applies to each child, so each half takes 500 ms and the whole flip
        // takes 1000 ms.
        set.setDuration(500);
        // The listener goes on the second half alone, so its start and end mark the reveal and the
        // end of the flip.
        animator2.addListener(new TileFlipListener(this, tile, tileLocation));
        set.start();
    }

    /**
     * Spins iv_ray once every 4.5 s around its centre, forever and at even speed;
     * CollectEndListener stops it with clearAnimation.
     */
    void startRayAnimation(){
        ImageView ray = requireActivity().findViewById(R.id.iv_ray);
        RotateAnimation animator = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animator.setRepeatMode(Animation.RESTART);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setDuration(4500);
        animator.setInterpolator(new LinearInterpolator());
        ray.startAnimation(animator);
    }

    /**
     * Steps betIndex by one and refreshes the same labels as updateBetTexts. At either end the tap
     * only plays the sound, e.g. minus at index 0 changes nothing.
     */
    void changeBet(boolean isPlus){
        SoundManager.getInstance(requireActivity()).playSound(SoundManager.SOUND_ID_4);
        if((!isPlus && betIndex ==0) || (isPlus && betIndex == betAmounts.length-1))
            return;

        betIndex = isPlus?betIndex + 1: betIndex -1;
        betText.setText(FormatUtils.formatNumber(false, betAmounts[betIndex]));
        bootTextAto6.setText(" " + FormatUtils.formatNumber(false, betAmounts[betIndex]*2) + " ");
        bootText7.setText(" " + FormatUtils.formatNumber(false, betAmounts[betIndex]*4) + " ");
        bootText8tok.setText(" " + FormatUtils.formatNumber(false, betAmounts[betIndex]*2) + " ");
    }

    /**
     * Collects notification messages for one played round and passes them to ToastNotifier, even
     * when the list is empty. Each message is a prefix plus a string resource or task title.
     * League tasks are looked up by fixed index in getCurrentTasks() according to the current
     * league name.
     */
    void showLeaguePopup() {
        ArrayList<String> messages = new ArrayList<>();

        if(GamePreferences.checkGroupRank(GamePreferences.getChipBonus() + 1))
            messages.add("a-" + getResources().getString(R.string.ac_txt_10));

        if(GamePreferences.checkFlagE1(GamePreferences.getUCountSecond() + 1))
            messages.add("q-" + getResources().getString(R.string.dq_txt_5));

        // League names compare case-insensitively; be_league and cs_league advance task 6 and
        // cl_league advances task 7, by one per round, and other leagues add nothing here.
        if(LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("be_league"))
        {
            if(LeagueManager.getInstance().getCurrentTasks().get(6).addProgress(1))
                messages.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(6).getTitle());
        }
        else if(LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cl_league"))
        {
            if(LeagueManager.getInstance().getCurrentTasks().get(7).addProgress(1))
                messages.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(7).getTitle());
        }
        else if(LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cs_league"))
        {
            if(LeagueManager.getInstance().getCurrentTasks().get(6).addProgress(1))
                messages.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(6).getTitle());
        }

        new ToastNotifier(requireActivity(), null, messages);
    }

    /**
     * Reports a collected win to the league tasks: sr_league adds score to task 4, gd_league to
     * task 5 and mr_league to task 8. isAccurate, which callers pass as selectedOption, adds one
     * to task 6 or 9 when it equals 1.
     */
    void showLeagueMessages(long score, int isAccurate){
        ArrayList<String> messages = new ArrayList<>();
        if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("sr_league"))
        {
            if(LeagueManager.getInstance().getCurrentTasks().get(4).addProgress(score))
                messages.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(4).getTitle());
        }

        else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("gd_league"))
        {
            if(LeagueManager.getInstance().getCurrentTasks().get(5).addProgress(score))
                messages.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(5).getTitle());
            if(isAccurate==1){
                if(LeagueManager.getInstance().getCurrentTasks().get(6).addProgress(1))
                    messages.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(6).getTitle());
            }
        }

        else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("mr_league"))
        {
            if(LeagueManager.getInstance().getCurrentTasks().get(8).addProgress(score))
                messages.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(8).getTitle());

            if(isAccurate==1){
                if(LeagueManager.getInstance().getCurrentTasks().get(9).addProgress(1))
                    messages.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(9).getTitle());
            }
        }

        new ToastNotifier(requireActivity(), null, messages);
    }

    /**
     * Enables or disables the option, bet, close and draw controls together. Enabling also ends
     * the round: the selection returns to -1, glows are cleared and every drawn tile is hidden, so
     * callers that need selectedOption must read it first.
     */
    void setControlsEnabled(boolean flag){
        for(ImageView glow: glowViews)
            glow.setEnabled(flag);
        getView().findViewById(R.id.iv_minus).setEnabled(flag);
        getView().findViewById(R.id.iv_plus).setEnabled(flag);
        requireActivity().findViewById(R.id.iv_close).setEnabled(flag);
        getView().findViewById(R.id.iv_closeTile).setEnabled(flag);
        if(flag){
            selectedOption = -1;
            for(ImageView glow: glowViews){
                glow.setImageResource(0);
            }

            for(int i =0; i<   openedTiles.size();i++){
                openedTiles.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Initial wiring, run first from onViewCreated: loads bet levels, measures the screen ratio,
     * creates the tile lists and registers click handlers.
     */
    void setupListeners(){
        betAmounts = LeagueConfig.getInstance().getScoreLevels();
        isSmallScreen = ((float) ScreenSize.height / ScreenSize.width)<0.535;
        // Array order fixes the option numbers: ato6 is 0, 7 is 1 and 8tok is 2.
        glowViews = new ImageView[]{getView().findViewById(R.id.iv_glow_ato6),
                getView().findViewById(R.id.iv_glow_7), getView().findViewById(R.id.iv_glow_8tok)
        };
        deckTiles = new ArrayList<>();
        openedTiles = new ArrayList<>();

        getView().findViewById(R.id.iv_minus).setOnClickListener(this);
        getView().findViewById(R.id.iv_plus).setOnClickListener(this);
        getView().findViewById(R.id.iv_closeTile).setOnClickListener(this);
        requireActivity().findViewById(R.id.frm_black).setOnClickListener(this);

        for(int i = 0; i< glowViews.length; i++){
            final int index = i;
            // Choosing an option clears every glow, records the index and lights only the tapped
            // view. The choice can change freely until a draw disables the views.
            glowViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for(ImageView glow: glowViews){
                        glow.setImageResource(0);
                    }
                    selectedOption = index;
                    SoundManager.getInstance(requireActivity()).playSound(SoundManager.SOUND_ID_4);
                    glowViews[index].setImageResource(R.drawable.sup_glow);
                }
            });
        }
    }
}
