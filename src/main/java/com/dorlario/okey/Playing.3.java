package com.dorlario.okey;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ironsource.mediationsdk.IronSource;

import app.ads.IronSourceAds;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.chat.AutoBotChat;
import effects.cards.group.core.CardGroup;
import gamestate.TurnState;
import solvanix.NativeAdCallback;
import solvanix.RewardAdManager;
import messaging.DelayedHandler;
import popup.AlertPopup;
import app.popup.CoinsConverterDialog;
import app.popup.DialogCallback;
import tg777.casino.R;
import utility.BalanceView;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.MeldSolver;
import utility.ScreenSize;
import utility.SoundManager;
import utility.Tile;
import utility.TurnIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Playing extends Activity implements View.OnClickListener
{
	private TurnIndicator board;
	private CountDownTimer turnTimer;
	private RecyclerView emojiList;
	private SparseArray<BalanceView> players;
	private NativeAd nativeAd;
	boolean fastMode;
	private boolean chatMuted;
	private int tileBackgroundRes;
	int passCount;
	final int playerCount;
	private boolean extraTilesAllowed;
	AlertPopup adLoader;
	Integer[] dealValues;
	Integer[] chestLevels;
	FrameLayout blindDeckFrame;
	ArrayList<Tile> deckTiles;
	public static DelayedHandler messageHandler;
	public int activeSeat;

	AnimatorSet animator;

	ArrayList<Tile> lowerLeftTiles;
	private ArrayList<Tile> lowerRightTiles;
	private ArrayList<Tile> upperRightTiles;
	Tile trumpTile = null;
	public String logTag;

	// Chest timer durations in seconds
	Integer[] payoutPoints = { 120, 240, 480, 900 };
	int roundNumber = 0;
	private float dragOffsetY = 0;
	private float dragOffsetX = 0;
	int discardMode = 1;
	public int gameState = 0;
	String[] tutorialTexts;
	Animation fadeAnimation;
	private boolean isPaused = false;

	private float dragScale = 0;
	private MeldSolver meldChecker;
	private long lastClickTime = 0;
	DelayedHandler handler;
	Rect bounds;
	long potAmount = 0;
	public boolean canDiscard = false;
	int tutorialStep;
	public boolean actionPending = false;
	AutoBotChat chatBubbleController;
	boolean clpVisible = false;
	String expectedNextKey;
	public static boolean pendingRefresh;

	/**
	 * One payout entry: the seat paid, the coin amount, and an optional confetti group.
	 */
	class Bid
	{
		CardGroup payload = null;
		final int seat;
		long amount;

		public Bid(int seat)
		{
			this.seat = seat;
		}

		public Bid(int seat, long amount)
		{
			this.seat = seat;
			this.amount = amount;
		}

		public Bid(int seat, long amount, CardGroup payload)
		{
			this.seat = seat;
			this.amount = amount;
			this.payload = payload;
		}
	}

	private void showTutorial()
	{
		findViewById(R.id.frm_tutorial).setVisibility(View.VISIBLE);

		tutorialTexts = getResources().getStringArray(R.array.PlayingTutorialArray);

		((TextView) findViewById(R.id.tv_pot)).setText(FormatUtils.formatNumber(false, (long) (ScreenSize.unit * 4l * 0.1f)));
		((TextView) findViewById(R.id.tv_coin)).setText(FormatUtils.formatNumber(false, (long) (ScreenSize.unit * 4l - ScreenSize.unit * 4l * 0.1f)));

		findViewById(R.id.HandIcon).getLayoutParams().width = (int) scaleWidth(55);
		findViewById(R.id.HandIcon).getLayoutParams().height = (int) scaleDimension(40);

		findViewById(R.id.HandIcon).setVisibility(View.GONE);

		((TextView) findViewById(R.id.tv_tutorial)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
		((TextView) findViewById(R.id.tv_tutorial)).setTypeface(GamePreferences.fontPrimary);
		((TextView) findViewById(R.id.tv_tutorial)).setPadding((int) scaleWidth(5), (int) scaleDimension(5), (int) scaleWidth(5), (int) scaleDimension(5));

		FrameLayout.LayoutParams frm_t_details = (FrameLayout.LayoutParams) findViewById(R.id.frm_t_details).getLayoutParams();
		// Sizes scale from a 404-unit design height with a 250:120 aspect. A screen height of 808
		// gives 240 x 500.
		frm_t_details.height = (120 * ScreenSize.height) / 404;
		frm_t_details.width = (frm_t_details.height * 250) / 120;

		LinearLayout.LayoutParams btn_next = (LinearLayout.LayoutParams) findViewById(R.id.btn_next).getLayoutParams();
		// At a height of 404 the button is 36 tall and 96 wide, with a top margin of 5.
		btn_next.height = (ScreenSize.height * 36) / 404;
		btn_next.width = (btn_next.height * 96) / 36;
		btn_next.topMargin = (btn_next.height * 5) / 36;

		FrameLayout.LayoutParams iv_sort_temp = (FrameLayout.LayoutParams) findViewById(R.id.iv_sort_temp).getLayoutParams();
		iv_sort_temp.width = iv_sort_temp.height = (int) scaleDimension(55);

		((TextView) findViewById(R.id.btn_next)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		((TextView) findViewById(R.id.btn_next)).setTypeface(GamePreferences.fontPrimary);

		FrameLayout.LayoutParams btn_skip = (FrameLayout.LayoutParams) findViewById(R.id.btn_skip).getLayoutParams();
		btn_skip.height = (int) scaleDimension(37);
		btn_skip.width = (btn_skip.height * 99) / 37;
		// Top, right and bottom margins are each 10/37 of the button height.
		btn_skip.setMargins(0, (btn_skip.height * 10) / 37, (btn_skip.height * 10) / 37, (btn_skip.height * 10) / 37);
		((TextView) findViewById(R.id.btn_skip)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(18));
		((TextView) findViewById(R.id.btn_skip)).setTypeface(GamePreferences.fontPrimary);

		findViewById(R.id.tutorial).setOnClickListener(this);

		findViewById(R.id.iv_sort_temp).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				findViewById(R.id.iv_sort).performClick();
			}
		});

		findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				resetTable();
				// Skipping leaves the game only before tutorial step 5.
				if (tutorialStep < 5)
					leaveGame();
			}
		});

		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SoundManager.getInstance(Playing.this.getApplicationContext()).playSound(SoundManager.CLICK);
				advanceTutorial();
			}
		});

		// Posted so the first step runs after the layout pass has sized the views.
		findViewById(R.id.frm_parentHome).post(new Runnable()
		{
			@Override
			public void run()
			{
				advanceTutorial();
			}
		});
	}

	private void hideMenu()
	{
		if (findViewById(R.id.lin_menu).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.lin_menu).startAnimation(fadeAnimation);
			// fadeAnimation is shared with hideClpMain, and each call replaces its listener, so
			// whichever listener was set last handles onAnimationEnd.
			fadeAnimation.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					findViewById(R.id.lin_menu).setVisibility(View.GONE);
					refreshNativeAd();
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	private void initMessageHandler()
	{
		messageHandler = new DelayedHandler(this,"playingNewHandler")
		{
			@Override
			public void handleMessage(final Message msg)
			{
				int what = msg.what;
				if (what == 14)
				{
					// msg.obj must be an Integer seat index for message 14. Any other type throws
					// here.
					final int seat = (Integer) msg.obj;
					activeSeat = seat;
					if (chatMuted && activeSeat == 0)
					{
						setHandHintVisible(true, true);
						advanceTutorial();
					}
					if (activeSeat == 0)
					{
						// Counts turns that come to seat 0.
						passCount++;
					}
					selectSeatPanel(activeSeat);
					if (deckTiles.size() > 0)
					{
						gameState = TurnState.IN_PLAY;
						persistAndSync();
						// Only the first matching bot chat trigger fires: low deck, then a large
						// pot, then the mid-deck conversation.
						if (deckTiles.size() <= 4)
						{
							chatBubbleController.triggerEvent(0);

						}
						else if (potAmount >= ScreenSize.unit * 4)
						{
							chatBubbleController.triggerEvent(1);
						}
						else if (deckTiles.size() <= 45 && deckTiles.size() >= 25 && extraTilesAllowed)
							chatBubbleController.startTwoBotConversation();

						if (seat == 0)
						{
							if (!canDiscard && (lowerLeftTiles.size() > 0))
							{
								findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(tileBackgroundRes);
								findViewById(R.id.iv_lowerLeft_tile).setTag(tileBackgroundRes);
							}
							else
							{
								findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(tileBackgroundRes);
								findViewById(R.id.iv_lowerRight_tile).setTag(tileBackgroundRes);
							}
						}

						if (seat == 0)
						{
							setTilesEnabled(true);
						}
						else
						{
							// Bot turns wait difficulty * 500 ms, so difficulty 2 gives 1000 ms.
							if (handler != null)
								handler.runDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										autoPlayTurn(seat);
									}
								}, (long) (GamePreferences.getDifficulty() * 500));
						}
					}
					else
					{
						// An empty deck ends play and opens the out-of-tiles popup. Popup type 17
						// offers an ad, type 18 offers a 200-coin continue.
						gameState = TurnState.DECK_EMPTY;
						persistAndSync();
						dismissDialogs();
						selectSeatPanel(-1);

						blindDeckFrame.setVisibility(View.GONE);
						IronSource.setRewardedVideoListener(IronSourceAds.rewardedVideoListener);

						if (GamePreferences.isNetworkConnected(Playing.this) || !GamePreferences.isSoundDisabled()
								|| IronSource.isRewardedVideoAvailable() || RewardAdManager.getInstance().getRewardedAd() != null)
							adLoader = new AlertPopup(Playing.this,
									getResources().getString(R.string.T_OutOfTile), getResources().getString(R.string.Txt_NoMoreTile),
									getResources().getString(R.string.Txt_GiveUP), getResources().getString(R.string.txt_Watch),
									17);
						else
							adLoader = new AlertPopup(Playing.this, getResources().getString(R.string.T_OutOfTile),
									getResources().getString(R.string.Txt_NoMoreTile), getResources().getString(R.string.Txt_GiveUP), "200",
									18).setRightButton("200", new AlertPopup.ButtonAction()
										{
											@Override
											public void perform(View v, final Dialog dialog)
											{

												handleLowCoins(dialog);
											}
										});
					}

					// Offer the blind deck hint on the user's turn when a rewarded ad is ready
					if (activeSeat == 0 && GamePreferences.isBlindDeckHintOn() && players.get(0).getItems().size() != 15
							&& GamePreferences.isNetworkConnected(Playing.this)
							&& (IronSource.isRewardedVideoAvailable() || RewardAdManager.getInstance().isRewardedLoaded()) && !chatMuted
							&& deckTiles.size() != 0)
					{
						chooseSuggestedTile();
						startPulseAnimation();
						blindDeckFrame.setVisibility(View.VISIBLE);
					}
					else
					{
						// Stops the hint pulse before hiding the frame.
						if (animator != null) animator.cancel();
						blindDeckFrame.setVisibility(View.GONE);
					}

					Analytics.getInstance().track(AnalyticsEvent.UserTurnChange.name(), buildDebugInfo("  Current turn is " + activeSeat));

				}
				else if (what == 12)
				{
					if (GamePreferences.isPremium())
						((ImageView) findViewById(R.id.iv_pair)).setImageResource(R.drawable.click_pl_pairs_ac);
				}
				else if (what == 24)
				{
					if (players.size() > 0)
						players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);
				}
				else if (what == 13)
				{
					restartGame(false);
					GamePreferences.setBlindDeckHintOn(true);
				}
				else if (what == 19)
				{
					if (adLoader != null)
					{
						// Closes any open out-of-tiles popup before the follow-up runs.
						adLoader.getDialog().dismiss();
						adLoader = null;
					}
					// msg.obj must be a Boolean. true goes to handleOutOfTiles, false to
					// fourDeckCombine, after 300 ms.
					final boolean show = (Boolean) msg.obj;
					handler.runDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (show)
							{
								handleOutOfTiles();
							}
							else
							{
								fourDeckCombine();
							}
						}
					}, 300);

				}
				else if (what == 8)
				{
					if (!isFinishing())
					{
						final long thresholdScore = (long) msg.obj;
						SoundManager.getInstance(Playing.this).playSound(SoundManager.COINS_COLLECTED);

						animateScoreChange(0, true, thresholdScore, false);
					}
				}
				else if (what == 9)
				{
					final long thresholdScore = (long) msg.obj;
					SoundManager.getInstance(Playing.this).playSound(SoundManager.COINS_COLLECTED);
					animateScoreChange(0, true, thresholdScore, false);
					// Advances one chest level per message and stays on the last level of
					// chestLevels once it gets there. payoutPoints holds seconds, so level 1
					// starts a 240000 ms timer.
					roundNumber = (chestLevels.length - 1) == roundNumber ? roundNumber : roundNumber + 1;
					startChestTimer(payoutPoints[roundNumber] * 1000);
					// pendingRefresh is static and is consumed by the first message 9 that sees
					// it.
					if (pendingRefresh)
					{
						pendingRefresh = false;
						GamePreferences.setGameStartFlag(Playing.this, null);
					}
				}
			}

		};
	}

	private void hideClpMain()
	{
		// Cleared even when the panel is already hidden.
		clpVisible = false;
		if (findViewById(R.id.clp_main).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.clp_main).startAnimation(fadeAnimation);
			fadeAnimation.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
					findViewById(R.id.clp_bg_rd).setVisibility(View.GONE);
					if (handler != null)
						handler.runDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								// The trump tile reappears 200 ms after the fade starts.
								if (trumpTile != null)
									trumpTile.setVisibility(View.VISIBLE);
							}
						}, 200);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					findViewById(R.id.clp_main).setVisibility(View.GONE);
					refreshNativeAd();
				}
			});
		}
	}

	/**
	 * Returns false when dealValues is null, and true as soon as any value is 2 or less.
	 */
	private boolean hasLowValueTile()
	{
		if (dealValues == null) return false;
		for (int i = 0; i < dealValues.length; i++)
		{
			if (dealValues[i] <= 2) return true;
		}
		return false;
	}

	/**
	 * Continuing costs 200. Below that, diamonds are converted if any exist, otherwise the coin
	 * store opens. If the balance is still under 200 after the store closes, the game is left.
	 * Otherwise the balance less 200 is stored and message 19 with false resumes play.
	 */
	private void handleLowCoins(final Dialog dialog)
	{
		if (GamePreferences.getThresholdScore() < 200)
		{
			int coins = ScreenSize.toCoinCount(ScreenSize.unit);
			if (coins > 0)
			{

				new CoinsConverterDialog(Playing.this).setDiamonds(coins).setDismissListener(new DialogCallback()
				{
					@Override
					public void onConfirm()
					{
						players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);

						if (GamePreferences.getThresholdScore() < 200)
						{
							startActivity(new Intent(Playing.this, SuperMarket.class).putExtra("IsCoinsStore", true));
							overridePendingTransition(R.anim.outfromleft, 0);
							SuperMarket.setCloseListener(new SuperMarket.StoreCloseListener()
							{

								@Override
								public void onStoreClosed()
								{
									players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);

									if (GamePreferences.getThresholdScore() < 200)
									{
										GamePreferences.setMuted(false);
										HomeScreen.rewardPending = true;
										dialog.cancel();
										Playing.this.finish();
										overridePendingTransition(0, R.anim.intoright);
									}
									else
									{
										GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() - 200);
										Message message = new Message();
										message.what = 19;
										message.obj = false;
										messageHandler.dispatch(message);
										dialog.cancel();
									}
								}
							});

						}
						else
						{
							GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() - 200);
							Message message = new Message();
							message.what = 19;
							message.obj = false;
							messageHandler.dispatch(message);
							dialog.cancel();
						}
					}
				});
			}
			else
			{
				startActivity(new Intent(Playing.this, SuperMarket.class).putExtra("IsCoinsStore", true));
				overridePendingTransition(R.anim.outfromleft, 0);
				SuperMarket.setCloseListener(new SuperMarket.StoreCloseListener()
				{

					@Override
					public void onStoreClosed()
					{
						players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);

						if (GamePreferences.getThresholdScore() < 200)
						{
							GamePreferences.setMuted(false);
							HomeScreen.rewardPending = true;
							dialog.cancel();
							Playing.this.finish();
							overridePendingTransition(0, R.anim.intoright);
						}
						else
						{
							GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() - 200);
							Message message = new Message();
							message.what = 19;
							message.obj = false;
							messageHandler.dispatch(message);
							dialog.cancel();
						}
					}
				});

			}
		}
		else
		{
			GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() - 200);
			Message message = new Message();
			message.what = 19;
			message.obj = false;
			messageHandler.dispatch(message);
			dialog.cancel();
		}
	}

	private void payOutRound(int seatId, Tile tile)
	{
		boolean autoModeActive = true;
		boolean isWinner;
		// The seat counts as winner if it is the premium local seat, if its panel is visible, or
		// if the tile's rank is 20.
		if ((seatId == 0 && GamePreferences.isPremium()) || players.get(seatId).isVisible() || (tile.getRank() == 20))
		{
			isWinner = true;
		}
		else
			isWinner = false;

		ArrayList<Bid> payouts = new ArrayList<Bid>(4);
		Integer[] decrements = new Integer[4];
		if (GamePreferences.getOrderCount() == 1)
		{
			decrements = decrementPenalties(seatId, true, isWinner);
			// Collections.min and Collections.max need dealValues to be non-null and non-empty
			// here.
			List<Integer> valuesList = Arrays.asList(dealValues);
			int minValue = Collections.min(valuesList);
			int maxValue = Collections.max(valuesList);
			for (int i = 0; i < dealValues.length; i++)
			{
				if (dealValues[i] == maxValue)
				{
					Bid p = new Bid(i);
					payouts.add(p);
				}
			}
			// A deal value of zero or less pays the tied top seats. Otherwise only the triggering
			// seat is paid, and the payout runs on the short delay.
			if (minValue <= 0)
			{
				layoutViews();
				chatBubbleController.scheduleReactions(seatId, false);
				// Splits the pot, less a 10% cut, evenly among every seat tied at the highest deal
				// value. Integer division drops any remainder. With unit 100 the pot is 400 - 40 =
				// 360, so two tied seats get 180 each.
				long eachCoin = (long) ((ScreenSize.unit * 4l) - ScreenSize.unit * 4l * 0.1f) / payouts.size();
				SoundManager.getInstance(Playing.this).playSound(SoundManager.ROUND_WON);

				boolean playerWon = false;
				for (int i = 0; i < payouts.size(); i++)
				{
					payouts.get(i).amount = eachCoin;
					payouts.get(i).payload = buildConfetti(payouts.get(i).seat);

					if (payouts.get(i).seat == seatId)
					{
						// The triggering seat gets 200 on top of its share when it is among the
						// top seats.
						payouts.get(i).amount += 200;
						playerWon = true;
					}
				}

				// If the triggering seat is not tied at the top, it still gets its own 200-coin
				// bid.
				if (!playerWon)
				{
					Bid p = new Bid(seatId, 200);
					payouts.add(p);
				}
			}
			else
			{
				chatBubbleController.scheduleReactions(seatId, true);
				payouts.clear();
				Bid p = new Bid(seatId, 200);
				payouts.add(p);
				autoModeActive = false;

			}
			// The pot goes only to the triggering seat's bid, and only when isWinner holds.
			if (isWinner && potAmount > 0)
			{
				for (int i = 0; i < payouts.size(); i++)
				{
					if (payouts.get(i).seat == seatId)
					{
						payouts.get(i).amount += potAmount;
					}
				}
			}
		}
		else
		{
			// Outside order count 1, the triggering seat takes the whole pot less the 10% cut, and
			// decrements stays an array of four nulls.
			long eachCoin = (long) ((ScreenSize.unit * 4l) - (ScreenSize.unit * 4l) * 0.1f);
			SoundManager.getInstance(Playing.this).playSound(SoundManager.ROUND_WON);

			Bid p = new Bid(seatId, eachCoin, buildConfetti(seatId));
			payouts.add(p);
			if (isWinner)
				payouts.get(payouts.size() - 1).amount += potAmount;
			layoutViews();
			chatBubbleController.scheduleReactions(seatId, false);

		}

		if (handler != null)
		{
			// Waits 3000 ms when the payout animates and 500 ms for the plain 200-coin award.
			handler.runDelayed(new PayoutRunnable(this, payouts, autoModeActive, seatId, tile, isWinner, decrements),
					autoModeActive ? 3000 : 500);
		}
	}

	private void loadNativeAd(final NativeAdCallback callback)
	{
		if (fastMode || GamePreferences.isSoundDisabled() || !GamePreferences.isNetworkConnected(this))
		{
			findViewById(R.id.nativAdView).setVisibility(View.GONE);
			return;
		}

		// A cached ad is handed back without a new request.
		if (nativeAd != null)
		{
			callback.onNativeAd(nativeAd);
			return;
		}
		// Marks a load in progress so no second request starts
		fastMode = true;

		AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.google_nativeAd_id));
		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener()
		{
			@Override
			public void onNativeAdLoaded(NativeAd ad)
			{
				Log.d(logTag, "onNativeAdLoaded: ");
				// An ad that arrives while the activity is finishing or being recreated is
				// destroyed rather than kept.
				if (isFinishing() || isChangingConfigurations())
					ad.destroy();
				else
				{
					// Destroys the previous ad before the field is overwritten.
					if (nativeAd != null)
						nativeAd.destroy();
					fastMode = false;
					nativeAd = ad;
					callback.onNativeAd(ad);
				}
			}
		});
		AdLoader adLoader = builder.withAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError)
			{
				Log.d("_NativeAdView", "onAdFailedToLoad: "
						+ String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()));
				fastMode = false;

			}
		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

}
