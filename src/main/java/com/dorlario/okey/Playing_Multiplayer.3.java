package com.dorlario.okey;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.grantland.widget.AutofitTextView;

import tg777.casino.R;

import utility.GamePreferences;
import utility.ScreenSize;

import wifiMultiPlayer.MultiPlayerData.Models.ProgressPieView;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;

/**
 * Multiplayer table screen. layoutViews sizes every seat, tile and header view from scaleHeight
 * and scaleWidth so that the proportions below hold on any screen.
 */
public class Playing_Multiplayer extends Activity implements View.OnClickListener, MultiPlayerModel.Listener {

    Animation dealAnimation;
    final int minPhase;
    /**
     * Read by layoutViews to pick the table height and tile offsets. Set it before layoutViews
     * runs, because changing it later does not move any view.
     */
    public boolean canDiscard;
    TextView closeTileView;
    TextView statusText;
    TextView bottomNameView;
    private MultiPlayerModel leftProfilePopup, rightProfilePopup, topProfilePopup, bottomProfilePopup;

    // Sizes and positions the table views relative to the screen size.
    private void layoutViews() {

        dealAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_tbt);

        ( (ImageView) findViewById(R.id.iv_bg)).setImageBitmap(HomeScreen.decodeSampledBitmap(getResources(), R.drawable.ac_bkg, ScreenSize.screenWidth / 2, ScreenSize.screenHeight / 2));

        LinearLayout.LayoutParams linLayoutParam;
        FrameLayout.LayoutParams framLayoutParam;
        TextView tempTextView;
        int reqW, reqH;

        // Most params below are edited in place from getLayoutParams. That only takes effect on
        // the next layout pass, since nothing here calls requestLayout on those views.
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_table).getLayoutParams();
        // The table is shorter when canDiscard is true (300 against 348 scaled). The corner tile
        // offsets further down use the same flag so that they stay on the table.
        framLayoutParam.height = scaleHeight(canDiscard?300:348);

        reqH = scaleHeight(55);
        reqW = reqH;
        // One params object is handed to three views, so they stay the same size. Any later edit
        // to it changes all three, and each parent must be a LinearLayout for the cast to hold.
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_pair).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;
        findViewById(R.id.iv_sort).setLayoutParams(linLayoutParam);
        findViewById(R.id.view_sort).setLayoutParams(linLayoutParam);

        reqH = scaleHeight(55);
        reqW = reqH;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_home).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;
        // The margin is 5/55 of the height. If scaleHeight(55) gives 110, each margin is 10.
        linLayoutParam.topMargin = linLayoutParam.bottomMargin = reqH*5/55;
        findViewById(R.id.iv_menu).setLayoutParams(linLayoutParam);
        findViewById(R.id.view_menu).setLayoutParams(linLayoutParam);

        reqH = scaleHeight(140);
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.lin_main_stand).getLayoutParams();
        linLayoutParam.height = reqH;

        reqW = scaleWidth(27);
        findViewById(R.id.lin_main_stand).setPadding(reqW, scaleHeight(13), reqW, 0);

        reqH = scaleHeight(140);
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.linCenterReck).getLayoutParams();
        linLayoutParam.height = reqH;

        reqW = scaleWidth(27);
        findViewById(R.id.linCenterReck).setPadding(reqW, scaleHeight(13), reqW, 0);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_bottom_user).getLayoutParams();
        // The bottom seat sits 148 scaled units up, clear of the rack below it.
        framLayoutParam.bottomMargin = scaleHeight(178 - 30);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_top_user).getLayoutParams();
        framLayoutParam.topMargin = scaleHeight(10);

        reqH = scaleHeight(50);
        reqW = reqH;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_profile_bottom).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        int pad= scaleHeight(4);
        findViewById(R.id.iv_profile_bottom).setPadding(pad, pad, pad, pad);

        // The top avatar shares the bottom avatar's params object, so the two always match in
        // size.
        findViewById(R.id.iv_profile_top).setLayoutParams(framLayoutParam);
        findViewById(R.id.iv_profile_top).setPadding(pad, pad, pad, pad);

        reqH = scaleHeight(47);
        reqW = reqH;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.ProgressBar_bottom).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        findViewById(R.id.ProgressBar_top).setLayoutParams(framLayoutParam);

        reqH = scaleHeight(23);
        reqW = reqH;
        tempTextView = (TextView) findViewById(R.id.tv_point_bottom);
        framLayoutParam = (FrameLayout.LayoutParams) tempTextView.getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        // The negative margin lets the point badge overhang its avatar. Java integer division
        // truncates toward zero, so a height of 46 gives 46*-3/23 = -6.
        framLayoutParam.rightMargin = reqH*-3/23;
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(11));
        tempTextView.setTypeface(GamePreferences.typeface);
        tempTextView = (TextView) findViewById(R.id.tv_point_top);
        // This shares the bottom badge's params, including the negative margin.
        tempTextView.setLayoutParams(framLayoutParam);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(11));
        tempTextView.setTypeface(GamePreferences.typeface);

        reqH = scaleHeight(28);
        // The width keeps a 67:28 ratio to the height, so 56 high gives 134 wide.
        reqW = reqH*67/28;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_name_bottom).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        // This pulls the name plate 18/28 of its height down over the avatar, so 28 high gives
        // -18.
        framLayoutParam.bottomMargin = reqH*-18/28;

        findViewById(R.id.lin_name_top).setLayoutParams(framLayoutParam);

        tempTextView = (TextView) findViewById(R.id.tv_name_bottom);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(8));
        tempTextView.setTypeface(GamePreferences.typeface);
        // Only the bottom name gets top padding, and the top name has none.
        tempTextView.setPadding(scaleWidth(5), scaleHeight(2), scaleWidth(5), 0);

        tempTextView = (TextView) findViewById(R.id.tv_name_top);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(8));
        tempTextView.setTypeface(GamePreferences.typeface);
        tempTextView.setPadding(scaleWidth(5), 0, scaleWidth(5), 0);

        reqH = scaleHeight(10);
        reqW = reqH;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin_bottom).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;
        linLayoutParam.rightMargin = reqH*3/10;
        findViewById(R.id.iv_coin_top).setLayoutParams(linLayoutParam);

        tempTextView = (TextView) findViewById(R.id.tv_usercoin_bottom);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(9));
        tempTextView.setTypeface(GamePreferences.typeface);
    
	   tempTextView = (TextView) findViewById(R.id.tv_usercoin_top);
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(9));
	   tempTextView.setTypeface(GamePreferences.typeface);
	
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_left_user).getLayoutParams();
        framLayoutParam.leftMargin = scaleWidth(30);
        framLayoutParam.bottomMargin = scaleHeight(55);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_right_user).getLayoutParams();
        framLayoutParam.rightMargin = scaleWidth(30);
        framLayoutParam.bottomMargin = scaleHeight(55);

        reqH = scaleHeight(55);
        reqW = reqH;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_profile_left).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        pad = scaleHeight(5);
        findViewById(R.id.iv_profile_left).setPadding(pad, pad, pad, pad);

        findViewById(R.id.iv_profile_right).setLayoutParams(framLayoutParam);
        findViewById(R.id.iv_profile_right).setPadding(pad, pad, pad, pad);

        reqH = scaleHeight(52);
        reqW = reqH;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.ProgressBar_left).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        findViewById(R.id.ProgressBar_right).setLayoutParams(framLayoutParam);

        reqH = scaleHeight(25);
        reqW = reqH;
        // The left and right point badges each get their own params and no negative margin, unlike
        // the bottom and top pair.
        tempTextView = (TextView) findViewById(R.id.tv_point_left);
        framLayoutParam = (FrameLayout.LayoutParams) tempTextView.getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);
        reqH = scaleHeight(25);
        reqW = reqH;
        tempTextView = (TextView) findViewById(R.id.tv_point_right);
        framLayoutParam = (FrameLayout.LayoutParams) tempTextView.getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);

        reqH = scaleHeight(33);
        reqW = reqH*79/33;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_name_left).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        // This overlaps the side name plate by 20/33 of its height, so 33 gives -20.
        framLayoutParam.bottomMargin = reqH*-20/33;

        findViewById(R.id.lin_name_right).setLayoutParams(framLayoutParam);

        tempTextView = (TextView) findViewById(R.id.tv_name_left);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(9));
        tempTextView.setTypeface(GamePreferences.typeface);
        tempTextView.setPadding(scaleWidth(5), 0, scaleWidth(5), 0);

        tempTextView = (TextView) findViewById(R.id.tv_name_right);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(9));
        tempTextView.setTypeface(GamePreferences.typeface);
        tempTextView.setPadding(scaleWidth(5), 0, scaleWidth(5), 0);

        reqH = scaleHeight(11);
        reqW = reqH;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin_left).getLayoutParams();
        linLayoutParam.height = reqH;
        linLayoutParam.width = reqW;
        linLayoutParam.rightMargin = reqH*3/11;
        findViewById(R.id.iv_coin_right).setLayoutParams(linLayoutParam);

        tempTextView = (TextView) findViewById(R.id.tv_usercoin_left);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(10));
        tempTextView.setTypeface(GamePreferences.typeface);
    
        tempTextView = (TextView) findViewById(R.id.tv_usercoin_right);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(10));
        tempTextView.setTypeface(GamePreferences.typeface);
    
    
        reqH = scaleHeight(59);
        reqW = reqH*43/59;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_tile).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        // The open tile sits left of centre and the closed tile mirrors it to the right. Both are
        // raised by 60/59 of a tile height.
        framLayoutParam.rightMargin = reqH*30/59;
        framLayoutParam.bottomMargin = reqH*60/59;

        reqH = scaleHeight(59);
        reqW = reqH*43/59;
        // Kept in a field so that other code in the class can reach the closed-tile label.
        closeTileView = (TextView) findViewById(R.id.tv_close_tile);
        framLayoutParam = (FrameLayout.LayoutParams) closeTileView.getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        framLayoutParam.leftMargin = reqH*30/59;
        framLayoutParam.bottomMargin = reqH*60/59;
        closeTileView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        closeTileView.setTypeface(GamePreferences.typeface);

        reqH = scaleHeight(75);
        reqW = reqH*59/75;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_upperLeft_tile).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        framLayoutParam.rightMargin = reqH*160/75;
        // With canDiscard the upper corner tiles rise 70/75 of their height instead of 90/75. At a
        // height of 75 that gives 70 against 90.
        framLayoutParam.bottomMargin = reqH*(canDiscard?70:90)/75;

        reqH = scaleHeight(75);
        reqW = reqH*59/75;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_lowerLeft_tile).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        framLayoutParam.rightMargin = reqH*160/75;
        // With canDiscard the lower corner tiles get no top margin instead of 20/75, which pulls
        // both pairs toward the shorter table.
        framLayoutParam.topMargin = reqH*(canDiscard?0:20)/75;

        reqH = scaleHeight(75);
        reqW = reqH*59/75;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_upperRight_tile).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        framLayoutParam.leftMargin = reqH*160/75;
        framLayoutParam.bottomMargin = reqH*(canDiscard?70:90)/75;

        reqH = scaleHeight(75);
        reqW = reqH*59/75;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_lowerRight_tile).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        framLayoutParam.leftMargin = reqH*160/75;
        framLayoutParam.topMargin = reqH*(canDiscard?0:20)/75;

        reqH = scaleHeight(59);
        // The header blocks keep a 240:59 width-to-height ratio.
        reqW = reqH*240/59;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_header_left).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;

        reqH = scaleHeight(59);
        reqW = reqH*240/59;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_header_right).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;

        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.lin_coin).getLayoutParams();
        linLayoutParam.leftMargin = scaleWidth(10);

        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.lin_pot).getLayoutParams();
        linLayoutParam.leftMargin = scaleWidth(5);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_points).getLayoutParams();
        framLayoutParam.topMargin = scaleHeight(60);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_chest).getLayoutParams();
        framLayoutParam.rightMargin = scaleWidth(10);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_buyCoin).getLayoutParams();
        framLayoutParam.rightMargin = scaleWidth(30);

        reqH = scaleHeight(33);
        reqW = reqH*93/33;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;

        reqH = scaleHeight(33);
        reqW = reqH*88/33;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_pot).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;

        reqH = scaleHeight(21);
        reqW = reqH*62/21;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_points).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;
        // Small negative margins pull the points icon left by 5/21 and down by 2/21 of its height.
        linLayoutParam.leftMargin = reqH*-5/21;
        linLayoutParam.bottomMargin = reqH*-2/21;

        reqH = scaleHeight(33);
        reqW = reqH*81/33;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_chest).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;

        reqH = scaleHeight(33);
        reqW = reqH*88/33;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_buyCoin).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;

        reqH = scaleHeight(25);
        reqW = reqH*81/25;
        tempTextView = (TextView) findViewById(R.id.tv_coin);
        // The tv_coin params object is shared with tv_pot, tv_buyCoin and tv_chest, including the
        // -5/25 top margin. Editing it resizes all four.
        linLayoutParam = (LinearLayout.LayoutParams) tempTextView.getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;
        linLayoutParam.topMargin = reqH*-5/25;
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);

        tempTextView = (TextView) findViewById(R.id.tv_pot);
        tempTextView.setLayoutParams(linLayoutParam);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);

        tempTextView = (TextView) findViewById(R.id.tv_buyCoin);
        tempTextView.setLayoutParams(linLayoutParam);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);

        // The tv_chest label is kept in bottomNameView and is disabled here.
        bottomNameView = (TextView) findViewById(R.id.tv_chest);
        bottomNameView.setLayoutParams(linLayoutParam);
        bottomNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        bottomNameView.setTypeface(GamePreferences.typeface);
        bottomNameView.setEnabled(false);

        reqH = scaleHeight(24);
        reqW = reqH*54/24;
        // These are tv_points params, fetched before the view itself is cast just below.
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.tv_points).getLayoutParams();
        linLayoutParam.height = reqH;
        linLayoutParam.width = reqW;
        tempTextView = (TextView) findViewById(R.id.tv_points);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);
        tempTextView.setPadding(0, 0, scaleHeight(5), 0);

        positionChatViews();
    
	   tempTextView = (TextView) findViewById(R.id.tv_chat_left);
	   // The side chat bubbles get extra bottom padding (20 against 8). The top and bottom bubbles
	   // take their extra padding on the left instead.
	   tempTextView.setPadding(scaleWidth(8), scaleHeight(8), scaleWidth(8),
	           scaleHeight(20));
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(13));
	   tempTextView.setTypeface(GamePreferences.typeface);
	
	   tempTextView = (TextView) findViewById(R.id.tv_chat_right);
	   tempTextView.setPadding(scaleWidth(8), scaleHeight(8), scaleWidth(8),
	           scaleHeight(20));
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(13));
	   tempTextView.setTypeface(GamePreferences.typeface);
	
	   tempTextView = (TextView) findViewById(R.id.tv_chat_bottom);
	   tempTextView.setPadding(scaleWidth(20), scaleHeight(8), scaleWidth(8),
	           scaleHeight(8));
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(13));
	   tempTextView.setTypeface(GamePreferences.typeface);
	   tempTextView = (TextView) findViewById(R.id.tv_chat_top);
	   tempTextView.setPadding(scaleWidth(20), scaleHeight(8), scaleWidth(8),
	           scaleHeight(8));
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(13));
	   tempTextView.setTypeface(GamePreferences.typeface);
	
	   reqH = scaleHeight(30);
	   reqW = reqH * 45 / 30;
	   // The chat button is made visible here whatever the layout file says.
	   findViewById(R.id.frm_chat).setVisibility(View.VISIBLE);
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_chat)
	           .getLayoutParams();
	   framLayoutParam.width = reqW;
	   framLayoutParam.height = reqH;
	   // This places the button 70/30 of its height below the top, so 30 high gives 70.
	   framLayoutParam.topMargin = reqH * 70 / 30;
	
	   reqH = scaleHeight(20);
	   reqW = reqH;
	   tempTextView = (TextView) findViewById(R.id.tv_chat);
	   framLayoutParam = (FrameLayout.LayoutParams) tempTextView
	           .getLayoutParams();
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	   // The top and left margins are minus half the badge size, so the badge's centre lands on
	   // the corner of the space it would otherwise fill. A size of 20 gives -10.
	   framLayoutParam.topMargin = framLayoutParam.leftMargin = (reqH * -10) / 20;
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(10));
	   tempTextView.setTypeface(GamePreferences.typeface);
	
	   // The tvTimer view is kept in statusText for text updates elsewhere in the class.
	   statusText = (TextView) findViewById(R.id.tvTimer);
	   framLayoutParam = (FrameLayout.LayoutParams) (statusText.getLayoutParams());
	   framLayoutParam.bottomMargin = scaleHeight(18);
	   statusText.setPadding(scaleWidth(10), 0, scaleWidth(10), 0);
	   statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
	   statusText.setTypeface(GamePreferences.typeface);
	
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(
	           R.id.frm_emoji_left).getLayoutParams();
	   reqH = scaleHeight(45);
	   // Each emoji frame keeps a 58:45 width-to-height ratio.
	   reqW = reqH * 58 / 45;
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	   framLayoutParam.leftMargin = scaleWidth(100);
	   framLayoutParam.bottomMargin = scaleHeight(55);
	   findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);
	
	   // This mirrors the left emoji frame, using a right margin of the same size.
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(
	           R.id.frm_emoji_right).getLayoutParams();
	   reqH = scaleHeight(45);
	   reqW = reqH * 58 / 45;
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	   framLayoutParam.rightMargin = scaleWidth(100);
	   framLayoutParam.bottomMargin = scaleHeight(55);
	   findViewById(R.id.frm_emoji_left).setPadding(0, 0, scaleWidth(15), 0);
	
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(
	           R.id.frm_emoji_top).getLayoutParams();
	   reqH = scaleHeight(45);
	   reqW = reqH * 58 / 45;
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	   framLayoutParam.leftMargin = scaleWidth(60);
	   framLayoutParam.topMargin = scaleHeight(10);
	   findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);
	
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(
	           R.id.frm_emoji_bottom).getLayoutParams();
	   reqH = scaleHeight(45);
	   reqW = reqH * 58 / 45;
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	   framLayoutParam.leftMargin = scaleWidth(60);
	   framLayoutParam.bottomMargin = scaleHeight(150);
	   findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);
	
	   pad = scaleHeight(3);
	   findViewById(R.id.emoji_left)
	           .setPadding(pad, pad, pad, pad);
	
	   findViewById(R.id.emoji_right)
	           .setPadding(pad, pad, pad, pad);
	
	   findViewById(R.id.emoji_top)
	           .setPadding(pad, pad, pad, pad);
	
	   findViewById(R.id.emoji_bottom)
	           .setPadding(pad, pad, pad, pad);


        // Each seat's model is built after its avatar and progress view have been sized. The int
        // passed runs 0 bottom, 1 right, 2 top, 3 left. Each call replaces the model held in its
        // field.
        bottomProfilePopup = new MultiPlayerModel(getBaseContext(), (ProgressPieView)findViewById(R.id.ProgressBar_bottom)  , 0 , findViewById(R.id.iv_profile_bottom), (ViewGroup) findViewById(R.id.frm_bottom_user));
        leftProfilePopup = new MultiPlayerModel(getBaseContext(), (ProgressPieView)findViewById(R.id.ProgressBar_left)  , 3 , findViewById(R.id.iv_profile_left), (ViewGroup) findViewById(R.id.frm_left_user));
        topProfilePopup = new MultiPlayerModel(getBaseContext(), (ProgressPieView)findViewById(R.id.ProgressBar_top)  , 2 , findViewById(R.id.iv_profile_top),(ViewGroup) findViewById(R.id.frm_top_user));
        rightProfilePopup = new MultiPlayerModel(getBaseContext(), (ProgressPieView)findViewById(R.id.ProgressBar_right),  1, findViewById(R.id.iv_profile_right), (ViewGroup) findViewById(R.id.frm_right_user));
	
	   reqH = scaleHeight(22);
	   // The notification strip keeps a 243:22 width-to-height ratio.
	   reqW = reqH * 243 / 22;
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(
	           R.id.linNotification).getLayoutParams();
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	
	   reqH = scaleHeight(13);
	   reqW = reqH;
	   linLayoutParam = (LinearLayout.LayoutParams) findViewById(
	           R.id.imgNotificationIcn).getLayoutParams();
	   linLayoutParam.width = reqW;
	   linLayoutParam.height = reqH;
	   // The icon margins are 3/13 and 5/13 of its height, so a height of 13 gives 3 and 5.
	   linLayoutParam.leftMargin = reqH * 3 / 13;
	   linLayoutParam.rightMargin = reqH * 5 / 13;
	
	   // The layout must declare tv_notification as an AutofitTextView, or this cast throws
	   // ClassCastException.
	   AutofitTextView textView = (AutofitTextView) findViewById(
	           R.id.tv_notification);
	   textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
	   textView.setTypeface(GamePreferences.typeface);
    }
}
