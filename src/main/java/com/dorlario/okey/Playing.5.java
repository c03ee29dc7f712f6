package com.dorlario.okey;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import game.TurnState;
import me.grantland.widget.AutofitTextView;

import tg777.casino.R;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.Tile;

public class Playing extends Activity implements View.OnClickListener {


	final View.OnTouchListener blindDeckTouchListener;

	final View.OnTouchListener lowerLeftTouchListener;
	/**
	 * False until the player has drawn this turn. setTilesEnabled(false) sets it to true, and it
	 * stops the draw listeners from being attached again.
	 */
	public boolean canDiscard = false;
	public int gameState = 0;
	private int tileBackgroundRes;
	public boolean busy = false;
	FrameLayout blindDeckFrame;
	Rect bounds;
	ArrayList<Tile> lowerLeftTiles;

	TextView chestText, deckCountText;
	AnimatorSet animator;
	Animation animation;
	Animation fadeInAnimation;


	/**
	 * Each axis scales from 0.95 to 1.05 over 1000 ms. REVERSE then brings it back, so one full
	 * pulse takes 2 s. The animation repeats forever, so the set is kept in the animator field,
	 * which is the only way to stop it later.
	 */
	private void startPulseAnimation() {
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(blindDeckFrame, View.SCALE_X, 0.95f, 1.05f).setDuration(1000);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(blindDeckFrame, View.SCALE_Y, 0.95f, 1.05f).setDuration(1000);
		scaleX.setRepeatCount(ObjectAnimator.INFINITE);
		scaleY.setRepeatCount(ObjectAnimator.INFINITE);
		scaleX.setRepeatMode(ObjectAnimator.REVERSE);
		scaleY.setRepeatMode(ObjectAnimator.REVERSE);

		animator = new AnimatorSet();
		animator.playTogether(scaleX, scaleY);
		animator.start();
	}


	// Scales the table, player, tile and header views to the screen size.
	private void applyLayout() {

		// Sizes are computed as ratios of one scaled base value, so each view keeps its aspect
		// ratio. For example, if scaleDimension(59) is 118, then 118 * 43 / 59 gives a width of
		// 86. The integer division truncates, so odd bases can lose a pixel.
		animation = AnimationUtils.loadAnimation(this, R.anim.anim_tbt);
		ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
		// The background is requested at half the screen width and height rather than full size.
		iv_bg.setImageBitmap(HomeScreen.decodeSampledBitmap(getResources(), R.drawable.ac_bkg, ScreenSize.width / 2, ScreenSize.height / 2));

		FrameLayout.LayoutParams prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_table).getLayoutParams();
		// The busy flag shrinks the table from 348 to 300 scaled units. It also changes the
		// margins of the four side tiles further down. Both sets of values must change together.
		prms.height = scaleDimension(busy ? 300 : 348);

		int maxDimen = scaleDimension(55);
		LinearLayout.LayoutParams prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_pair).getLayoutParams();
		prms1.width = maxDimen;
		prms1.height = maxDimen;

		// The same LayoutParams object is handed to several views. Changing prms1 afterwards
		// resizes iv_pair, iv_sort and view_sort together.
		findViewById(R.id.iv_sort).setLayoutParams(prms1);
		findViewById(R.id.view_sort).setLayoutParams(prms1);

		maxDimen = scaleDimension(55);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_home).getLayoutParams();
		prms1.width = prms1.height = maxDimen;
		// The vertical margins scale with the icon: 5/55 of its size. For example, a 110 px icon
		// gets 10 px margins.
		prms1.topMargin = prms1.bottomMargin = maxDimen * 5 / 55;

		findViewById(R.id.iv_menu).setLayoutParams(prms1);
		findViewById(R.id.view_menu).setLayoutParams(prms1);

		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.lin_main_stand).getLayoutParams();
		prms1.height = scaleDimension(140);

		int padding = scaleDimension(27);
		int firstPadding = scaleDimension(13);
		findViewById(R.id.lin_main_stand).setPadding(padding, firstPadding, padding, 0);

		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.linCenterReck).getLayoutParams();
		prms1.height = scaleDimension((140));

		padding = scaleDimension(27);
		firstPadding = scaleDimension(13);
		findViewById(R.id.linCenterReck).setPadding(padding, firstPadding, padding, 0);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_bottom_user).getLayoutParams();
		prms.bottomMargin = scaleDimension(148);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_top_user).getLayoutParams();
		prms.topMargin = scaleDimension((10));

		maxDimen = scaleDimension(50);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_profile_bottom).getLayoutParams();
		prms.width = maxDimen;
		prms.height = maxDimen;
		maxDimen = scaleDimension(4);
		findViewById(R.id.iv_profile_bottom).setPadding(maxDimen, maxDimen, maxDimen, maxDimen);

		// The top profile reuses the bottom profile's params object, so the two always share size.
		// The padding must still be set on each view separately.
		findViewById(R.id.iv_profile_top).setLayoutParams(prms);
		findViewById(R.id.iv_profile_top).setPadding(maxDimen, maxDimen, maxDimen, maxDimen);

		maxDimen = scaleDimension(23);
		TextView tv_point = findViewById(R.id.tv_point_bottom);
		prms = (FrameLayout.LayoutParams) tv_point.getLayoutParams();
		prms.width = prms.height = maxDimen;
		// The negative right margin, -3/23 of the badge size, pushes the point badge past its
		// parent's edge so it overlaps the avatar.
		prms.rightMargin = maxDimen * -3 / 23;

		tv_point.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(11));
		tv_point.setTypeface(GamePreferences.typeface);

		tv_point = findViewById(R.id.tv_point_top);
		tv_point.setLayoutParams(prms);
		tv_point.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(11));
		tv_point.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(28);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_name_bottom).getLayoutParams();
		prms.width = maxDimen * 67 / 28;
		prms.height = maxDimen;
		// The negative bottom margin, -18/28 of the height, lets the name plate overlap the
		// profile image beneath it.
		prms.bottomMargin = maxDimen * -18 / 28;
		findViewById(R.id.lin_name_top).setLayoutParams(prms);

		TextView tv = (TextView) findViewById(R.id.tv_name_bottom);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(8));
		tv.setTypeface(GamePreferences.typeface);
		// Only the bottom name gets this padding. The top name shares the container params but not
		// the text padding.
		tv.setPadding(scaleWidth(5), scaleDimension(2), scaleWidth(5), 0);

		tv = (TextView) findViewById(R.id.tv_name_top);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(8));
		tv.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(10);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin_bottom).getLayoutParams();
		prms1.width = prms1.height = maxDimen;
		prms1.rightMargin = maxDimen * 3 / 10;

		findViewById(R.id.iv_coin_top).setLayoutParams(prms1);

		tv = (TextView) findViewById(R.id.tv_usercoin_bottom);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
		tv.setTypeface(GamePreferences.typeface);

		tv = (TextView) findViewById(R.id.tv_usercoin_top);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
		tv.setTypeface(GamePreferences.typeface);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_left_user).getLayoutParams();
		prms.leftMargin = scaleWidth(30);
		prms.bottomMargin = scaleDimension(55);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_right_user).getLayoutParams();
		prms.rightMargin = scaleWidth(30);
		prms.bottomMargin = scaleDimension(55);

		maxDimen = scaleDimension(55);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_profile_left).getLayoutParams();
		prms.width = prms.height = maxDimen;

		maxDimen = scaleDimension(5);
		findViewById(R.id.iv_profile_left).setPadding(maxDimen, maxDimen, maxDimen, maxDimen);
		findViewById(R.id.iv_profile_right).setLayoutParams(prms);
		findViewById(R.id.iv_profile_right).setPadding(maxDimen, maxDimen, maxDimen, maxDimen);

		maxDimen = scaleDimension(25);
		tv_point = (TextView) findViewById(R.id.tv_point_left);
		prms = (FrameLayout.LayoutParams) tv_point.getLayoutParams();
		prms.width = prms.height = maxDimen;
		tv_point.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv_point.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(25);
		tv = (TextView) findViewById(R.id.tv_point_right);
		prms = (FrameLayout.LayoutParams) tv.getLayoutParams();
		prms.width = prms.height = maxDimen;
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(33);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_name_left).getLayoutParams();
		prms.width = maxDimen * 79 / 33;
		prms.height = maxDimen;
		prms.bottomMargin = maxDimen * -20 / 33;

		findViewById(R.id.lin_name_right).setLayoutParams(prms);

		tv = (TextView) findViewById(R.id.tv_name_left);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
		tv.setTypeface(GamePreferences.typeface);

		tv = (TextView) findViewById(R.id.tv_name_right);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
		tv.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(11);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin_left).getLayoutParams();
		prms1.height = prms1.width = maxDimen;
		prms1.rightMargin = maxDimen * 3 / 11;

		findViewById(R.id.iv_coin_right).setLayoutParams(prms1);

		tv = (TextView) findViewById(R.id.tv_usercoin_left);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(10));
		tv.setTypeface(GamePreferences.typeface);

		tv = (TextView) findViewById(R.id.tv_usercoin_right);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(10));
		tv.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(59);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_tile).getLayoutParams();
		prms.width = maxDimen * 43 / 59;
		prms.height = maxDimen;
		prms.rightMargin = maxDimen * 30 / 59;
		prms.bottomMargin = maxDimen * 60 / 59;

		maxDimen = scaleDimension(59);
		blindDeckFrame = findViewById(R.id.frm_luckyTile);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_luckyTile).getLayoutParams();
		prms.height = maxDimen;
		prms.width = maxDimen * 43 / 59;
		prms.leftMargin = maxDimen * 90 / 59;
		prms.bottomMargin = maxDimen * 60 / 59;

		int height = scaleDimension(26);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.txt_lucky_tile).getLayoutParams();
		prms.height = height;
		prms.width = height * 39 / 26;
		prms.topMargin = height * -8 / 26;

		((ImageView) findViewById(R.id.txt_lucky_tile)).setImageResource(GamePreferences.getLanguage().equals("en") ? R.drawable.img_lucky_tile_eng : R.drawable.img_lucky_tile_tr);


		maxDimen = scaleDimension(59);

		deckCountText = findViewById(R.id.tv_close_tile);
		prms = (FrameLayout.LayoutParams) deckCountText.getLayoutParams();
		prms.width = maxDimen * 43 / 59;
		prms.height = maxDimen;
		prms.leftMargin = maxDimen * 30 / 59;
		prms.bottomMargin = maxDimen * 60 / 59;

		deckCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		deckCountText.setTypeface(GamePreferences.typeface);


		maxDimen = scaleDimension(75);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_upperLeft_tile).getLayoutParams();
		prms.width = maxDimen * 59 / 75;
		prms.height = maxDimen;
		prms.rightMargin = maxDimen * 160 / 75;
		// When busy, the upper side tiles sit lower (70 instead of 90) and the lower ones lose
		// their top offset (0 instead of 20). This matches the shorter table.
		prms.bottomMargin = maxDimen * (busy ? 70 : 90) / 75;
		maxDimen = scaleDimension(75);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_lowerLeft_tile).getLayoutParams();
		prms.width = maxDimen * 59 / 75;
		prms.height = maxDimen;
		prms.rightMargin = maxDimen * 160 / 75;
		prms.topMargin = maxDimen * (busy ? 0 : 20) / 75;

		maxDimen = scaleDimension(75);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_upperRight_tile).getLayoutParams();
		prms.width = maxDimen * 59 / 75;
		prms.height = maxDimen;
		prms.leftMargin = maxDimen * 160 / 75;
		prms.bottomMargin = maxDimen * (busy ? 70 : 90) / 75;
		maxDimen = scaleDimension(75);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_lowerRight_tile).getLayoutParams();
		prms.width = maxDimen * 59 / 75;
		prms.height = maxDimen;
		prms.leftMargin = maxDimen * 160 / 75;
		prms.topMargin = maxDimen * (busy ? 0 : 20) / 75;

		maxDimen = scaleDimension(59);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_header_left).getLayoutParams();
		prms.width = maxDimen * 240 / 59;
		prms.height = maxDimen;

		maxDimen = scaleDimension(59);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_header_right).getLayoutParams();
		prms.width = maxDimen * 240 / 59;
		prms.height = maxDimen;

		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.lin_coin).getLayoutParams();
		prms1.leftMargin = scaleWidth(10);

		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.lin_pot).getLayoutParams();
		prms1.leftMargin = scaleWidth(5);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_points).getLayoutParams();
		prms.topMargin = scaleDimension(60);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_chest).getLayoutParams();
		prms.rightMargin = scaleWidth(10);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_buyCoin).getLayoutParams();
		prms.rightMargin = scaleWidth(30);

		maxDimen = scaleDimension(33);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin).getLayoutParams();
		prms1.width = maxDimen * 93 / 33;
		prms1.height = maxDimen;

		maxDimen = scaleDimension(33);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_pot).getLayoutParams();
		prms1.width = maxDimen * 88 / 33;
		prms1.height = maxDimen;

		maxDimen = scaleDimension(21);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_points).getLayoutParams();
		prms1.width = maxDimen * 62 / 21;
		prms1.height = maxDimen;
		prms1.leftMargin = maxDimen * -5 / 21;
		prms1.bottomMargin = maxDimen * -2 / 21;

		maxDimen = scaleDimension(33);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_chest).getLayoutParams();
		prms1.width = maxDimen * 81 / 33;
		prms1.height = maxDimen;

		maxDimen = scaleDimension(33);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_buyCoin).getLayoutParams();
		prms1.width = maxDimen * 88 / 33;
		prms1.height = maxDimen;

		maxDimen = scaleDimension(25);
		tv = (TextView) findViewById(R.id.tv_coin);
		prms1 = (LinearLayout.LayoutParams) tv.getLayoutParams();
		prms1.width = maxDimen * 81 / 25;
		prms1.height = maxDimen;
		prms1.topMargin = maxDimen * -5 / 25;

		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv.setTypeface(GamePreferences.typeface);

		tv = (TextView) findViewById(R.id.tv_pot);
		// tv_coin, tv_pot, tv_buyCoin and tv_chest all share one params object. A size change made
		// through any of them applies to all four.
		tv.setLayoutParams(prms1);

		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv.setTypeface(GamePreferences.typeface);

		tv = (TextView) findViewById(R.id.tv_buyCoin);
		tv.setLayoutParams(prms1);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv.setTypeface(GamePreferences.typeface);

		tv.setSelected(true);

		chestText = findViewById(R.id.tv_chest);
		chestText.setLayoutParams(prms1);
		chestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		chestText.setTypeface(GamePreferences.typeface);
		// The chest text starts disabled. It is only enabled from elsewhere.
		chestText.setEnabled(false);

		maxDimen = scaleDimension(24);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.tv_points).getLayoutParams();
		prms1.height = maxDimen;
		prms1.width = maxDimen * 54 / 24;

		tv = (TextView) findViewById(R.id.tv_points);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv.setTypeface(GamePreferences.typeface);
		tv.setPadding(0, 0, scaleDimension(5), 0);

		height = scaleDimension(22);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
		prms.height = height;
		prms.width = height * 243 / 22;

		height = scaleDimension(13);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.imgNotificationIcn).getLayoutParams();
		prms1.width = prms1.height = height;
		prms1.leftMargin = height * 3 / 13;
		prms1.rightMargin = height * 5 / 13;

		AutofitTextView ate = (AutofitTextView) findViewById(R.id.tv_notification);
		ate.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		ate.setTypeface(GamePreferences.typeface);
	}


	/**
	 * Two tiles are adjacent only when they share a suit and their ranks differ by exactly one, in
	 * either order. For example, 5 and 6 match, 6 and 5 match, 5 and 7 do not, and equal ranks do
	 * not. There is no wrap-around from the highest rank back to 1.
	 */
	private boolean isAdjacentSameSuit(Tile tile1, Tile tile2) {
		if (tile1.getSuit().equals(tile2.getSuit())) {
			return tile2.getRank() == tile1.getRank() + 1
					|| tile2.getRank() == tile1.getRank() - 1;
		}
		return false;
	}

	/**
	 * Counts the tiles that have the target's rank but not its suit, and returns true only when
	 * every tile in the list qualifies. An empty list returns true, because 0 equals 0. Suits are
	 * compared only against the target, not between the tiles in the list.
	 */
	private boolean allSameRankDifferentSuit(ArrayList<Tile> checkRankTiles, Tile target) {
		int temRank = 0;
		for (int i = 0; i < checkRankTiles.size(); i++) {
			if (!checkRankTiles.get(i).getSuit().equals(target.getSuit()) && checkRankTiles.get(i).getRank() == target.getRank()) {
				temRank = temRank + 1;
			}
		}
		return temRank == checkRankTiles.size();
	}

	/**
	 * Switches the player's input between the draw step and the discard step. With myTurn true,
	 * the draw sources get touch listeners, but only while canDiscard is false, so a player who
	 * has already drawn cannot draw again. With myTurn false, drawing is closed and the turn moves
	 * to discarding.
	 */
	final void setTilesEnabled(boolean myTurn) {
		if (myTurn) {
			// The vibration only runs when auto play is on. Manual play gets no buzz here.
			if (GamePreferences.isAutoPlay()) {
				Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vib.vibrate(200);
			}
			if (!canDiscard) {
				deckCountText.setOnTouchListener(blindDeckTouchListener);
				// The lower-left pile only becomes touchable when it holds at least one tile. An
				// empty pile keeps whatever listener it had before.
				if (lowerLeftTiles.size() > 0) {
					findViewById(R.id.iv_lowerLeft_tile).setOnTouchListener(lowerLeftTouchListener);
				}
			}
		} else {
			// The DISCARD state is stored and synced before canDiscard is set. Anything
			// persistAndSync reads from canDiscard therefore still sees the old value.
			gameState = TurnState.DISCARD;
			persistAndSync();
			canDiscard = true;
			// Passing null removes the touch listeners from both draw sources, so a further touch
			// cannot draw a second tile.
			deckCountText.setOnTouchListener(null);
			findViewById(R.id.iv_lowerLeft_tile).setOnTouchListener(null);
			findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
			// The tag mirrors the background resource just set. The current background can then be
			// read back from the view, since a Drawable cannot be compared to a resource id. Keep
			// each setTag paired with its setBackgroundResource.
			findViewById(R.id.iv_lowerLeft_tile).setTag(R.drawable.pl_tile_bkg);
			findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(tileBackgroundRes);
			findViewById(R.id.iv_lowerRight_tile).setTag(tileBackgroundRes);


		}
	}


}
