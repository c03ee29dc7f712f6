package com.dorlario.okey;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.IronSource;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.chat.AutoBotChat;
import dialog.AlertPopup;
import app.popup.TwoPairsDialog;
import solvanix.RewardAdManager;
import state.TurnState;
import timing.DelayedHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.MeldSolver;
import utility.ScreenSize;
import utility.Tile;

public class Playing extends Activity implements View.OnClickListener {
	TwoPairsDialog twoPairsDialog;
	private RecyclerView emojiList;
	String expectedNextKey;
	Animation animation;
	AutoBotChat chatBubbleController;
	Integer[] dealValues;
	private com.google.android.play.core.review.b_2 reviewManager;
	Rect bounds;
	Rect boundsRight;
	TextView deckCountText;
	FrameLayout blindDeckFrame;
	DelayedHandler handler;
	ArrayList<BoundsItem> tileSlots;
	ArrayList<Tile> deckTiles;
	private ArrayList<Tile> upperLeftTiles;
	ArrayList<Tile> lowerLeftTiles;
	private ArrayList<Tile> upperRightTiles;
	private ArrayList<Tile> lowerRightTiles;
	private SparseArray<BalanceView> players;
	private MeldSolver meldChecker;
	private AlertPopup adManager;
	private long lastClickTime = 0L;
	public int currentSeat2 = 0;
	public int gameState = 0;
	int roundNumber = 0;
	public boolean canDiscard = false;
	public boolean actionPending = false;
	private boolean isPaused = false;
	private boolean hasDiscarded = false;
	Tile trumpTile = null;
	private float dragOffset = 0.0F;
	private boolean extraTilesAllowed;
	private boolean chatMuted;
	private Tile luckTile;

	void startRound() {
		hideChatBubbles();

		chatBubbleController.reset();

		extraTilesAllowed = true;
		isPaused = false;
		hasDiscarded = false;

		createTiles();
		revealIndicatorTile();
		distributeTiles();
		rearrangeTilesAtStart();
		checkLeagueMissions();

		if (handler != null) {

			// This runs 1500 ms after the deal and reads trumpTile, so trumpTile must be set by
			// then.
			handler.runDelayed(new Runnable() {

				@Override
				public void run() {
					boolean proceedWithNormalFlow = true;
					String indicatorSuit = trumpTile.getKey();

					// In game mode 1, the first player found holding a tile with the indicator's
					// key ends the round at once. The inner break and the check below leave both
					// loops, so only that player is scored.
					if (GamePreferences.getGameMode() == 1) {
						for (int i = 0; i < players.size(); i++) {
							List<Tile> playerTiles = players.get(i).getItems();
							for (int j = 0; j < playerTiles.size(); j++) {
								if (playerTiles.get(j).getKey().equals(indicatorSuit)) {

									// A player holds a copy of the indicator tile
									proceedWithNormalFlow = false;

									Integer[] dealCredits = decrementPenalties(i, false, false);

									gameState = TurnState.PLAYING;
									persistAndSync();

									dismissDialogs();
									showScoreCard(i, false, false, dealCredits, null);
									break;
								}
							}
							if (!proceedWithNormalFlow) break;
						}
					}

					if (proceedWithNormalFlow) {
						// Offer a rewarded video when one is available
						if (!GamePreferences.isAdFree() && GamePreferences.getGameMode() != 1
								&& (IronSource.isRewardedVideoAvailable() || RewardAdManager.getInstance().isAdLoaded())
								&& !chatMuted && GamePreferences.isRewardOfferEnabled()) {
							if (!GamePreferences.shouldOfferReward(Playing.this)) {
								sendMessage(currentSeat2);
								gameState = TurnState.PLAYING;
								persistAndSync();
							} else {
								gameState = TurnState.WAITING;
								persistAndSync();
								startGame();
							}
						} else {
							sendMessage(currentSeat2);
							gameState = TurnState.PLAYING;
							persistAndSync();
						}
					}
				}
			}, 1500);
		}
	}

	public void setImmersiveMode() {
		// IMMERSIVE_STICKY needs API 19, so older devices keep the default system bars.
		if (Build.VERSION.SDK_INT >= 19) {
			final View decorView = getWindow().getDecorView();
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(flags);

			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int i) {
					// When the system bars reappear and clear the fullscreen bit, the same flags
					// are applied again to hide them.
					if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(flags);

						// The display cutout mode field exists only from API 28.
						if (Build.VERSION.SDK_INT >= 28) {
							Playing.this.getWindow().getAttributes().layoutInDisplayCutoutMode =
									WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
						}
					}
				}
			});
		}

		if (Build.VERSION.SDK_INT >= 28) {
			getWindow().getAttributes().layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
		}
	}


	void restartGame(boolean redistributeTrump) {
		actionPending = false;
		canDiscard = false;
		// Seats rotate backwards with wrap-around: seat 0 moves to 3, and seat 2 moves to 1.
		currentSeat2 = currentSeat2 == 0 ? 3 : currentSeat2 - 1;

		/******** Track metrics **********/
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(AnalyticsEvent.Details.name(), "  Start new Game  " + (redistributeTrump ? "  ->  with ReDistribute " : ""));
			jsonObject.put(AnalyticsEvent.DeckTile.name(), deckTiles.toString());
			String get4Rect = "UpperLeft:-  " + upperLeftTiles.toString() +
					"    ,   UpperRight:-  " + upperRightTiles.toString() +
					"    ,    LowerLeft:-  " + lowerLeftTiles.toString() +
					"    ,   LowerRight:-  " + lowerRightTiles.toString();
			jsonObject.put(AnalyticsEvent.FourRect.name(), get4Rect);
			StringBuilder UserTile = new StringBuilder();
			for (int i = 0; i < players.size(); i++) {
				UserTile.append(i).append("   ->   ").append(players.get(i).getItems().toString()).append("   ,   ");
			}
			jsonObject.put(AnalyticsEvent.UserTile.name(), UserTile.toString());

		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		Analytics.getInstance().logEvent(AnalyticsEvent.StartNewGame.name(), jsonObject.toString());
		/******** Track metrics **********/
		/*-------  Reset Users Tiles -----*/
		for (int i = 0; i < players.size(); i++) {
			players.get(i).setVisible(false);
			players.get(i).getItemLists().clear();

			List<Tile> tiles = players.get(i).getItems();
			for (int j = 0; j < tiles.size(); j++) {
				tiles.get(j).setOnTouchListener(null);
			}
			final List<Tile> mine = tiles;
			deckTiles.addAll(mine);
			mine.clear();
		}
		for (int i = 0; i < tileSlots.size(); i++) {
			tileSlots.get(i).setItem(null);
		}
		// The indicator tile and the four side discard piles also go back into the deck before
		// those piles are cleared.
		deckTiles.add(trumpTile);
		deckTiles.addAll(upperLeftTiles);
		deckTiles.addAll(upperRightTiles);
		deckTiles.addAll(lowerLeftTiles);
		deckTiles.addAll(lowerRightTiles);
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put(AnalyticsEvent.TrumpTile.name(), String.valueOf(trumpTile));
			jsonObject1.put(AnalyticsEvent.LuckTile.name(), String.valueOf(luckTile));
			jsonObject1.put(AnalyticsEvent.DeckTileNew.name(), deckTiles.toString());

		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		Analytics.getInstance().logEvent(AnalyticsEvent.StartNewGame1.name(), jsonObject1.toString());
		/* ----+++ Hide Deck Tiles +++----- */
		for (int i = 0; i < deckTiles.size(); i++) {
			deckTiles.get(i).setVisibility(View.GONE);
		}
		upperLeftTiles.clear();
		upperRightTiles.clear();
		lowerLeftTiles.clear();
		lowerRightTiles.clear();
		blindDeckFrame.setVisibility(View.GONE);

		selectSeatPanel(-1);
		deckCountText.setText("49");
		deckCountText.setBackgroundResource(R.drawable.tile_stock);
		deckCountText.setTag(R.drawable.tile_stock);

		GamePreferences.setPairsMode(false);
		/* !!!!---------------------- making pair button default on every new game start -----------------------------!!!! */
		((ImageView) findViewById(R.id.iv_pair)).setImageResource(R.drawable.click_pl_pairs_deac);

		findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
		findViewById(R.id.iv_lowerLeft_tile).setTag(R.drawable.pl_tile_bkg);

		findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
		findViewById(R.id.iv_lowerRight_tile).setTag(R.drawable.pl_tile_bkg);

		adManager.prepare();

		// The key of the tile one above the indicator, wrapping 13 to 1. For example, an indicator
		// with rank 13 gives suit-1, and rank 7 gives suit-8.
		expectedNextKey = trumpTile.getSuit() + "-" + (trumpTile.getRank() == 13 ? 1 : trumpTile
				.getRank() + 1);

		// The tile after the indicator becomes a joker, the fake jokers take its value
		for (int i = 0; i < deckTiles.size(); i++) {
			Tile t = deckTiles.get(i);
			if (t.getSuit().equals(trumpTile.getSuit())) {
				if (t.getRank() == trumpTile.getRank() + 1 || (trumpTile.getRank() == 13 && t.getRank() == 1)) {

					t.setSuit("jr");
					t.setRank(20);
				}

			} else if (t.getKey().equals("jr-20")) {
				t.setSuit(trumpTile.getSuit());
				t.setRank(trumpTile.getRank() == 13 ? 1 : trumpTile.getRank() + 1);
			}

		}

		forceGarbageCollect();
		// With no handler, nothing after this point runs and no new round starts.
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				public void run() {

					// On redistribution the indicator is dropped and set to null, so whatever runs
					// next must assign a new trumpTile before reading it.
					if (redistributeTrump) {
						trumpTile.reset();
						trumpTile.setVisibility(View.GONE);
						trumpTile = null;

						GamePreferences.setRedistributed(true);

						if (GamePreferences.getGameMode() == 1) {
							// If any player's deal value has reached zero or below, every player's
							// value is reset to the initial amount. Here startRound runs before
							// the reset, while its delayed part runs afterwards.
							if (Collections.min(Arrays.asList(dealValues)) <= 0) {
								startRound();
								for (int i = 0; i < players.size(); i++) {
									dealValues[i] = ScreenSize.initialDealValue;
									getPointsView(i).setText(String.valueOf(ScreenSize.initialDealValue));
								}
							} else {
								startRound();
							}
						} else {
							startRound();
						}

					} else {
						if (GamePreferences.getGameMode() == 1) {
							if (Collections.min(Arrays.asList(dealValues)) <= 0) {
								checkBootValue();
								for (int i = 0; i < players.size(); i++) {
									dealValues[i] = ScreenSize.initialDealValue;
									getPointsView(i).setText(String.valueOf(ScreenSize.initialDealValue));
								}
							} else {
								startRound();
							}
						} else {
							checkBootValue();
						}
					}
				}
			}, 1500);

		}
	}

	void positionChatBubbles() {
		// This is a single-slot holder shared by the four runnables, and each one overwrites it.
		final FrameLayout.LayoutParams[] parami = new FrameLayout.LayoutParams[1];
		// Each block is posted so it runs after layout. Before layout, getLocationInWindow would
		// report 0,0.
		findViewById(R.id.frm_left_user).post(new Runnable() {
			@Override
			public void run() {
				int[] locationInWindow1 = {0, 0};
				findViewById(R.id.frm_left_user).getLocationInWindow(locationInWindow1);
				parami[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_left).getLayoutParams();
				parami[0].width = scaleWidth(140);
				parami[0].leftMargin = scaleWidth(5);
				// The bubble sits just above the seat. For example, with screenHeight 1080 and a
				// seat at y 500, the margin is 1080 - 510 = 570.
				parami[0].bottomMargin = (int) (ScreenSize.screenHeight - locationInWindow1[1] * 1.02);
			}
		});

		findViewById(R.id.frm_right_user).post(new Runnable() {
			@Override
			public void run() {
				int[] locationInWindow1 = {0, 0};
				findViewById(R.id.frm_right_user).getLocationInWindow(locationInWindow1);
				parami[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_right).getLayoutParams();
				parami[0].width = scaleWidth(140);
				parami[0].rightMargin = scaleWidth(5);
				parami[0].bottomMargin = (int) (ScreenSize.screenHeight - locationInWindow1[1] * 1.02);
			}
		});

		findViewById(R.id.frm_bottom_user).post(new Runnable() {
			@Override
			public void run() {
				int[] locationInWindow1 = {0, 0};
				findViewById(R.id.frm_bottom_user).getLocationInWindow(locationInWindow1);
				parami[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_bottom).getLayoutParams();
				parami[0].width = scaleWidth(140);
				parami[0].leftMargin = ScreenSize.screenWidth - locationInWindow1[0];
				// For example, with screenHeight 1080, the seat at y 900 and a height of 100, the
				// margin is 1080 - 900 - 90 = 90.
				parami[0].bottomMargin = (int) (ScreenSize.screenHeight - locationInWindow1[1] - findViewById(R.id.frm_bottom_user).getHeight() * 0.9);
			}
		});

		findViewById(R.id.frm_top_user).post(new Runnable() {
			@Override
			public void run() {
				int[] locationInWindow1 = {0, 0};
				findViewById(R.id.frm_top_user).getLocationInWindow(locationInWindow1);
				parami[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_top).getLayoutParams();
				parami[0].width = scaleWidth(140);
				parami[0].leftMargin = ScreenSize.screenWidth - locationInWindow1[0];
				// The top bubble is placed 10% below the seat's y position, so y 200 gives a
				// margin of 220.
				parami[0].topMargin = (int) (locationInWindow1[1] * 1.1);
			}
		});
	}

}
