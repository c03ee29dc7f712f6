/*
 * Runs a gift shop screen: a grid lists gifts, and tapping one opens a dialog to buy it with the
 * balance from GamePreferences.getThresholdScore() or, if at least one is owned, to sell one back.
 * Every gift is identified by its grid position, which indexes the parallel arrays
 * ScreenSize.giftPrices, giftImages, giftKeys and giftPriceTexts as well as itemNames, so those
 * arrays must stay aligned and equally long. Owned counts live in GamePreferences under each gift
 * key; each buy or sell rewrites the tapped cell's text directly and then rechecks a league task
 * through refreshLeagueItems. A note dialog, a close button and immersive full-screen handling
 * complete the screen.
 */
package com.dorlario.okey;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import popup.AlertPopup;
import app.popup.CoinsConverterDialog;
import app.popup.DialogCallback;

import solvanix.RewardAdManager;

import league.LoadingDialog;
import league.LeagueManager;
import league.LeaguePrefs;

import notification.ToastNotifier;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import tg777.casino.R;

import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

//-------- Class for Gift Store Screen -----------------
//------ Gift Store Screen Layout will generate here ------

public class GiftStore extends Activity {
	/**
	 * Filled in onCreate from a string array and indexed by grid position, so it needs at least as
	 * many entries as ScreenSize.giftPrices, or getView and the dialog throw out of bounds.
	 */
	String[] itemNames;
	/**
	 * Screen height divided by width, set in layoutTopBar; getView uses it to decide whether grid
	 * cells get a top margin.
	 */
	float aspectRatio = 0;

	/**
	 * One debounce timestamp shared by grid taps, the close icon and the note icon: a tap within
	 * 700 ms of the last accepted one on any of them is ignored. Buttons inside the dialogs do not
	 * check it.
	 */
	private long lastClickTime = 0;

	/**
	 * Builds and shows the buy/sell dialog for gift index; view is the tapped grid cell, whose
	 * tv_desc is rewritten after a trade so the grid shows the new count without rebinding.
	 * isOwned switches the title, message, left button and close icon.
	 */
	private void showItemDialog(final View view, final int index, final boolean isOwned) {

		final Dialog dilaogExit = new Dialog(this, R.style.Theme_Transparent);
		dilaogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dilaogExit.setContentView(R.layout.layout_alertpopup);
		dilaogExit.setCancelable(true);

		dilaogExit.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

		// Every size comes from scaleWidth and keeps the design ratio: if scaleWidth(216) gave
		// 432, the box would be 432 * 330 / 216 = 660 px wide and 432 px high.
		int tempHeight = scaleWidth(216);
		ConstraintLayout.LayoutParams laynew = (ConstraintLayout.LayoutParams) dilaogExit.findViewById(R.id.lin_main).getLayoutParams();
		laynew.width = tempHeight * 330 / 216;
		laynew.height = tempHeight;

		TextView tv_title = (TextView) dilaogExit.findViewById(R.id.tvTitle);
		laynew = (ConstraintLayout.LayoutParams) tv_title.getLayoutParams();
		laynew.verticalBias = 0.03F;
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth( 20));
		tv_title.setTypeface(GamePreferences.fontPrimary);
		tv_title.setText(getResources().getString(isOwned ? R.string.ls_buysell : R.string.txt_Purchase));


		tempHeight = scaleWidth(88);
		TextView tv_message = (TextView) dilaogExit.findViewById(R.id.tvMessage);
		laynew = (ConstraintLayout.LayoutParams) dilaogExit.findViewById(R.id.clpContent).getLayoutParams();
		laynew.width = tempHeight * 265 / 88;
		laynew.height = tempHeight;
		laynew.verticalBias = 0.30F;
		laynew.horizontalBias = 0.494F;

		int lpad = scaleWidth(8);
		tv_message.setPadding(lpad, lpad, lpad, lpad);
		tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
		tv_message.setTypeface(GamePreferences.fontPrimary);

		tempHeight = scaleWidth(100);
		laynew = (ConstraintLayout.LayoutParams) dilaogExit.findViewById(R.id.frm_nativeAd).getLayoutParams();
		laynew.height = tempHeight;
		laynew.width = tempHeight * 340/100;
		laynew.horizontalBias = 0.496F;
		laynew.verticalBias = 0.6F;

		laynew = (ConstraintLayout.LayoutParams) dilaogExit.findViewById(R.id.lin_btns).getLayoutParams();
		laynew.verticalBias = 0.2F;

		tempHeight = scaleWidth(45);
		TextView tv_button = dilaogExit.findViewById(R.id.btnleft);
		LinearLayout.LayoutParams theParams = (LinearLayout.LayoutParams) tv_button.getLayoutParams();
		theParams.width = tempHeight * 116/45 ;
		theParams.height = tempHeight;
		tv_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
		tv_button.setTypeface(GamePreferences.fontPrimary);

		tempHeight = scaleWidth(45);
		tv_button = dilaogExit.findViewById(R.id.btnRight);
		theParams = (LinearLayout.LayoutParams) tv_button.getLayoutParams();
		theParams.width = tempHeight * 116/45 ;
		theParams.height = tempHeight;
		theParams.leftMargin = tempHeight*10/45 ;
		tv_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
		tv_button.setTypeface(GamePreferences.fontPrimary);

		int iSize = scaleWidth(40);
		laynew = (ConstraintLayout.LayoutParams) dilaogExit.findViewById(R.id.iv_popup_close).getLayoutParams();
		laynew.width = iSize;
		laynew.height = iSize;
		// A negative top margin of a quarter of the icon size lifts the close icon above the box,
		// and a bias above 1 pushes it past the right edge.
		laynew.topMargin = iSize * -10/40;
		laynew.horizontalBias = 1.05F;

		tv_message = (TextView) dilaogExit.findViewById(R.id.tvMessage);
		// In sell mode an extra TextView is created and pinned to the bottom of the content area;
		// since the dialog is rebuilt on each tap, it is added only once per dialog.
		if (isOwned) {
			laynew = (ConstraintLayout.LayoutParams) tv_message.getLayoutParams();
			laynew.verticalBias = 0.1F;
			tv_message.setText(" "+getResources().getString(R.string.ls_liketoSell) + itemNames[index] + " " + getResources().getString(R.string.ls_buyNew));

			TextView tv_de = new TextView(this);
			ConstraintLayout.LayoutParams layoutParamsn = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParamsn.bottomToBottom = 0;
			layoutParamsn.endToEnd = 0;
			layoutParamsn.startToStart = 0;

			ConstraintLayout clp_main = (ConstraintLayout) dilaogExit.findViewById(R.id.clpContent);
			clp_main.addView(tv_de, layoutParamsn);

			tv_de.setText(getResources().getString(R.string.ls_Sell_dec));
			tv_de.setTypeface(GamePreferences.fontPrimary);
			tv_de.setTextColor(getResources().getColor(R.color.Yellow_light));
			tv_de.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(10));
		}else {
			tv_message.setText(" "+getResources().getString(R.string.ls_parchase_conform) + itemNames[index] + "?");
		}
		tv_button = (TextView) dilaogExit.findViewById(R.id.btnleft);
		tv_button.setAllCaps(true);
		// When the gift is not owned the left button acts as "No" and the close icon is hidden,
		// because the left button already just dismisses.
		if (isOwned) {
			tv_button.setText(getResources().getString(R.string.txt_Sell));
			tv_button.setBackgroundResource(R.drawable.click_redbtn);
		} else {
			tv_button.setText(getResources().getString(R.string._TextNO));
			dilaogExit.findViewById(R.id.iv_popup_close).setVisibility(View.GONE);
		}
		tv_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
				if (isOwned) {
					// Selling refunds 90% of the price, truncated to a whole number: a price of
					// 1000 gives 900, a price of 15 gives 13.
					long vf = (long) (ScreenSize.giftPrices[index] * 0.9f);
					GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + vf);
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
					// The count drops by one before the cell text is rebuilt, so the text shows
					// the new count; refreshLeagueItems then rechecks the league task against the
					// new total.
					GamePreferences.setIntByKey(ScreenSize.giftKeys[index], GamePreferences.getIntByKey(ScreenSize.giftKeys[index]) - 1);
					TextView tv_desc = view.findViewById(R.id.tv_desc);
					tv_desc.setText(getResources().getString(R.string.ls_youown) + " " + GamePreferences.getIntByKey(ScreenSize.giftKeys[index]) + itemNames[index]);

					refreshLeagueItems();

					new AlertPopup(GiftStore.this, getResources().getString(R.string.txt_Congrats),
                            getResources().getString(R.string._TextCongratulationsSmall) + FormatUtils.formatNumber(false, vf) + getResources().getString(R.string._TextCoinsAddedto),
                            getResources().getString(R.string._TextOK), "",
                            1);
				}
				// Reached in both modes, so in purchase mode the left button only closes the
				// dialog.
				dilaogExit.dismiss();
			}
		});
		// The Buy button appears in both modes, so a gift that is already owned can still be
		// bought again.
		tv_button = (TextView) dilaogExit.findViewById(R.id.btnRight);
		tv_button.setText(getResources().getString(R.string.txt_Buy));
		tv_button.setAllCaps(true);
		tv_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
				// CLICK_SOUND
				if (ScreenSize.giftPrices[index] <= GamePreferences.getThresholdScore()) {
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
					// The count rises and the cell text updates at once, while the league check
					// waits until the congratulation popup is dismissed; the price is taken off
					// the balance after the popup is built.
					GamePreferences.setIntByKey(ScreenSize.giftKeys[index], GamePreferences.getIntByKey(ScreenSize.giftKeys[index]) + 1);
					TextView tv_desc = view.findViewById(R.id.tv_desc);
					tv_desc.setText(getResources().getString(R.string.ls_youown) + " " + GamePreferences.getIntByKey(ScreenSize.giftKeys[index]) + itemNames[index]);
					AlertPopup ap = new AlertPopup(GiftStore.this, "" + getResources().getString(R.string.txt_Congrats),
                            getResources().getString(R.string.ls_parchase_congrats) + itemNames[index],
                            getResources().getString(R.string._TextOK), "",
                            1);
					ap.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							refreshLeagueItems();
						}
					});
					GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() - ScreenSize.giftPrices[index]);

				}else {

					// When the balance is too low, ScreenSize.getRequiredDiamonds decides the
					// route: a positive result opens the converter dialog with that amount, and
					// closing it opens the SuperMarket coin store; zero or less goes straight to
					// the coin store.
					int val = ScreenSize.getRequiredDiamonds(ScreenSize.giftPrices[index]);
					if (val > 0) {
						new CoinsConverterDialog(GiftStore.this).setDiamonds(val).setCloseListener(new DialogCallback() {
							@Override
							public void onComplete() {

								startActivity(new Intent(GiftStore.this, SuperMarket.class)
										.putExtra("IsCoinsStore", true));
								overridePendingTransition(R.anim.outfromleft, 0);
							}
						});
					}else
					{
						startActivity(new Intent(GiftStore.this, SuperMarket.class)
								.putExtra("IsCoinsStore", true));
						overridePendingTransition(R.anim.outfromleft, 0);
					}
				}

				// The item dialog closes whichever branch ran, including while the converter
				// dialog or the store opens.
				dilaogExit.dismiss();
			}
		});
		dilaogExit.findViewById(R.id.iv_popup_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLICK_SOUND
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
				dilaogExit.dismiss();
			}
		});
		// Skips showing if the activity is finishing. While the window is not focusable, show()
		// does not take focus, so the activity's immersive system UI flags can be copied onto the
		// dialog's decor view before the flag is cleared and the dialog can take input.
		if (!GiftStore.this.isFinishing() && !dilaogExit.isShowing()) {
			Window window1 = dilaogExit.getWindow();
			window1.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dilaogExit.show();
			dilaogExit.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							GiftStore.this.getWindow().getDecorView().getSystemUiVisibility());
			window1.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			overridePendingTransition(R.anim.outfromleft,0);
		}
	}

	/**
	 * Shows a static note dialog; unlike the item dialog its sizes come mostly from
	 * ScreenUtils.scaledHeight, and its six gs text lines all get the same size, font and padding.
	 */
	void showNoteDialog() {
		final Dialog dilaogExit = new Dialog(GiftStore.this, R.style.Theme_Transparent);
		dilaogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dilaogExit.setContentView(R.layout.layout_note);
		dilaogExit.setCancelable(true);

		dilaogExit.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

		int tempHeight = ScreenUtils.scaledHeight(325);
		int lpad;
		FrameLayout.LayoutParams laynew = (FrameLayout.LayoutParams) dilaogExit.findViewById(R.id.frmmain).getLayoutParams();
		// Frame keeps a 496:325 ratio: for a height of 325 px it is 496 px wide.
		laynew.width = tempHeight * 496/325;
		laynew.height = tempHeight;

		TextView tv_title = (TextView) dilaogExit.findViewById(R.id.tvTitle);
		laynew = (FrameLayout.LayoutParams) tv_title.getLayoutParams();
		laynew.topMargin = scaleWidth(10);

		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaledHeight(25));
		tv_title.setTypeface(GamePreferences.fontPrimary);

		lpad = ScreenUtils.scaledWidth(30);
		dilaogExit.findViewById(R.id.lin_tvs).setPadding(lpad, 0, lpad, 0);


		TextView tv_message = (TextView) dilaogExit.findViewById(R.id.tvMessage);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_message.getLayoutParams();
		layoutParams.bottomMargin = ScreenUtils.scaledHeight(5);
		tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaledHeight(18));
		tv_message.setTypeface(GamePreferences.fontPrimary);


		TextView[] tvs = new TextView[6];
		tvs[0] = (TextView) dilaogExit.findViewById(R.id.gs1);
		tvs[1] = (TextView) dilaogExit.findViewById(R.id.gs2);
		tvs[2] = (TextView) dilaogExit.findViewById(R.id.gs3);
		tvs[3] = (TextView) dilaogExit.findViewById(R.id.gs4);
		tvs[4] = (TextView) dilaogExit.findViewById(R.id.gs5);
		tvs[5] = (TextView) dilaogExit.findViewById(R.id.gs6);

		// The bound of 6 matches the length of the tvs array filled above.
		for (int i = 0; i < 6; i++) {
			tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,  ScreenUtils.scaledHeight(15));
			tvs[i].setTypeface(GamePreferences.fontPrimary);
			tvs[i].setPadding(0, scaleWidth(2), 0, scaleWidth(2));
		}

		tempHeight = ScreenUtils.scaledHeight(30);
		TextView tv_button = dilaogExit.findViewById(R.id.tv_ok);
		FrameLayout.LayoutParams theParams = (FrameLayout.LayoutParams) tv_button.getLayoutParams();
		theParams.width = tempHeight * 78/30 ;
		theParams.height = tempHeight;
		theParams.bottomMargin = tempHeight * 28/30;
		tv_button.setTextSize(TypedValue.COMPLEX_UNIT_PX,  ScreenUtils.scaledHeight(15));
		tv_button.setTypeface(GamePreferences.fontPrimary);
		tv_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
				dilaogExit.cancel();
			}
		});
		// Same focus trick as the item dialog, so the note dialog shows without bringing back the
		// system bars.
		if (!GiftStore.this.isFinishing() && !dilaogExit.isShowing()) {
			Window window = dilaogExit.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dilaogExit.show();
			dilaogExit.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							GiftStore.this.getWindow().getDecorView().getSystemUiVisibility());
			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	/**
	 * Works out aspectRatio from ScreenSize and sizes the top bar, title and the two corner icons;
	 * for a 720 by 1280 screen the ratio is 0.5625.
	 */
	void layoutTopBar() {
		aspectRatio = (float) ScreenSize.screenHeight / ScreenSize.screenWidth;
		int iSize ;
		iSize = scaleWidth(100);
		LinearLayout.LayoutParams theParams = (LinearLayout.LayoutParams) findViewById(R.id.fr_top).getLayoutParams();
		theParams.height = iSize;

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_shop).getLayoutParams();
		layoutParams.topMargin = scaleWidth(8);
		((TextView) findViewById(R.id.iv_shop)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
		((TextView) findViewById(R.id.iv_shop)).setTypeface(GamePreferences.fontPrimary);



		// Close and note icons are square, with margins of 5/45 and 10/45 of their side: a 90 px
		// icon gets 10 px at the top and 20 px at the side.
		int s = scaleWidth(45);
		layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_close).getLayoutParams();
		layoutParams.width = s;
		layoutParams.height = s ;
		layoutParams.topMargin = s * 5/45 ;
		layoutParams.rightMargin = s * 10 / 45;

		s = scaleWidth(45);
		layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_note).getLayoutParams();
		layoutParams.width = s;
		layoutParams.height = s;
		layoutParams.topMargin = s * 5/45;
		layoutParams.leftMargin = s * 10 / 45;
	}

	/**
	 * Scales a design size by screen height over ScreenUtils.getBaseHeight(), multiplying before
	 * dividing so little is lost to integer truncation: a height of 720 over a base of 360 turns
	 * 45 into 90.
	 */
	int scaleWidth(int orgWith) {
		return ScreenSize.screenHeight * orgWith / ScreenUtils.getBaseHeight();
	}

	/**
	 * Scales by screen width over a fixed base of 640: with a width of 1280, 4 becomes 8. In this
	 * class it is used only for the description padding in grid cells.
	 */
	int scaleHeight(int orgHeight) {
		return ScreenSize.screenWidth * orgHeight / 640;
	}

	/**
	 * Pairs a gift's price with its image resource; the adapter reads only the image and takes the
	 * price text from ScreenSize.giftPriceTexts.
	 */
	private class GiftItem {

		long value;
		int imageRes;

		public GiftItem(long value, int imageRes) {
			this.value = value;
			this.imageRes = imageRes;
		}

		public int getImageRes() {
			return imageRes;
		}
	}
	/**
	 * Caches a grid cell's child views and is stored as the cell's tag, so recycled cells skip
	 * findViewById.
	 */
	private class ViewHolder{

		ImageView icon;
		TextView price;
		AutofitTextView desc;

	}
	/**
	 * Backs the gift grid; each position is used both as an index into items and as the index into
	 * the ScreenSize gift arrays and itemNames, and getItemId returns the position itself.
	 */
	private class GiftAdapter extends BaseAdapter {
		ArrayList<GiftItem> items;

		GiftAdapter(ArrayList<GiftItem> items) {
			super();
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// Only a newly inflated cell is sized and styled; a recycled cell keeps the layout
			// params and fonts already set on it.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_gift, viewGroup, false);
				holder = new ViewHolder();

				holder.icon = view.findViewById(R.id.iv_icon);
				holder.desc = view.findViewById(R.id.tv_desc);
				holder.price = view.findViewById(R.id.tv_price);



				int tempHeight = scaleWidth(125);
				LinearLayout.LayoutParams laynew = (LinearLayout.LayoutParams) view.findViewById(R.id.lin_main).getLayoutParams();
				laynew.width = tempHeight * 113/125;
				laynew.height = tempHeight ;
				// On screens with a ratio under 0.51 (720 by 1600 gives 0.45) cells get no top
				// margin; otherwise the margin is 10/125 of the cell height.
				laynew.topMargin = aspectRatio < 0.51 ? 0 : tempHeight * 10/125;

				tempHeight = scaleWidth(15);
				laynew = (LinearLayout.LayoutParams) view.findViewById(R.id.iv_coin).getLayoutParams();
				laynew.width = tempHeight ;
				laynew.height = tempHeight;
				laynew.rightMargin = tempHeight * 3/15;

				holder.price.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(14));
				holder.price.setTypeface(GamePreferences.fontPrimary);

				tempHeight = scaleWidth(55);
				laynew = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
				laynew.width = tempHeight * 95/ 55;
				laynew.height = tempHeight;

				holder.desc.setPadding(scaleHeight(4), 0, scaleHeight(4), 0);
				// Caps the autofit text at scaleWidth(12) pixels (unit 0 is pixels); the text can
				// shrink below that to fit.
				holder.desc.getAutofitHelper().setMaxTextSize(0, scaleWidth( 12));
				holder.desc.setTypeface(GamePreferences.fontSecondary);

				view.setTag(holder);
			} else {
				// Recycled cell: reuse its holder and rebind the data below
				holder = (ViewHolder) view.getTag();
			}

			// Runs for new and recycled cells alike, so the price, image and owned count always
			// match the current position.
			holder.price.setText(ScreenSize.giftPriceTexts[i]);

			holder.icon.setImageResource(items.get(i).getImageRes());
			holder.desc.setText(getResources().getString(R.string.ls_youown) + " " + GamePreferences.getIntByKey(ScreenSize.giftKeys[i])+itemNames[i]);
			return view;
		}
	}

	/**
	 * Picks the league task to check from the current league: index 9 for the CL league, 10 for MR
	 * and 8 for CS, each tested against ScreenSize.getTotalGifts(). A completed task's title is
	 * added with an "l-" prefix, and ToastNotifier is created even when the list is empty or the
	 * league matches none of the three.
	 */
	void refreshLeagueItems() {

		ArrayList<String> al = new ArrayList<>();
		if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase(LoadingDialog.getInstance().CL_LEAGUE_KEY)) {
			if (LeagueManager.getInstance().getCurrentTasks().get(9).isCompleted(ScreenSize.getTotalGifts())) {
				al.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(9).getTitle());
			}
		} else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase(LoadingDialog.getInstance().MR_LEAGUE_KEY)) {
			if (LeagueManager.getInstance().getCurrentTasks().get(10).isCompleted(ScreenSize.getTotalGifts())) {
				al.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(10).getTitle());
			}
		} else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase(LoadingDialog.getInstance().CS_LEAGUE_KEY)) {
			if (LeagueManager.getInstance().getCurrentTasks().get(8).isCompleted(ScreenSize.getTotalGifts())) {
				al.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(8).getTitle());
			}
		}
		new ToastNotifier(this, null, al);

	}


	/**
	 * The theme style must be applied before super.onCreate, and only on API 26. itemNames has to
	 * be loaded before the adapter binds any cell, and one grid item is built per entry in
	 * ScreenSize.giftPrices.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//------Code for transparent status bar-----
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
			this.getTheme().applyStyle(R.style.Transparen11, true);
		super.onCreate(savedInstanceState);
		//--- Layout Binding ---
		setContentView(R.layout.activity_gift_store);
		itemNames = getResources().getStringArray(R.array.itemsGiftname);
		ArrayList<GiftItem> items = new ArrayList<>();
		for (int i = 0; i < ScreenSize.giftPrices.length; i++) {
			items.add(new GiftItem(ScreenSize.giftPrices[i], ScreenSize.giftImages[i]));
		}
		GiftAdapter giftAdapter = new GiftAdapter(items);
		((GridView) findViewById(R.id.grid_gift)).setAdapter(giftAdapter);

		((GridView) findViewById(R.id.grid_gift)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 700){
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);

				// A gift counts as owned when its stored count is above zero, which selects sell
				// mode in the dialog.
				showItemDialog(view, i, GamePreferences.getIntByKey(ScreenSize.giftKeys[i]) > 0);
			}
		});
		// ---- Layour Top Bar ----
		layoutTopBar();

		hideSystemUi();

		findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 700){
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				// CLICK_SOUND
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
				// Flags the home screen to show an ad when it resumes, then finishes with a
				// slide-out animation.
				HomeScreen.showAdOnResume = true;
				finish();
				overridePendingTransition(0, R.anim.intoright);
			}
		});
		findViewById(R.id.iv_note).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 700){
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
				showNoteDialog();

			}
		});
		// Starts loading a rewarded interstitial ad only if one is not already loaded.
		if (!RewardAdManager.getInstance().isRewardedInterstitialLoaded()) {
			RewardAdManager.getInstance().loadRewardedInterstitialAd(this);
		}
	}



	// Below block of code is used to set the language according to selected
	// language from setting for this activity

	@Override
	protected void onResume() {
		// Reapplies the saved language each time the screen returns and registers this activity as
		// ScreenSize.currentActivity.
		super.onResume();
		FormatUtils.setLanguage(this, GamePreferences.getLanguage());
		ScreenSize.currentActivity = this;

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Enters sticky immersive mode on API 19 and later and installs a listener that restores it
	 * whenever the fullscreen flag is cleared. On API 28 and later the window is also kept out of
	 * the display cutout area.
	 */
	public void hideSystemUi() {
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			final View mContentView = getWindow().getDecorView();
			mContentView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
								mContentView.setSystemUiVisibility(
										View.SYSTEM_UI_FLAG_FULLSCREEN
												| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
												| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
												| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
												| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
												| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
								if (Build.VERSION.SDK_INT >= 28) {
									getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
								}
							}
						}
					});
		}
		if (Build.VERSION.SDK_INT >= 28) {
			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int sdk = Build.VERSION.SDK_INT;
		// Regaining focus, for example after a dialog closes, reapplies the immersive flags
		// because the system may have shown the bars again.
		if (sdk >= Build.VERSION_CODES.KITKAT && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			if (Build.VERSION.SDK_INT >= 28) {
				getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			}
		}
	}

	/**
	 * Left empty so the back key does nothing; the close icon is the only way off this screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
