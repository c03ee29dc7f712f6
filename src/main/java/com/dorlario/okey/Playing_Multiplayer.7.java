package com.dorlario.okey;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import handler.DelayedHandler;
import java.util.ArrayList;
import java.util.Arrays;
import league.LeagueManager;
import league.LeaguePrefs;
import notification.ToastNotifier;
import app.chat.ChatDialog;
import net.evtavia.GameMessenger;
import app.chat.kind.CircularIndex;
import org.json.JSONException;
import org.json.JSONObject;
import app.popup.TwoPairsDialog;

import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.MeldSolver;
import utility.ScreenSize;
import utility.Tile;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;

/**
 * Multiplayer table screen. It receives model events, handles clicks, and keeps the per-seat
 * hands, discard piles and scores for up to four seats.
 */
public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener {

	public static boolean isMatchActive;
	public static Playing_Multiplayer instance;
	private static String logTag = "MyWindows_tag";
	DelayedHandler handler;
	ArrayList<BoundsItem> playerAreas;
	ArrayList<BoundsItem> leftSlots;
	ArrayList<BoundsItem> slots;
	private ArrayList<Tile> deck;
	private ArrayList<Tile> leftTiles;
	private ArrayList<Tile> discardPile;
	private ArrayList<Tile> topTiles;
	private ArrayList<Tile> bottomTiles;
	Integer[] scores;
	private SparseArray<BalanceView> playerHands;
	private MeldSolver cardDealer;
	private TwoPairsDialog boardHelper;
	int[] cardTargetPos;
	int[] openTileLocation;
	int[] rightTilePos;
	int[] bottomSeatPosition;
	int[] fifthPos;
	int[] discardPosLeft;
	int[] counts;
	int[] discardPosBottom;
	ChatDialog chatController;
	int[] bottomTilePos;
	Tile selectedTile;
	public int tileWidth;
	Animation discardAnimation;
	public int tileHeight;
	Animation animation;
	TextView closeTileView;
	public boolean canDiscard;
	public boolean discardLocked;
	private boolean waiting;
	Tile selectedTile2;
	private float cardSpacing;

	/**
	 * Counts one finished game for the current game type and advances the per-type league task.
	 * Any title it earns is queued for a toast.
	 */
	void showLeagueRewards() {
		int type = ScreenSize.gameType;
		if (type == 0) {
			GamePreferences.setIndex(GamePreferences.getIndex() + 1);
		} else if (type == 1) {
			GamePreferences.setJokerCount(GamePreferences.getJokerCount() + 1);
		} else if (type == 2) {
			GamePreferences.setKeyCount(GamePreferences.getKeyCount() + 1);
		}
		ArrayList<String> titles = new ArrayList<>();
		if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("be_league")) {
			// league task for the current game type
			int index;
			// Game types 1 and 2 map to tasks 1 and 2. Type 0 and any other value fall back to
			// task 0.
			if (ScreenSize.gameType == 1)
				index = 1;
			else if (ScreenSize.gameType == 2)
				index = 2;
			else
				index = 0;
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titles.add(str);
			}
		} else if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("gd_league")) {
			int index;
			if (ScreenSize.gameType == 1) {
				index = 1;
			} else if (ScreenSize.gameType == 2) {
				index = 2;
			} else {
				index = 0;
			}
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titles.add(str);
			}
		}
		new ToastNotifier(this, null, titles);
	}

	/**
	 * Updates quests, achievements and league tasks after a game. Each earned title gets a prefix
	 * for its kind: "a-" for achievement, "q-" for daily quest, "l-" for league. All titles are
	 * shown in one toast at the end.
	 */
	void awardGameResult(long rewardPoints, boolean pointGameWon,
                         boolean rewardAwarded, boolean setReached,
                         boolean isExtremeMove, boolean autoPlayWin) {

		ArrayList<String> titleList = new ArrayList<>();

		if (rewardAwarded) {
			// The points only build up in pendingReward, which initGame resets to zero at the
			// start of every match.
			HomeScreen.pendingReward += rewardPoints;
		}
		if (rewardAwarded) {
			if (isExtremeMove) {
				// Each check gets the stored count plus one, so the check sees the count as it
				// stands after this game.
				if (GamePreferences.checkFriendRank(GamePreferences
						.getBonusCount() + 1)) {
					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_8));
				}
				if (GamePreferences.checkTableLevel(GamePreferences.getDailyQuest4Count() + 1))
					titleList.add("q-"
							+ getResources().getString(tg777.casino.R.string.dq_txt_4));
			}

			if (GamePreferences.isPremium()) {
				if (GamePreferences.checkLevelUnlock(GamePreferences.getAvatarIndex() + 1))
					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_9));

			}

		}

		if (setReached) {
			if (rewardAwarded) {

				if (GamePreferences.checkNewLevel(1)) {

					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_1));
				}
				if (GamePreferences.checkUnlockLevel(GamePreferences.getAchievement2Count() + 1)) {

					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_2));
				}
				if (GamePreferences.checkSeatUnlock(GamePreferences.getAchievement3Count() + 1)) {

					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_3));
				}

				if (GamePreferences.checkBonusUnlock(GamePreferences.getAchievement4Count() + 1)) {
					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_4));
				}

				int type = ScreenSize.gameType;
				if (type == 0) {
					GamePreferences.setOffset(GamePreferences.getOrderValue() + 1);
					if (GamePreferences.checkDailyQuest1(GamePreferences
							.getMusicLevel() + 1))
						titleList.add("q-"
								+ getResources().getString(tg777.casino.R.string.dq_txt_1));

					if (GamePreferences.checkClubUnlock(GamePreferences.getAchievement5Count() + 1)) {
						titleList.add("a-"
								+ getResources().getString(tg777.casino.R.string.ac_txt_5));
					}
				} else if (type == 1) {
					GamePreferences.setPoints(GamePreferences.getPointCount() + 1);
					if (GamePreferences.checkLevel3Unlock(GamePreferences.getDailyQuest2Count() + 1))
						titleList.add("q-"
								+ getResources().getString(tg777.casino.R.string.dq_txt_2));

					if (GamePreferences.checkRankProgress(GamePreferences.getAchievement6Count() + 1)) {
						titleList.add("a-"
								+ getResources().getString(tg777.casino.R.string.ac_txt_6));
					}
				} else if (type == 2) {
					GamePreferences.setQueueSize(GamePreferences.getQueueSize() + 1);
					if (GamePreferences.checkPrizeLevel(GamePreferences
							.getWinCount() + 1))
						titleList.add("q-"
								+ getResources().getString(tg777.casino.R.string.dq_txt_3));

					if (GamePreferences.checkZoneRank(GamePreferences.getZoneRank() + 1)) {
						titleList.add("a-"
								+ getResources().getString(tg777.casino.R.string.ac_txt_7));
					}
				}
			} else {
				// a lost set resets the achievement streaks
				GamePreferences.checkUnlockLevel(0);
				// For game type 1, when a set is lost and pointGameWon is false, task 3 receives
				// addWatchProgress(0) twice: once here and once in the point-game block below.
				GamePreferences.checkSeatUnlock(0);
				GamePreferences.checkBonusUnlock(0);
				if (ScreenSize.gameType == 1) {
					if (LeaguePrefs.getInstance().getLeague()
							.equalsIgnoreCase("mr_league")) {
						LeagueManager.getInstance().getCurrentTasks().get(3)
								.addWatchProgress(0);
					}
				}

			}
		}
		if (rewardAwarded) {
			titleList.addAll(collectLeagueMessages(rewardPoints, isExtremeMove));
		}

		// Game type 1 drives mr_league task 3. A win adds 1, and any other result passes 0.
		if (ScreenSize.gameType == 1) {
			if (pointGameWon) {
				if (LeaguePrefs.getInstance().getLeague()
						.equalsIgnoreCase("mr_league")) {
					if (LeagueManager.getInstance().getCurrentTasks().get(3)
							.addWatchProgress(1)) {
						titleList.add("l-"
								+ LeagueManager.getInstance().getCurrentTasks()
										.get(3).getTitle());
					}
				}
			} else {
				if (LeaguePrefs.getInstance().getLeague()
						.equalsIgnoreCase("mr_league")) {
					LeagueManager.getInstance().getCurrentTasks().get(3)
							.addWatchProgress(0);
				}
			}
		}
		// Task indices differ by league: mr_league uses task 4 and cs_league uses task 9.
		if (autoPlayWin) {
			if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("mr_league")) {
				if (LeagueManager.getInstance().getCurrentTasks().get(4)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(4).getTitle());
				}
			} else if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("cs_league")) {
				if (LeagueManager.getInstance().getCurrentTasks().get(9)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(9).getTitle());
				}
			}
		}
		new ToastNotifier(this, null, titleList);
	}

	/**
	 * Every seat except loserIndex loses 1 point, or 2 on a pass, or 4 on a special pass. Scores
	 * never drop below 0. For example, 3 points on a special pass gives max(0, 3 - 4) = 0. The
	 * method returns a copy of the table taken before the deduction, so the caller can still show
	 * the old scores.
	 */
	Integer[] deductScores(int loserIndex, boolean isPass, boolean special) {
		Integer[] scoreTable = scores.clone();
		// The loop runs over playerHands.size(), but scores always has four entries. More than
		// four hands would go past the end of the array.
		for (int i = 0; i < playerHands.size(); i++)
			if (!isPass) {
				if (i != loserIndex)
					scores[i] = Math.max(0, scores[i] - 1);
			} else if (i != loserIndex)
				scores[i] = Math.max(0, scores[i] - (special ? 4 : 2));
		for (int i = 0; i < playerHands.size(); i++) {
			getPointView(i).setText(String.valueOf(scores[i]));
		}
		return scoreTable;
	}

	/**
	 * Moves every tile from hands, side piles and discards back into deck and hides it, so the
	 * next deal starts from one full pool. Only hand tiles are cleared of touch listeners.
	 */
	void resetTable() {
		for (int i = 0; i < playerHands.size(); i++) {
			playerHands.get(i).getItemLists().clear();
			playerHands.get(i).setVisible(false);
			ArrayList<Tile> tempList = playerHands.get(i).getItems();
			// Only seat 0's tiles get touch listeners, so only those are detached here.
			if (i == 0) {
				for (int j = 0; j < tempList.size(); j++) {
					tempList.get(j).setOnTouchListener(null);
				}
			}
			deck.addAll(tempList);
			tempList.clear();

		}
		// selectedTile2 is held outside every list, so it has to be returned to deck by itself.
		deck.add(selectedTile2);
		deck.addAll(leftTiles);
		deck.addAll(topTiles);
		deck.addAll(discardPile);
		deck.addAll(bottomTiles);
		for (int i = 0; i < deck.size(); i++)
			deck.get(i).setVisibility(View.GONE);
		leftTiles.clear();
		topTiles.clear();
		discardPile.clear();
		bottomTiles.clear();
		// The tag mirrors the background resource id, so later code can read back which face is
		// showing.
		closeTileView.setText("49");
		closeTileView.setBackgroundResource(tg777.casino.R.drawable.tile_stock);
		closeTileView.setTag(tg777.casino.R.drawable.tile_stock);
	}

	/**
	 * Builds league titles for a rewarded game. be_league task 3 and task 13 advance only when
	 * earnPoints reaches the task target, and then they advance by the full earnPoints, not by 1.
	 */
	ArrayList<String> collectLeagueMessages(long earnPoints, boolean iscard) {
		ArrayList<String> titleList = new ArrayList<>();
		int type = ScreenSize.gameType;

		if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("be_league")) {
			if (earnPoints >= LeagueManager.getInstance().getCurrentTasks()
					.get(3).getTarget()) {
				if (LeagueManager.getInstance().getCurrentTasks()
						.get(3).addProgress(earnPoints)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(3).getTitle());
				}
			}
		} else if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("sr_league")) {
			// league task for the current game type
			int index = 0;
			if (type == 1)
				index = 1;
			else if (type == 2)
				index = 2;
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titleList.add(str);
			}
		} else if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("cl_league")) {
			int index = 0;
			if (type == 1)
				index = 1;
			else if (type == 2)
				index = 2;
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titleList.add(str);
			}
		} else if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("mr_league")) {
			int index = 0;
			if (type == 1)
				index = 1;
			else if (type == 2)
				index = 2;
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titleList.add(str);
			}

			if (LeagueManager.getInstance().getCurrentTasks().get(13)
					.getTarget() <= earnPoints) {
				if (LeagueManager.getInstance().getCurrentTasks().get(13)
						.addProgress(earnPoints)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(13).getTitle());
				}
			}
		} else if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("cs_league")) {
			int index = 0;
			if (type == 1)
				index = 1;
			else if (type == 2)
				index = 2;
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titleList.add(str);
			}
			if (LeagueManager.getInstance().getCurrentTasks().get(3)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(3).getTitle();
				titleList.add(str);
			}
			if (LeagueManager.getInstance().getCurrentTasks().get(13)
					.getTarget() <= earnPoints) {
				if (LeagueManager.getInstance().getCurrentTasks().get(13)
						.addProgress(earnPoints)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(13).getTitle());
				}
			}
		}

		// In sr_league and gd_league, task 3 counts games played while premium is set. initGame
		// clears that flag at the start of each match.
		if (GamePreferences.isPremium()) {
			if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("sr_league")) {
				if (LeagueManager.getInstance().getCurrentTasks().get(3)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(3).getTitle());
				}
			} else if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("gd_league")) {

				if (LeagueManager.getInstance().getCurrentTasks().get(3)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(3).getTitle());
				}
			}
		}
		if (iscard) {
			if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("gd_league")) {
				if (LeagueManager.getInstance().getCurrentTasks().get(4)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(4).getTitle());
				}
			} else if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("mr_league")) {
				if (LeagueManager.getInstance().getCurrentTasks().get(7)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(7).getTitle());
				}
			}
		}
		return titleList;
	}

	/**
	 * Asks for the profile of the player at the given on-screen seat. The host addresses that
	 * player directly by inSeatIdx - 1. A client sends the message without a target index. If the
	 * profile is marked unavailable, only a toast is shown.
	 */
	void requestProfile(int inSeatIdx) {
		if (!Multiplayer.players
				.get(CircularIndex.getCircularIndex(inSeatIdx)).isProfileUnavailable()) {
			JSONObject json = new JSONObject();
			try {
				// useat is this device's seat offset, and ups is the seat being asked about, after
				// circular mapping.
				json.put("useat", CircularIndex.offset);
				json.put("ups", CircularIndex.getCircularIndex(inSeatIdx));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (Multiplayer.isHost) {
				GameMessenger.getInstance().sendToPlayer(17, json,
						inSeatIdx - 1);
			} else
				GameMessenger.getInstance().sendMessage(17, json);
		} else {
			Toast.makeText(this,
					getResources().getString(tg777.casino.R.string.txt_ProfileNotAvilable),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets up per-match state and views. It also resets the premium flag, the round counter and
	 * pendingReward, so rewards from an earlier match are not carried over.
	 */
	void initGame() {

		View parent = findViewById(tg777.casino.R.id.processfrm);
		parent.setVisibility(View.VISIBLE);
		// Compares height to width. For example, 1080 / 2340 ≈ 0.46 gives true, while 1080 / 1920
		// = 0.5625 gives false.
		canDiscard = ((float) ScreenSize.screenHeight / ScreenSize.screenWidth) < 0.535;

		tileHeight = scaleHeight(59);
		// Keeps the 43:59 tile shape. For example, a height of 118 gives 118 * 43 / 59 = 86.
		// Integer division truncates any fraction.
		tileWidth = tileHeight * 43 / 59;
		cardDealer = new MeldSolver();
		boardHelper = new TwoPairsDialog(this);
		handler = new DelayedHandler(this, "GameHandler");
		deck = new ArrayList<>();
		playerAreas = new ArrayList<>();
		leftSlots = new ArrayList<>();
		slots = new ArrayList<>();
		leftTiles = new ArrayList<>();
		discardPile = new ArrayList<>();
		topTiles = new ArrayList<>();
		bottomTiles = new ArrayList<>();
		scores = new Integer[] { 0, 0, 0, 0 };
		cardTargetPos = new int[2];
		openTileLocation = new int[2];
		rightTilePos = new int[2];
		bottomSeatPosition = new int[2];
		fifthPos = new int[2];
		discardPosLeft = new int[2];
		counts = new int[2];
		discardPosBottom = new int[2];
		bottomTilePos = new int[2];
		playerHands = new SparseArray<>(4);

		// This overwrites the zeros above, so all four seats start at startPoints.
		Arrays.fill(scores, ScreenSize.startPoints);
		GamePreferences.setPremium(false);
		GamePreferences.setCurrentRound(0);
		HomeScreen.pendingReward = 0L;
		discardAnimation = AnimationUtils.loadAnimation(this,
				tg777.casino.R.anim.in_updownanim);
		animation = AnimationUtils.loadAnimation(this,
				tg777.casino.R.anim.out_updownanim);
		// Game type 1 is the only type that shows per-seat point counters.
		if (ScreenSize.gameType == 1) {
			findViewById(tg777.casino.R.id.lin_points).setVisibility(View.VISIBLE);
			for (int i = 0; i < 4; i++) {
				TextView pointTextView = getPointView(i);
				pointTextView.setVisibility(View.VISIBLE);
				pointTextView.setText(String.valueOf(ScreenSize.startPoints));
			}
			((ImageView) findViewById(tg777.casino.R.id.iv_points))
					.setImageResource(GamePreferences.getLanguage().equals("en") ? tg777.casino.R.drawable.pl_points
							: tg777.casino.R.drawable.pl_points_tr);

			((TextView) findViewById(tg777.casino.R.id.tv_points)).setText(String
					.valueOf(ScreenSize.startPoints));

		}
		chatController = new ChatDialog(this,
				(TextView) findViewById(tg777.casino.R.id.tv_chat),
				new ChatDialog.ChatListener() {
					@Override
					public void onEmojiSelected(String str) {
						// Sends nothing once the activity is closing.
						if (isFinishing())
							return;
						try {
							JSONObject json = new JSONObject();
							json.put("mstr", str);
							json.put("useat", CircularIndex.offset);
							GameMessenger.getInstance().sendMessage(29, json);
							// The emoji is sent to the others and also shown at local seat 0.
							showEmoji(0, str);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTextSent(String text) {
						sendChat(CircularIndex.offset, text);
					}

					@Override
					public void onClosed() {

					}
				});

	}
}
