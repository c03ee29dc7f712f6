/*
 * Collects the string values used as keys, mostly short codes made of a prefix and a number, plus
 * a block of lower-case word keys near the end. Every field is public static and not final, so any
 * code can reassign one at run time. GUEST_NAME and DEFAULT_AVATAR are the only values computed at
 * class load, from the device model; the rest are literals.
 */
package utility;

import android.os.Build;

public class PrefKeys {

	/**
	 * Evaluated once when the class loads, e.g. a model of "X1" gives "Guest - X1"; it is not
	 * refreshed afterwards.
	 */
	public static String GUEST_NAME = "Guest - " + Build.MODEL;
	
	/**
	 * These two values are whole words, unlike the coded keys that follow.
	 */
	public static String IS_AVATAR_KEY = "isAvatar";
	public static String AVATAR_KEY = "avatar";
    /**
     * One declaration carries several fields; the numbers skip 10 and 12, so building a key as
     * "us" plus a counter would produce values no field holds.
     */
    public static String USER_STAT_1 = "us1",
	USER_STAT_2 = "us2",
	USER_STAT_3 = "us3",
	USER_STAT_4 = "us4",
	USER_STAT_5 = "us5",
	USER_STAT_6 = "us6",
	USER_STAT_7 = "us7",
	USER_STAT_8 = "us8",
	USER_STAT_9 = "us9",
	USER_STAT_11 = "us11",
	USER_STAT_13 = "us13";

	/**
	 * This group counts from 0, while the other numbered groups here start at 1.
	 */
	public static String WALLET_0 = "uw0";
	public static String WALLET_1 = "uw1";
	public static String WALLET_2 = "uw2";

    public static String KM_2 = "km2";


	public static String CREDIT_1 = "crd1";
    public static String CREDIT_2 = "crd2";
    public static String CREDIT_3 = "crd3";


    public static String SOUND_1 = "sd1";
    public static String SOUND_2 = "sd2";
    public static String SOUND_3 = "sd3";
    public static String SOUND_4 = "sd4";
    public static String SOUND_5 = "sd5";

	
	
	/**
	 * There is no key for 6; the numbers jump from 5 to 7.
	 */
	public static String DAILY_REWARD_1 = "dr1";
	public static String DAILY_REWARD_2 = "dr2";
	public static String DAILY_REWARD_3 = "dr3";
	public static String DAILY_REWARD_4 = "dr4";
	public static String DAILY_REWARD_5 = "dr5";
    public static String DAILY_REWARD_7 = "dr7";
    public static String DAILY_REWARD_8 = "dr8";
    public static String DAILY_REWARD_9 = "dr9";
    public static String DAILY_REWARD_10 = "dr10";
	
	public static String OFFER_1 = "of1";
	public static String OFFER_2 = "of2";
	public static String OFFER_3 = "of3";
	
	/**
	 * Only 1, 3, 9 and 10 exist in this group.
	 */
	public static String REWARD_1 = "re1";
	public static String REWARD_3 = "re3";
    public static String REWARD_9 = "re9";
    public static String REWARD_10 = "re10";

	
	/**
	 * The "a" prefix here and the "ac" prefix of the CLAIM group give different strings for the
	 * same number, e.g. "a1" and "ac1".
	 */
	public static String ACHIEVEMENT_1 = "a1";
	public static String ACHIEVEMENT_3 = "a3";
	public static String ACHIEVEMENT_4 = "a4";
	public static String ACHIEVEMENT_5 = "a5";
	public static String ACHIEVEMENT_6 = "a6";
	public static String ACHIEVEMENT_7 = "a7";
	public static String ACHIEVEMENT_8 = "a8";
	public static String ACHIEVEMENT_9 = "a9";
	public static String ACHIEVEMENT_10 = "a10";
	public static String ACHIEVEMENT_11 = "a11";
	public static String ACHIEVEMENT_12 = "a12";
	public static String ACHIEVEMENT_13 = "a13";
	public static String ACHIEVEMENT_14 = "a14";
	public static String ACHIEVEMENT_15 = "a15";

	
	
	/**
	 * Numbers 2 to 5 and 13 are absent; the rest run from 6 to 22.
	 */
	public static String CLAIM_1 = "ac1",
	CLAIM_6 = "ac6",
	CLAIM_7 = "ac7",
	CLAIM_8 = "ac8",
	CLAIM_9 = "ac9",
	CLAIM_10 = "ac10",
	CLAIM_11 = "ac11",
	CLAIM_12 = "ac12",
	CLAIM_14 = "ac14",
	CLAIM_15 = "ac15",
	CLAIM_16 = "ac16",
	CLAIM_17 = "ac17",
	CLAIM_18 = "ac18",
	CLAIM_19 = "ac19",
	CLAIM_20 = "ac20",
	CLAIM_21 = "ac21",
	CLAIM_22 = "ac22";
	
	
	/**
	 * Numbers 2 to 4 are absent and 5 to 21 are all present; each value is read through its field
	 * rather than rebuilt from a prefix and a number.
	 */
	public static String ASSET_1 = "as1";
	public static String ASSET_5 = "as5";
	public static String ASSET_6 = "as6";
	public static String ASSET_7 = "as7";
	public static String ASSET_8 = "as8";
	public static String ASSET_9 = "as9";
	public static String ASSET_10 = "asss10";
	public static String ASSET_11 = "as11";
	public static String ASSET_12 = "as12";

	public static String ASSET_13 = "as13";
	public static String ASSET_14 = "as14";
	public static String ASSET_15 = "as15";

	public static String ASSET_16 = "as16";
	public static String ASSET_17 = "as17";
	public static String ASSET_18 = "as18";
	public static String ASSET_19 = "as19";
	public static String ASSET_20 = "as20";
	public static String ASSET_21 = "as21";

    public static String QCDOY = "qcdoy";

	/**
	 * Declaration order differs from numeric order, with 16 and 17 after 5 and 11 to 15 last;
	 * order has no effect on the values, and 1 to 22 are all present.
	 */
	public static String QUEST_1 = "q1";
	public static String QUEST_2 = "q2";
	public static String QUEST_3 = "q3";
	public static String QUEST_4 = "q4";
	public static String QUEST_5 = "q5";
    public static String QUEST_16 = "q16";
    public static String QUEST_17 = "q17";
	public static String QUEST_6 = "q6";
	public static String QUEST_7 = "q7";
	public static String QUEST_8 = "q8";
	public static String QUEST_9 = "q9";
	public static String QUEST_10 = "q10";
    public static String QUEST_18 = "q18";
    public static String QUEST_19 = "q19";
    public static String QUEST_20 = "q20";
    public static String QUEST_21 = "q21";
    public static String QUEST_22 = "q22";
    public static String QUEST_11 = "q11";
    public static String QUEST_12 = "q12";
    public static String QUEST_13 = "q13";
    public static String QUEST_14 = "q14";
    public static String QUEST_15 = "q15";

    public static String QUEST_SBOLL = "qsboll";


    public static String SET_DIAMONDS = "setdimonds";
    public static String SET_FREE_SPIN = "setfreespin";

    /**
     * These values start with a capital letter; string comparison is case-sensitive, so
     * "isminigamessaved" would name a different key.
     */
    public static String IS_MINIGAMES_SAVED = "IsminigamesSaved";
    public static String IS_MINIGAMES_ARRAY = "IsminigamesArray";


    /**
     * Capitalised like the minigame values just above.
     */
    public static String IS_SCRATCHED = "Isscratched";
    public static String GAME_SAVED_SCRATCH = "Gamesavedscratch";



    public static String SIGN_IN = "signin";

    public static String FC_NOC = "fc_noc";

    public static String FD_TOC = "fd_toc";
    public static String FD_NOD = "fd_nod";
    public static String FD_TOD = "fd_tod";

    public static String AR_APP = "ar_app";

    public static String LT_TILE = "lt_tile";
    public static String OT_TILE = "ot_tile";

    /**
     * The value joins "tile" and "index" without an underscore, unlike the field name, so it
     * cannot be derived from the field name.
     */
    public static String LT_TILE_INDEX = "lt_tileindex";

    public static String RD_TILE = "rd_tile";

    // Keys read and written by GamePreferences.
    public static String ALT_MODE = "alt_mode";
    /**
     * Through ZONE_RANK_DONE each value in this block is its field name in lower case, e.g.
     * LEVEL3_DONE holds "level3_done", and the fields run in alphabetical order; since field names
     * are unique, no two values in the block repeat.
     */
    public static String ATTEMPTS = "attempts";
    public static String AUTO_PLAY = "auto_play";
    public static String AUTO_SORT = "auto_sort";
    public static String BEST_TIME = "best_time";
    public static String BONUS_DONE = "bonus_done";
    public static String BONUS_FLAG = "bonus_flag";
    public static String BONUS_PROGRESS = "bonus_progress";
    public static String CLUB_DONE = "club_done";
    public static String CLUB_PROGRESS = "club_progress";
    public static String COINS = "coins";
    public static String CURRENT_ROUND = "current_round";
    public static String DARK_MODE = "dark_mode";
    public static String DEALER_FLAG = "dealer_flag";
    public static String DEALER_RANK = "dealer_rank";
    public static String DEALER_RANK_DONE = "dealer_rank_done";
    public static String DELAY = "delay";
    public static String DIFFICULTY = "difficulty";
    public static String EVENT_DAY = "event_day";
    public static String EVENT_LEVEL = "event_level";
    public static String EVENT_LEVEL_DONE = "event_level_done";
    public static String EVENT_LEVEL_FLAG = "event_level_flag";
    public static String EVENT_ORDER_COUNT = "event_order_count";
    public static String EVENT_TIME = "event_time";
    public static String EXTRA_OPTION = "extra_option";
    public static String FEATURE_ENABLED = "feature_enabled";
    public static String FRIENDS_ONLINE = "friends_online";
    public static String FRIEND_RANK = "friend_rank";
    public static String FRIEND_RANK_DONE = "friend_rank_done";
    public static String GROUP_RANK = "group_rank";
    public static String GROUP_RANK_DONE = "group_rank_done";
    public static String GUEST_MODE = "guest_mode";
    public static String HAND_FLAG = "hand_flag";
    public static String HAND_RANK = "hand_rank";
    public static String HAND_RANK_DONE = "hand_rank_done";
    public static String HAPTICS = "haptics";
    public static String HINT_SHOWN = "hint_shown";
    public static String INVITE = "invite";
    public static String ITEM_COUNT = "item_count";
    public static String JOKER_COUNT = "joker_count";
    public static String KEY_COUNT = "key_count";
    public static String LAST_MESSAGE = "last_message";
    public static String LAST_PLAYER = "last_player";
    public static String LEAGUE_SCORE = "league_score";
    public static String LEVEL3_DONE = "level3_done";
    public static String LEVEL3_FLAG = "level3_flag";
    public static String LEVEL3_PROGRESS = "level3_progress";
    public static String LEVEL_UNLOCK = "level_unlock";
    public static String LEVEL_UNLOCK_DONE = "level_unlock_done";
    public static String LIMIT = "limit";
    public static String MAX_ROUND = "max_round";
    public static String MIN_BET = "min_bet";
    public static String MUSIC_ENABLED = "music_enabled";
    public static String MUSIC_LEVEL = "music_level";
    public static String MUSIC_LEVEL_DONE = "music_level_done";
    public static String MUSIC_LEVEL_FLAG = "music_level_flag";
    public static String MUTED = "muted";
    public static String NEW_LEVEL = "new_level";
    public static String NEW_LEVEL_DONE = "new_level_done";
    public static String NIGHT_MODE = "night_mode";
    public static String NOTIFICATION = "notification";
    public static String ORDER_COUNT = "order_count";
    public static String PLAYER_AVATAR = "player_avatar";
    public static String PLAYER_NAME = "player_name";
    public static String POINTS = "points";
    public static String PREMIUM = "premium";
    public static String PRIZE_LEVEL = "prize_level";
    public static String PRIZE_LEVEL_DONE = "prize_level_done";
    public static String QUEUE_SIZE = "queue_size";
    public static String RANK_PROGRESS = "rank_progress";
    public static String RANK_PROGRESS_DONE = "rank_progress_done";
    public static String RATING_SHOWN = "rating_shown";
    public static String ROUNDS_PLAYED = "rounds_played";
    public static String ROUNDS_PLAYED_DONE = "rounds_played_done";
    public static String ROUND_STARTED = "round_started";
    public static String ROUND_TIME = "round_time";
    public static String SAVED_LEVEL = "saved_level";
    public static String SAVE_LOGIN = "save_login";
    public static String SCALE = "scale";
    public static String SEAT_DONE = "seat_done";
    public static String SEAT_PROGRESS = "seat_progress";
    public static String SECONDARY_OPTION = "secondary_option";
    public static String SESSION_FLAG = "session_flag";
    public static String SESSION_TOKEN = "session_token";
    public static String SMART_HINTS = "smart_hints";
    public static String SOUND_DISABLED = "sound_disabled";
    public static String SOUND_EFFECTS = "sound_effects";
    public static String STORED_COUNT = "stored_count";
    public static String STREAK = "streak";
    public static String STREAK_DONE = "streak_done";
    public static String TABLE_FLAG = "table_flag";
    public static String TABLE_LEVEL = "table_level";
    public static String TABLE_LEVEL_DONE = "table_level_done";
    public static String TABLE_LEVEL_FLAG = "table_level_flag";
    public static String TABLE_THEME = "table_theme";
    public static String TIMER = "timer";
    public static String TIMESTAMP = "timestamp";
    public static String TOURNAMENT_PROGRESS = "tournament_progress";
    public static String TUTORIAL_DONE = "tutorial_done";
    public static String TUTORIAL_SHOWN = "tutorial_shown";
    public static String UNLOCK_DONE = "unlock_done";
    public static String UNLOCK_FLAG = "unlock_flag";
    public static String UNLOCK_PROGRESS = "unlock_progress";
    public static String VIBRATION = "vibration";
    public static String VIP_RANK = "vip_rank";
    public static String VIP_UNLOCKED = "vip_unlocked";
    public static String VOICE_CHAT = "voice_chat";
    public static String WAIT_TIME = "wait_time";
    public static String ZONE_FLAG = "zone_flag";
    public static String ZONE_RANK = "zone_rank";
    public static String ZONE_RANK_DONE = "zone_rank_done";

    /**
     * Not a key but the player name shown until one is saved.
     */
    public static String DEFAULT_AVATAR = GUEST_NAME;
}
