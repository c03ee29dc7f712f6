package utility;

import android.os.Build;

/**
 * Keys under which values are saved. The string values are what end up in storage, so changing one
 * leaves the data saved under the old key unreachable. Two fields sharing a value would read and
 * write the same entry.
 */
public class PrefKeys {

	/**
	 * Not a key but a default display name, built from the device model when the class loads.
	 */
	public static String GUEST_NAME = "Guest - " + Build.MODEL;
	
	public static String IS_AVATAR_KEY = "isAvatar";
	public static String AVATAR_KEY = "avatar";
    /**
     * Numbering gaps in these groups are as they stand. Reusing a missing number with a new value
     * would not clash, but reusing an existing value would.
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
	
	public static String REWARD_1 = "re1";
	public static String REWARD_3 = "re3";
    public static String REWARD_9 = "re9";
    public static String REWARD_10 = "re10";

	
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
	
	
	public static String ASSET_1 = "as1";
	public static String ASSET_5 = "as5";
	public static String ASSET_6 = "as6";
	public static String ASSET_7 = "as7";
	public static String ASSET_8 = "as8";
	public static String ASSET_9 = "as9";
	/**
	 * This value breaks the "asN" pattern. It must stay as is to keep reading what was already
	 * saved under it.
	 */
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


    /**
     * Spelling and letter case of values such as this one are part of the key; keys are matched
     * exactly.
     */
    public static String SET_DIAMONDS = "setdimonds";
    public static String SET_FREE_SPIN = "setfreespin";

    public static String IS_MINIGAMES_SAVED = "IsminigamesSaved";
    public static String IS_MINIGAMES_ARRAY = "IsminigamesArray";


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

    public static String LT_TILE_INDEX = "lt_tileindex";

    public static String RD_TILE = "rd_tile";
}
