package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import common.DelayedHandler;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cards.CardGroup;
import league.LeagueManager;
import league.LeaguePrefs;
import net.evtavia.GameMessenger;
import app.chat.kind.CircularIndex;
import popup.AlertPopup;

import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.ItemList;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;
import utility.Tile;
import utility.MeldSolver;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;

public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener {
	private static String logTag = "MyWindows_tag";
	public boolean discardLocked = false;
	public boolean inputLocked = false;
	public boolean isMyTurn = false;
	public boolean canDiscard = false;
	public int tileWidth, tileHeight;
	public String pendingMessage;
	public static Playing_Multiplayer instance;
	private float cardScale;
	private float drawDragOffsetX;
	private MeldSolver cardDealer;
	boolean isReady = false;
	private ArrayList<Tile> deck, bottomTiles, leftTiles, topTiles, discardPile;
	private ArrayList<Integer> shuffledIndexes;
	private SparseArray<BalanceView> playerHands;
	Tile selectedTile;
	ArrayList<BoundsItem> leftSlots, slots;
	TextView statusText, continueButton;
	DelayedHandler handler;
	Animation discardAnimation, dealAnimation, animation;
	int[] fifthPos, cardTargetPos, bottomTilePos, discardPosBottom, counts, seatPos;
	Rect boardRect;
	ImageView[] emojiViews;
	TextView closeTileView, bottomNameView;
	String indicatorCode;
	Integer[] delaySeconds;
	AlertPopup confirmDialog;
	long chestTimeLeft, pot;
	NotificationManager notificationManager;
	final View.OnTouchListener tileTouchListener;

	void initIndexList() {
		// Refills with 0 to n-1 only when the list is empty, so a partly used list is kept.
		if (shuffledIndexes == null)
			shuffledIndexes = new ArrayList<>();
		if (shuffledIndexes.size() <= 0) {
			for (int i = 0; i < ScreenSize.shuffleSource.length; i++) {
				shuffledIndexes.add(i);
			}
		}
	}

	void drawTile(boolean auto) {
		// Taken before the drawn tile is placed, so the new tile plays no part in choosing its
		// slot.
		int sIndex = findDiscardSlot();
		// Both branches read the last discard, so discardPile must not be empty. On auto play or
		// with no tile chosen, the tile comes from the deck; otherwise selectedTile is kept and
		// the top discard is popped.
		if (auto == true || selectedTile == null) {
			selectedTile = discardPile.get(discardPile.size() - 1);
			// slideMovingTile runs while selectedTile still points at the top discard; the deck
			// tile is assigned only after it.
			slideMovingTile(discardPosBottom, 300);
			selectedTile = deck.get(0);
			deck.remove(0);
		} else {
			discardPile.remove(discardPile.get(discardPile.size() - 1));
		}
		SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_1);
		selectedTile.setOnTouchListener(tileTouchListener);
		selectedTile.setAllImage(indicatorCode);
		selectedTile.setVisibility(View.VISIBLE);
		closeTileView.setText(String.valueOf(deck.size()));
		playerHands.get(CircularIndex.previous(CircularIndex.offset)).addItem(selectedTile);
		sendPickCard(CircularIndex.offset, auto);
		setTouchEnabled(false);

		ObjectAnimator x = null;
		ObjectAnimator y = null;
		if (sIndex == -1) {
			// Without a preferred slot, the tile goes to the rightmost empty slot.
			for (int i = slots.size() - 1; i >= 0; i--) {
				if (slots.get(i).getItem() == null) {
					slots.get(i).setItem(selectedTile);
					x = ObjectAnimator.ofFloat(selectedTile, View.X, slots.get(i).getBounds().left);
					y = ObjectAnimator.ofFloat(selectedTile, View.Y, slots.get(i).getBounds().top);
					break;
				}
			}
		} else {
			slots.get(sIndex).setItem(selectedTile);
			x = ObjectAnimator.ofFloat(selectedTile, View.X, slots.get(sIndex).getBounds().left);
			y = ObjectAnimator.ofFloat(selectedTile, View.Y, slots.get(sIndex).getBounds().top);
		}
		// no free slot was found for the drawn tile
		if (x == null)
			return;

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(x, y);
		animatorSet.setDuration(500);
		animatorSet.start();

	}

	void throwTile(final ArrayList<Tile> myTiles) {
		Tile thrownTile = pickBestTile(false);
		if(thrownTile==null){
			// When pickBestTile finds nothing, the rightmost filled slot is emptied and its tile
			// is thrown.
			for (int i = slots.size() - 1; i >= 0; i--) {
				if (slots.get(i).getItem() != null) {
					thrownTile = slots.get(i).getItem();
					slots.get(i).setItem(null);
					break;
				}
			}
		}
		if (thrownTile != null) {
			Log.d("PlayMulti_____", "TouchLog UserThrowTile " + thrownTile.getCode());
			thrownTile.setOnTouchListener(null);
			thrownTile.bringToFront();
			bottomTiles.add(thrownTile);
			setStockTile(false);
			findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
			findViewById(R.id.iv_lowerRight_tile).setTag(R.drawable.pl_tile_bkg);
			SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_1);
			ObjectAnimator x = ObjectAnimator.ofFloat(thrownTile, View.X, bottomTilePos[0] + scaleWidth(7));
			ObjectAnimator y = ObjectAnimator.ofFloat(thrownTile, View.Y, bottomTilePos[1] + scaleHeight(8));
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(x, y);
			animatorSet.setDuration(500).start();
			sendDiscardCard(CircularIndex.offset, false, thrownTile);

			// The remove call sits inside the log statement, so deleting this log line would also
			// stop the thrown tile leaving myTiles.
			Log.d("PlayMulti_____", "TouchLog Tile Removed " + myTiles.remove(thrownTile));
			// Attached after start(); the end callback still runs because the 500 ms animation
			// ends on a later frame.
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Seat 0 is passed so the turn moves to seat 1.
					notifyNextSeat(0);
					inputLocked = false;
					isMyTurn = false;
					for (int i = 0; i < myTiles.size(); i++) {
						myTiles.get(i).setEnabled(true);
					}
				}

			});
		} else {
			Toast.makeText(this, "No Tile To Throw", Toast.LENGTH_LONG).show();
		}
	}

	public Bitmap buildTileBitmap(String code) {
		final ArrayList<Bitmap> tileBitmaps = new ArrayList<Bitmap>();
		Bitmap result = null;
		int[] tileResources = ScreenSize.digitImages;
		// An empty code returns null.
		if (!code.equals("")) {
			// a leading minus sign switches to the negative digit images
			if (code.charAt(0) == '-') {
				tileResources = ScreenSize.negativeDigitImages;
			}
			for (char ch : code.toCharArray()) {
				int index = -1;
				for (int i = 0; i < ScreenSize.digitChars.length; i++) {
					if (ch == ScreenSize.digitChars[i]) {
						index = i;
						break;
					}
				}
				// Every character of code, including a leading '-', must appear in
				// ScreenSize.digitChars.
				Bitmap tileBitmap = BitmapFactory.decodeResource(getResources(), tileResources[index]);
				tileBitmap = scaleBitmap(tileBitmap);
				tileBitmaps.add(tileBitmap);
			}
			int bmpWidth = 0, bmpHeight = 0;
			for (int i = 0; i < tileBitmaps.size(); i++) {
				// Glyphs are laid out with a 3 px gap, so three 20 px glyphs give a width of 69
				// before the scaleHeight(40) padding. Height is taken from the last glyph.
				bmpWidth += tileBitmaps.get(i).getWidth() + 3;
				bmpHeight = tileBitmaps.get(i).getHeight();
			}
			// If createBitmap fails, the exception is logged and null is returned, as for an empty
			// code.
			try {
				result = Bitmap.createBitmap(bmpWidth + scaleHeight(40), bmpHeight + scaleHeight(40), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result);
				int x = 0;
				for (int i = 0; i < tileBitmaps.size(); i++) {
					canvas.drawBitmap(tileBitmaps.get(i), x, 0f, null);
					x += tileBitmaps.get(i).getWidth() + 3;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	JSONArray getPlayerSetsJson(int seat) {
		JSONArray listsArray = new JSONArray();
		ArrayList<ItemList> melds = playerHands.get(seat).getItemLists();
		// One inner array per meld, in meld order.
		for (int i = 0; i < melds.size(); i++) {
			JSONArray codes = new JSONArray();
			for (int j = 0; j < melds.get(i).getItems().size(); j++) {
				codes.put(melds.get(i).getItems().get(j));
			}
			listsArray.put(codes);
		}
		return listsArray;
	}

	void showLeaveDialog() {
		confirmDialog = new AlertPopup(this, getResources().getString(R.string.pl_T_leave), getResources().getString(R.string.plm_txt_leave), getResources().getString(R.string.txt_Exit), getResources().getString(R.string._TextCANCEL), 26);
		confirmDialog.show();
	}

	public void forceGarbageCollect() {
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	void showEmoji(final int seat, final String emojiType) {
		if (isFinishing())
			return;
		final ImageView emoji;
		final FrameLayout frame;
		// Seats 0 to 3 map to bottom, right, top and left; any other seat shows nothing.
		if (seat == 0) {
			emoji = (ImageView) findViewById(R.id.emoji_bottom);
			frame = (FrameLayout) findViewById(R.id.frm_emoji_bottom);
		} else if (seat == 3) {
			emoji = (ImageView) findViewById(R.id.emoji_left);
			frame = (FrameLayout) findViewById(R.id.frm_emoji_left);
		} else if (seat == 2) {
			emoji = (ImageView) findViewById(R.id.emoji_top);
			frame = (FrameLayout) findViewById(R.id.frm_emoji_top);
		} else if (seat == 1) {
			emoji = (ImageView) findViewById(R.id.emoji_right);
			frame = (FrameLayout) findViewById(R.id.frm_emoji_right);
		} else
			return;
		// All chat bubbles are hidden so the emoji is not shown over a message.
		findViewById(R.id.tv_chat_bottom).setVisibility(View.GONE);
		findViewById(R.id.tv_chat_left).setVisibility(View.GONE);
		findViewById(R.id.tv_chat_top).setVisibility(View.GONE);
		findViewById(R.id.tv_chat_right).setVisibility(View.GONE);
		frame.setVisibility(View.VISIBLE);
		if (isFinishing())
			return;
		// Read from assets with both Glide caches skipped. After three loops or a failed load, the
		// frame is hidden and Glide's memory cache is cleared.
		Glide.with(getApplicationContext()).asGif().load("file:///android_asset/gif/" + emojiType + ".gif").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).listener(new RequestListener<GifDrawable>() {

			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
				emoji.setImageResource(0);
				frame.setVisibility(View.GONE);
				Glide.get(getApplicationContext()).clearMemory();
				return false;
			}

			@Override
			public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
				resource.setLoopCount(3);
				resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
					@Override
					public void onAnimationEnd(Drawable drawable) {
						emoji.setImageResource(0);
						frame.setVisibility(View.GONE);
						Glide.get(getApplicationContext()).clearMemory();
					}
				});
				// Returning false lets Glide still set the GIF into the target.
				return false;
			}
		}).into(emoji);
	}

	int getTileResId(String code) {
		// The indicator code is checked first, so that tile always shows the joker image. A code
		// not in Tile.tileCodes makes indexOf return -1.
		if (code.equals(indicatorCode))
			return R.drawable.joker;
		else if (code.equals("jr-20"))
			return R.drawable.back_side;
		else return Tile.tileImages[Arrays.asList(Tile.tileCodes).indexOf(code)];
	}

	public void notifyNextSeat(int current) {
		if (current == -1)
			return;
		// Seats wrap from 3 to 0; -1 means no seat and sends nothing.
		int next = current == 3 ? 0 : current + 1;
		try {
			Message tile_update = new Message();
			tile_update.obj = next;
			tile_update.what = 14;
			// A null Playing.messageHandler throws here, and the exception is caught and logged.
			Playing.messageHandler.sendMessage(tile_update);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	JSONObject buildStatsJson() {
		JSONObject userData = new JSONObject();
		try {
			userData.put("udiam", GamePreferences.getDiamonds());
			userData.put("ulvl", (int) GamePreferences.getLevel());
			userData.put("uhcoin", GamePreferences.getHighCoins());
			userData.put("ubwon", GamePreferences.getBiggestWin());
			userData.put("uleague", LeaguePrefs.getInstance().getLeague());
			userData.put("ulprog", LeagueManager.getInstance().getProgress());
			// Index 0 is all games, 1 pair games and 2 multiplayer games; each index becomes one
			// entry.
			int gpld[] = new int[]{GamePreferences.getPlayedGames(), GamePreferences.getPlayedPairGames(), GamePreferences.getPlayedMultiGames()};
			int uwon[] = new int[]{GamePreferences.getWonGames(), GamePreferences.getWonPairGames(), GamePreferences.getWonMultiGames()};
			JSONArray statsArray = new JSONArray();
			for (int i = 0; i < 3; i++) {
				JSONObject statJson = new JSONObject();
				statJson.put("ugpld", gpld[i]);
				statJson.put("uwon", uwon[i]);
				statsArray.put(statJson);
			}
			userData.put("ustic", statsArray);
			String gifts[] = getResources().getStringArray(R.array.itemsGiftname);
			JSONArray giftArray = new JSONArray();
			for (int i = 0; i < ScreenSize.giftKeys.length; i++) {
				// Only gifts with a nonzero count are sent; gift names are matched to giftKeys by
				// index.
				if (GamePreferences.getGiftCount(ScreenSize.giftKeys[i]) > 0) {
					JSONObject statJson = new JSONObject();
					statJson.put("gname", gifts[i]);
					statJson.put("gcoin", ScreenSize.giftCoins[i]);
					statJson.put("gimg", ScreenSize.giftImages[i]);
					statJson.put("gcount", GamePreferences.getGiftCount(ScreenSize.giftKeys[i]));
					giftArray.put(statJson);
				}
			}
			userData.put("ucoll", giftArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userData;
	}

	void showTurnNotification() {
		if (!isAppInForeground())
			return;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, Playing_Multiplayer.class);
		PendingIntent pendingIntent;
		// Android 12 and later require a mutability flag on a PendingIntent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		else pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Must match the channel id given to the builder below; creating a channel that
			// already exists does not reset it.
			String channelId = "Okey Channel";
			CharSequence channelName = "General Notification";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
			channel.setDescription("General Notifications send by system");
			notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
		NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Okey Channel")
				.setSmallIcon(R.drawable.noti_icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("It's your turn")
				.setContentIntent(pendingIntent)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setAutoCancel(true)
				.s(true);
		// With notifications turned off, the notification is built but not posted. Id 0 replaces
		// any earlier turn notice.
		if (GamePreferences.isNotificationOn())
			notificationManager.notify(0, notification.build());
	}

	// scales a design-size value to the current screen
	int scaleHeight(int pixels) {
		// Multiplies before dividing so small values keep precision.
		return ((pixels * ScreenSize.screenHeight) / ScreenUtils.getBaseHeight());
	}

	int scaleWidth(int pixels) {
		// Design width is 640, so scaleWidth(7) on a 1280 px wide screen is 14; integer division
		// drops the remainder.
		return (pixels * ScreenSize.screenWidth) / 640;
	}

	void autoPlayPlayer(int position) {
		if (isFinishing())
			return;
		if (Multiplayer.players == null || Multiplayer.players.size() == 0)
			return;
		// A hidden hand that holds a quad is revealed once and announced to the other players with
		// message 26.
		if (!playerHands.get(position).isVisible() && hasQuad(position)) {
			playerHands.get(position).setVisible(true);
			Toast.makeText(this, Multiplayer.players.get(position).getName() + " started playing with double peers.", Toast.LENGTH_LONG).show();
			GameMessenger.getInstance().sendMessage(26, position);
		}
		// Fifteen or more tiles means this seat has already drawn and must discard.
		if (playerHands.get(position).getItems().size() >= 15) {
			autoDiscard(position);
		} else {
			ArrayList<Tile> discards;
			// Seat 3 reads leftTiles, seat 2 topTiles, and seats 0 and 1 both read bottomTiles.
			if (position == 3)
				discards = leftTiles;
			else if (position == 2)
				discards = topTiles;
			else discards = bottomTiles;
			if (discards.size() > 0) {
				Tile thisDiscard = discards.get(discards.size() - 1);
				if (playerHands.get(position).isVisible()) {
					handleDiscard(position, thisDiscard);
					return;
				} else if (thisDiscard.getRank() == 20) {
					sendPickCard(position, false);
					takeFromPile(position, discards);
					return;
				} else {
					ArrayList<ItemList> meldedLists = cardDealer.findMelds
							(playerHands.get(position).getItems(), thisDiscard);
					if (isTileInMeld(meldedLists, thisDiscard)) {
						playerHands.get(position).setItemLists(meldedLists);
						sendPickCard(position, false);
						takeFromPile(position, discards);
						return;
					}
				}
			}
			// Falls back to the deck when the pile is empty or the discard was not wanted.
			sendPickCard(position, true);
			dealFromDeck(position);
		}
	}

	// Returns a free rack slot next to the last tile group that is not a complete meld, or -1.
	int findDiscardSlot() {
		ArrayList<ArrayList<Tile>> runs = new ArrayList<ArrayList<Tile>>();
		boolean preferPair = GamePreferences.isPairsMode();
		int startIdx = 0;
		// An empty rack leaves startIdx at 0.
		for (int i = 0; i < slots.size(); i++) {
			if (slots.get(i).getItem() != null) {
				startIdx = i;
				break;
			}
		}
		// Splits the rack into runs of adjacent filled slots; the loop ends when collectSequence
		// returns an empty run.
		ArrayList<Tile> run = collectSequence(startIdx);
		while (run.size() > 0) {
			runs.add(run);
			startIdx += run.size();
			for (int i = startIdx; i < slots.size(); i++) {
				if (slots.get(i).getItem() != null) {
					startIdx = i;
					break;
				}
			}
			run = collectSequence(startIdx);
		}
		// Walks backwards so removing an entry does not shift the ones still to be checked.
		for (int i = runs.size() - 1; i >= 0; i--) {
			run = runs.get(i);
			// In pairs mode only runs that isDeadPair accepts are dropped; otherwise pairs, sets
			// of two or more and sequences are dropped, leaving the unfinished groups.
			if (preferPair) {
				if (isDeadPair(run))
					runs.remove(i);
			} else if (isValidPair(run))
				runs.remove(i);
			else if (isSet(run)) {
				if (run.size() >= 2)
					runs.remove(i);
			} else if (isSequence(run))
				runs.remove(i);
		}
		// The rightmost unfinished run is tried first; if neither end has an empty neighbour, the
		// next run to the left is tried.
		while (runs.size() > 0) {
			if (runs.get(runs.size() - 1).size() != 0) {
				String leftEnd = runs.get(runs.size() - 1).get(0).toString();
				String rightEnd = runs.get(runs.size() - 1).get(runs.get(runs.size() - 1).size() - 1).toString();
				for (int i = slots.size() - 1; i >= 0; i--) {
					// Tiles are matched by toString, so an identical tile elsewhere on the rack
					// can match too; the scan starts from the right.
					if (slots.get(i).getItem() != null && (slots.get(i).getItem().toString().equals(leftEnd) || slots.get(i).getItem().toString().equals(rightEnd))) {
						// The test i - 1 > 0 means slot 0 is never returned on the left side.
						if (i - 1 > 0 && slots.get(i - 1).getItem() == null)
							return i - 1;
						if (i + 1 < slots.size() && slots.get(i + 1).getItem() == null)
							return i + 1;
					}
				}
			}
			runs.remove(runs.size() - 1);
		}
		return -1;
	}

	void showScoreDialog(final int finishedPosition, final String reason, final boolean leftToRight, final boolean quad, final Integer[] rule, final ArrayList<DelayedAction> payList, final JSONArray peersData) {
		dismissDialogs();
		final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_scorecard);
		dialog.setCancelable(false);

		dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
		setupRoundOverDialog(dialog, finishedPosition, reason, leftToRight, quad, payList, peersData);
		dialog.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				stopGame("", false);
			}
		});
		dialog.findViewById(R.id.tv_point_sc).setOnClickListener(new View.OnClickListener() {
			// Point details open only in game mode 1.
			public void onClick(View v) {
				if (ScreenSize.gameMode == 1)
					showScoreCard(finishedPosition, true, leftToRight, rule, payList);
			}
		});
		dialog.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
				dialog.cancel();
				continueButton = null;
				statusText.setVisibility(View.VISIBLE);
				resetTable();
				// The rating prompt is offered at most once per activity instance.
				if (!isReady && !ScreenSize.rateShown) {
					GamePreferences.checkRateUs(Playing_Multiplayer.this, false);
					isReady = true;
				}
			}
		});
		if (!isFinishing() && !dialog.isShowing()) {
			// The dialog is shown unfocusable so it does not reset the activity's system UI; the
			// UI flags are copied and focus is restored once it is up.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			overridePendingTransition(R.anim.outfromleft, 0);
		}
	}

	/**
	 * Any seat other than 0, 3 or 2 gets the right-hand view.
	 */
	TextView getPointView(int seat) {
		if (seat == 0)
			return (TextView) findViewById(R.id.tv_point_bottom);
		else if (seat == 3)
			return (TextView) findViewById(R.id.tv_point_left);
		else if (seat == 2)
			return (TextView) findViewById(R.id.tv_point_top);
		else return (TextView) findViewById(R.id.tv_point_right);
	}

	/**
	 * A per-seat payout entry; effect stays null unless the three-argument constructor is used.
	 */
	class DelayedAction {
		int seat;
		long amount;
		CardGroup effect = null;

		public DelayedAction(int seat) {
			this.seat = seat;
		}

		public DelayedAction(int seat, long amount) {
			this.seat = seat;
			this.amount = amount;
		}

		public DelayedAction(int seat, long amount, CardGroup effect) {
			this.seat = seat;
			this.amount = amount;
			this.effect = effect;
		}
	}
}
