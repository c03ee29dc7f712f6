/*
 * Keeps the game's lasting settings, counters and quest and achievement progress in the default
 * SharedPreferences, and runs full-screen interstitial ads, all through static methods on the
 * application class. onCreate must run first, because it sets the instance, the preferences and
 * the single shared editor. Every setter writes through that editor and commits at once. Most
 * check methods store progress capped at a goal from HomeScreen and return true only once, when
 * the goal is reached, guarded by a claimed flag and a done flag. Ads go to the Google Mobile Ads
 * interstitial, fall back to IronSource, and closing, failing or skipping an ad leads to
 * startNewGame, which reports to a callback or a screen's handler.
 */
package utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.Playing;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import solvanix.AppOpenManager;
import solvanix.BoolCallback;

import league.LeagueManager;

import java.util.ArrayList;
import java.util.Calendar;

import tg777.casino.R;

/**
 * State lives in static fields, so screens call these methods without holding an object;
 * getInstance hands out the object stored by onCreate.
 */
public class GamePreferences extends MultiDexApplication {
    /**
     * Holds the Google interstitial once its asynchronous load succeeds; null means none is ready.
     * The show path clears it after the ad closes or fails to show so that a fresh one can be
     * loaded.
     */
    static InterstitialAd interstitialAd ;
    private static GamePreferences instance;
    /**
     * Assigned in onCreate; any getter called before then throws NullPointerException on this null
     * reference.
     */
    private static SharedPreferences prefs;
    private static String logTag = "__GamePreference__";
    /**
     * One editor serves every setter. Each setter puts its values and commits straight away, so
     * the next setter starts with no pending writes.
     */
    private static SharedPreferences.Editor prefsEditor;
    /**
     * Filled in onCreate and read by screens as shared faces; several names point at the same
     * Typeface object.
     */
    public static Typeface fontPrimary,fontSecondary,fontTitle;
    public static Typeface typeface, gameFont, buttonTypeface, labelTypeface, primaryTypeface, secondaryTypeface;
    /**
     * Returns null until onCreate has run.
     */
    public static GamePreferences getInstance() { return instance;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The shared editor is created once here; the apply that follows has no pending changes to
        // write.
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        // No font files ship with the app, so the screens use the system faces.
        fontPrimary = primaryTypeface = typeface = gameFont = buttonTypeface = Typeface.DEFAULT_BOLD;
        fontSecondary = secondaryTypeface = labelTypeface = Typeface.DEFAULT;
        fontTitle = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        // Starts the first ad loads so that one may be ready by the time a screen asks for it.
        loadInterstitialAd();
        // Handed the application object, since getInstance now returns it.
        new AppOpenManager(GamePreferences.getInstance());
    }

    /**
     * commit writes synchronously and returns a success flag, which these setters do not read.
     */
    public static void setTutorialDone(boolean isDone){
        prefsEditor.putBoolean(PrefKeys.TUTORIAL_DONE, isDone);
        prefsEditor.commit();
    }
    public static boolean isTutorialDone(){
        return prefs.getBoolean(PrefKeys.TUTORIAL_DONE, false);
    }

    public static void setGuestMode(boolean isSet){
        prefsEditor.putBoolean(PrefKeys.GUEST_MODE, isSet);
        prefsEditor.commit();
    }

    /**
     * With nothing stored, the player counts as a guest.
     */
    public static boolean isGuestMode(){
        return prefs.getBoolean(PrefKeys.GUEST_MODE, true);
    }

    public static void setAutoPlay(boolean isSet){
        prefsEditor.putBoolean(PrefKeys.AUTO_PLAY, isSet);
        prefsEditor.commit();
    }

    /**
     * With nothing stored, auto play is on.
     */
    public static boolean isAutoPlay(){
        return prefs.getBoolean(PrefKeys.AUTO_PLAY, true);
    }

    /**
     * Writes TABLE_FLAG, the flag isTableFlag reads and checkGroupRank consults before it fires.
     */
    public static void setAchievement10Claimed(boolean isSet){
        prefsEditor.putBoolean(PrefKeys.TABLE_FLAG, isSet);
        prefsEditor.commit();
    }

    public static boolean isTableFlag(){
        return prefs.getBoolean(PrefKeys.TABLE_FLAG, false);
    }

    public static boolean isSmartHints() {
        return prefs.getBoolean(PrefKeys.SMART_HINTS,  true);
    }

    /**
     * Writes SMART_HINTS, the key isSmartHints reads, whose default is true.
     */
    public static void setFlagW(boolean isSet) {
        prefsEditor.putBoolean(PrefKeys.SMART_HINTS, isSet);
        prefsEditor.commit();
    }

    /**
     * Reads HINT_SHOWN, which setScratchCardInProgress writes.
     */
    public static boolean isScratchCardInProgress() {
        return prefs.getBoolean(PrefKeys.HINT_SHOWN,  false);
    }

    public static void setScratchCardInProgress(boolean isSet) {
        prefsEditor.putBoolean(PrefKeys.HINT_SHOWN, isSet);
        prefsEditor.commit();
    }

    /**
     * Defaults to 5 when nothing is stored; getDiamonds returns the same value.
     */
    public static int getLimit() {
        return prefs.getInt(PrefKeys.LIMIT,  5);
    }

    public static void setLimit(int limit) {
        prefsEditor.putInt(PrefKeys.LIMIT, limit);
        prefsEditor.commit();
    }

    /**
     * Writes RATING_SHOWN; once true, checkPrizeLevel no longer fires.
     */
    public static void setDailyQuest3Claimed(boolean value) {
        prefsEditor.putBoolean(PrefKeys.RATING_SHOWN, value);
        prefsEditor.commit();
    }

    public static boolean isRatingShown() {
        return prefs.getBoolean(PrefKeys.RATING_SHOWN, false);
    }
    /**
     * Writes VIBRATION, the flag checkTableTier consults.
     */
    public static void setDailyQuest6Claimed(boolean value) {
        prefsEditor.putBoolean(PrefKeys.VIBRATION, value);
        prefsEditor.commit();
    }
    public static boolean isVibrationEnabled() {
        return prefs.getBoolean(PrefKeys.VIBRATION, false);
    }
    /**
     * Writes NIGHT_MODE, the flag checkRankProgress consults before it fires.
     */
    public static void setAchievement6Claimed(boolean isSet) {
        prefsEditor.putBoolean(PrefKeys.NIGHT_MODE, isSet);
        prefsEditor.commit();
    }
    public static boolean isNightMode() {
        return prefs.getBoolean(PrefKeys.NIGHT_MODE, false);
    }

    /**
     * Writes DARK_MODE, the flag checkClubUnlock consults before it fires.
     */
    public static void setAchievement5Claimed(boolean isSet){
        prefsEditor.putBoolean(PrefKeys.DARK_MODE, isSet);
        prefsEditor.commit();
    }

    public static boolean isDarkModeEnabled(){
        return prefs.getBoolean(PrefKeys.DARK_MODE, false);
    }

    /**
     * The caller picks the key, so it must not clash with a key used elsewhere here; getGiftCount
     * reads back through getIntByKey.
     */
    public static void setIntByKey(String key, int value) {
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
        prefsEditor.apply();
    }
    /**
     * Any key never written returns 0.
     */
    public static int getIntByKey(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * Counterpart of isFlagByKey; unset keys read as false.
     */
    public static void setFlagByKey(String key, boolean value) {
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }
    public static boolean isFlagByKey(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Stored under "pid" and read by getPlayerId, default 0.
     */
    public static void setPlayerId(int value) {
        prefsEditor.putInt("pid", value);
        prefsEditor.commit();
    }

    public static int getPlayerId() {
        return prefs.getInt("pid", 0);
    }
    public static void setGameSaved(boolean value) {
        prefsEditor.putBoolean("save_Gamesaved", value);
        prefsEditor.commit();
    }
    public static boolean isInviteEnabled() {
        return prefs.getBoolean(PrefKeys.INVITE, false);
    }
    public static void setInviteEnabled(boolean value) {
        prefsEditor.putBoolean(PrefKeys.INVITE, value);
        prefsEditor.commit();
    }
    /**
     * Also returned by isTimedGame and isPairsMode, and written by setPairsMode through
     * setPremium.
     */
    public static boolean isPremium() {
        return prefs.getBoolean(PrefKeys.PREMIUM, false);
    }
    /**
     * With nothing stored, haptics count as on.
     */
    public static boolean isHapticsEnabledFlag() {
        return prefs.getBoolean(PrefKeys.HAPTICS, true);
    }
    public static void setHapticsEnabled(boolean value) {
        prefsEditor.putBoolean(PrefKeys.HAPTICS, value);
        prefsEditor.commit();
    }
    public static void setRoundTime(long value) {
        prefsEditor.putLong(PrefKeys.ROUND_TIME, value);
        prefsEditor.commit();
    }
    /**
     * Reads ROUND_TIME, the key setRoundTime writes.
     */
    public static long getMaxScore() {
       return prefs.getLong(PrefKeys.ROUND_TIME, 0l);
    }
    public static String getLastPlayerName() {
        return prefs.getString(PrefKeys.LAST_PLAYER, "");
    }
    public static void setWaitTime(long value) {
        prefsEditor.putLong(PrefKeys.WAIT_TIME, value);
        prefsEditor.commit();
    }
    /**
     * With nothing stored, returns 3.
     */
    public static long getWaitTime() {
        return prefs.getLong(PrefKeys.WAIT_TIME, 3);
    }
    /**
     * Writes SAVE_LOGIN and SESSION_TOKEN through the same editor and one commit, so both change
     * together.
     */
    public static void setProfileImage(String value, boolean toSave) {
        prefsEditor.putBoolean(PrefKeys.SAVE_LOGIN, toSave);
        prefsEditor.putString(PrefKeys.SESSION_TOKEN, value);
        prefsEditor.commit();
    }
    /**
     * Reads SESSION_TOKEN, written by setProfileImage, with the literal "a0" as fallback.
     */
    public static String getSessionToken() {
        return prefs.getString(PrefKeys.SESSION_TOKEN, "a0");
    }
    /**
     * Writes EVENT_DAY, the key getDayOfYearSaved reads.
     */
    public static void setBonusPoints(int value) {
        prefsEditor.putInt(PrefKeys.EVENT_DAY, value);
        prefsEditor.commit();
    }
    public static int getDayOfYearSaved() {
        // Until setBonusPoints has stored a value, this returns today's day of the year, for
        // example 45 on the 45th day.
        return prefs.getInt(PrefKeys.EVENT_DAY, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }
    public static int getDelay() {
        return prefs.getInt(PrefKeys.DELAY, 0);
    }
    public static void setDelay(int value) {
        prefsEditor.putInt(PrefKeys.DELAY, value);
        prefsEditor.commit();
    }
    public static void setPlayerName(String value) {
        prefsEditor.putString(PrefKeys.PLAYER_NAME, value);
        prefsEditor.commit();
    }
    public static String getPlayerName() {
        return prefs.getString(PrefKeys.PLAYER_NAME, "");
    }
    /**
     * Reads PLAYER_AVATAR, falling back to PrefKeys.DEFAULT_AVATAR; getUserName returns the same
     * value.
     */
    public static String getPlayerAvatar() {
        return prefs.getString(PrefKeys.PLAYER_AVATAR, PrefKeys.DEFAULT_AVATAR);
    }
    /**
     * Writes PLAYER_AVATAR, the key getPlayerAvatar reads.
     */
    public static void setUserName(String value) {
        prefsEditor.putString(PrefKeys.PLAYER_AVATAR, value);
        prefsEditor.commit();
    }
    /**
     * Stored whole under "SCAV"; getScavengeData returns an empty string until this has run.
     */
    public static void setScavengeData(String value) {
        prefsEditor.putString("SCAV", value);
        prefsEditor.commit();
    }
    public static String getScavengeData() {
        return prefs.getString("SCAV", "");
    }

    /**
     * Writes HAND_FLAG; once true, checkHandRank no longer fires.
     */
    public static void setAchievement14Claimed(boolean claimed) {
        prefsEditor.putBoolean(PrefKeys.HAND_FLAG, claimed);
        prefsEditor.commit();
    }
    public static boolean isAchievement14Done() {
        return prefs.getBoolean(PrefKeys.HAND_FLAG, false);
    }
    /**
     * Writes TABLE_LEVEL_FLAG; once true, checkTableLevel no longer fires.
     */
    public static void setDailyQuest4Claimed(boolean claimed) {
        prefsEditor.putBoolean(PrefKeys.TABLE_LEVEL_FLAG, claimed);
        prefsEditor.commit();
    }
    public static boolean isDailyQuest4Done() {
        return prefs.getBoolean(PrefKeys.TABLE_LEVEL_FLAG, false);
    }
    /**
     * Writes MUSIC_LEVEL_FLAG; once true, checkDailyQuest1 no longer fires.
     */
    public static void setDailyQuest1Claimed(boolean claimed) {
        prefsEditor.putBoolean(PrefKeys.MUSIC_LEVEL_FLAG, claimed);
        prefsEditor.commit();
    }
    public static boolean isDailyQuest1Done() {
        return prefs.getBoolean(PrefKeys.MUSIC_LEVEL_FLAG, false);
    }
    public static void setBlindDeckHintOn(boolean on) {
        prefsEditor.putBoolean(PrefKeys.SECONDARY_OPTION, on);
        prefsEditor.commit();
    }
    /**
     * With nothing stored, returns true; setNewGame also writes this flag.
     */
    public static boolean isBlindDeckHintOn() {
        return prefs.getBoolean(PrefKeys.SECONDARY_OPTION, true);
    }
    public static void setHiLoInProgress(boolean inProgress) {
        prefsEditor.putBoolean(PrefKeys.ALT_MODE, inProgress);
        prefsEditor.commit();
    }
    public static boolean isHiLoInProgress() {
        return prefs.getBoolean(PrefKeys.ALT_MODE, false);
    }
    /**
     * Writes DEALER_FLAG; once true, checkDealerRank no longer fires.
     */
    public static void setAchievement11Claimed(boolean claimed) {
        prefsEditor.putBoolean(PrefKeys.DEALER_FLAG, claimed);
        prefsEditor.commit();
    }
    public static boolean isAchievement11Done() {
        return prefs.getBoolean(PrefKeys.DEALER_FLAG, false);
    }
    /**
     * Writes EVENT_LEVEL_FLAG; once true, checkFlagE1 no longer fires.
     */
    public static void setDailyQuest5Claimed(boolean claimed) {
        prefsEditor.putBoolean(PrefKeys.EVENT_LEVEL_FLAG, claimed);
        prefsEditor.commit();
    }
    public static boolean isDailyQuest5Done() {
        return prefs.getBoolean(PrefKeys.EVENT_LEVEL_FLAG, false);
    }
    /**
     * Writes ROUND_STARTED, the flag isRoundStarted reads and checkNewLevel consults.
     */
    public static void setAchievement1Claimed(boolean claimed) {
        prefsEditor.putBoolean(PrefKeys.ROUND_STARTED, claimed);
        prefsEditor.commit();
    }
    /**
     * Writes LEVEL3_FLAG; once true, checkLevel3Unlock no longer fires.
     */
    public static void setDailyQuest2Claimed(boolean claimed) {
        prefsEditor.putBoolean(PrefKeys.LEVEL3_FLAG, claimed);
        prefsEditor.commit();
    }
    public static boolean isDailyQuest2Done() {
        return prefs.getBoolean(PrefKeys.LEVEL3_FLAG, false);
    }

    public static boolean isRoundStarted() {
        return prefs.getBoolean(PrefKeys.ROUND_STARTED, false);
    }
    public static boolean isAutoSort() {
        return prefs.getBoolean(PrefKeys.AUTO_SORT, false);
    }
    /**
     * Writes AUTO_SORT, the flag checkLevelUnlock consults before it fires.
     */
    public static void setAchievement9Claimed(boolean isEnabled) {
        prefsEditor.putBoolean(PrefKeys.AUTO_SORT, isEnabled);
        prefsEditor.commit();
    }
    public static boolean isTimerEnabled() {
        return prefs.getBoolean(PrefKeys.TIMER, false);
    }
    public static void setTimerEnabled(boolean isEnabled) {
        prefsEditor.putBoolean(PrefKeys.TIMER, isEnabled);
        prefsEditor.commit();
    }
    public static void setLanguage(String lang) {
        prefsEditor.putString("CLang", lang);
        prefsEditor.commit();
    }
    /**
     * Falls back to "en" when no language is stored.
     */
    public static String getLanguage() {
        return prefs.getString("CLang", "en");
    }
    public static void setCurrentRound(int value) {
        prefsEditor.putInt(PrefKeys.CURRENT_ROUND, value); // Storing integer
        prefsEditor.commit();
    }
    public static int getCurrentRound() {
        return prefs.getInt(PrefKeys.CURRENT_ROUND, 0);

    }
    public static void setAttempts(int value) {
        prefsEditor.putInt(PrefKeys.ATTEMPTS, value); // Storing integer
        prefsEditor.commit();
    }public static int getAttempts() {
        return prefs.getInt(PrefKeys.ATTEMPTS, 0);
    }
    /**
     * Writes TABLE_THEME; getCurrentLevel reads CURRENT_ROUND instead.
     */
    public static void setTableTheme(int value) {
        prefsEditor.putInt(PrefKeys.TABLE_THEME, value); // Storing integer
        prefsEditor.commit();
    }
    // The table colour, as setCurrentRound stores it.
    public static int getCurrentLevel() {
        return prefs.getInt(PrefKeys.CURRENT_ROUND, 0);
    }
    /**
     * Writes SOUND_EFFECTS, the flag checkFriendRank consults.
     */
    public static void setAchievement8Claimed(boolean isEnabled) {
        prefsEditor.putBoolean(PrefKeys.SOUND_EFFECTS, isEnabled);
        prefsEditor.commit();
    }
    public static boolean isSoundEffectOn() {
        return prefs.getBoolean(PrefKeys.SOUND_EFFECTS, false);
    }
    /**
     * Writes MUSIC_ENABLED; checkTournamentUnlock returns false while it is true.
     */
    public static void setAchievement13Claimed(boolean isEnabled) {
        prefsEditor.putBoolean(PrefKeys.MUSIC_ENABLED, isEnabled);
        prefsEditor.commit();
    }
    public static boolean isMusicEnabled() {
        return prefs.getBoolean(PrefKeys.MUSIC_ENABLED, false);
    }
    /**
     * Writes FRIENDS_ONLINE, the flag checkSeatUnlock consults.
     */
    public static void setAchievement3Claimed(boolean isEnabled) {
        prefsEditor.putBoolean(PrefKeys.FRIENDS_ONLINE, isEnabled);
        prefsEditor.commit();
    }
    public static boolean isFriendsOnline() {
        return prefs.getBoolean(PrefKeys.FRIENDS_ONLINE, false);
    }
    /**
     * Reads MAX_ROUND, the key setTotalScore writes.
     */
    public static int getMaxRound() {
        return prefs.getInt(PrefKeys.MAX_ROUND, 0);
    }public static void setTotalScore(int value) {
        prefsEditor.putInt(PrefKeys.MAX_ROUND, value); // Storing integer
        prefsEditor.commit();
    }
    public static void setLastMessage(String value) {
        prefsEditor.putString(PrefKeys.LAST_MESSAGE, value);
        prefsEditor.commit();
    }
    public static String getLastMessage() {
        return prefs.getString(PrefKeys.LAST_MESSAGE, "");
    }

    public static void setTutorialShown(boolean toSave) {
        prefsEditor.putBoolean(PrefKeys.TUTORIAL_SHOWN, toSave);
        prefsEditor.commit();
    }public static boolean isInterstitialShown() {
        // Stored under "ITShow"; false until setInterstitialShown(true) runs.
        return prefs.getBoolean("ITShow", false);
    }
    public static void setInterstitialShown(boolean toSave) {
        prefsEditor.putBoolean("ITShow",toSave);
        prefsEditor.commit();
    }
    public static boolean isVoiceChatOn() {
        return prefs.getBoolean(PrefKeys.VOICE_CHAT, true);
    }
    /**
     * Writes VOICE_CHAT, which isVoiceChatOn reads with a default of true.
     */
    public static void setVibration(boolean value) {
        prefsEditor.putBoolean(PrefKeys.VOICE_CHAT, value);
        prefsEditor.commit();
    }
    /**
     * Reads LEVEL_UNLOCK, which checkLevelUnlock writes; getAchievement9Progress returns the same
     * value.
     */
    public static int getAvatarIndex() {
        return prefs.getInt(PrefKeys.LEVEL_UNLOCK, 0);
    }
    public static void setTimestamp(long value) {
        prefsEditor.putLong(PrefKeys.TIMESTAMP, value);
        prefsEditor.commit();
    }
    /**
     * Reads TIMESTAMP, written by setTimestamp.
     */
    public static long getTotalTime() {
        return prefs.getLong(PrefKeys.TIMESTAMP, 0l);
    }
    public static void setSavePosition(int value) {
        prefsEditor.putInt("savepos", value); // Storing integer
        prefsEditor.commit();
    }

    public static int getSavedLevel() {
        return prefs.getInt(PrefKeys.SAVED_LEVEL, 0);
    }
    public static void setSavedLevel(int value) {
        prefsEditor.putInt(PrefKeys.SAVED_LEVEL, value); // Storing integer
        prefsEditor.commit();
    }
    /**
     * Paired with setSavePosition through the "savepos" key. The default is 10.
     */
    public static int getSavePosition() {
        return prefs.getInt("savepos", 10);
    }
    /**
     * Local key for the redistribute flag, which defaults to true and is also written by
     * setRedistributed and read by isRewardOfferEnabled.
     */
    private static final String keyRedistribute = "redistribute";
    public static void setRedistribute(boolean value) {
        prefsEditor.putBoolean(keyRedistribute, value);
        prefsEditor.commit();
    }
    public static boolean isRedistributeEnabled() {
        return prefs.getBoolean(keyRedistribute, true);
    }public static void setFeatureEnabled(boolean value) {
        prefsEditor.putBoolean(PrefKeys.FEATURE_ENABLED, value);
        prefsEditor.commit();
    }
    /**
     * Reads FEATURE_ENABLED, default true; isCoinOfferEnabled returns the same value.
     */
    public static boolean isRewardEnabled() {
        return prefs.getBoolean(PrefKeys.FEATURE_ENABLED, true);
    }
    public static void setMultiplayerTutorialShown(boolean value) {
        prefsEditor.putBoolean("isMpTu", value);
        prefsEditor.commit();
    }
    public static boolean isMultiplayerTutorialShown() {
        return prefs.getBoolean("isMpTu", false);
    }
    public static void setMinBet(int value) {
        // Negative values are dropped and the stored bet stays as it was; zero is accepted.
        if (value<0) return;
        prefsEditor.putInt(PrefKeys.MIN_BET, value);
        prefsEditor.commit();
    }
    public static int getMinBet() {
        return prefs.getInt(PrefKeys.MIN_BET, 1);
    }
    public static void setSessionFlag(boolean value) {
        prefsEditor.putBoolean(PrefKeys.SESSION_FLAG, value);
        prefsEditor.commit();
    }
    public static void setUniqueId(String value) {
        prefsEditor.putString("Uniq", value);
        prefsEditor.commit();
    }
    public static String getUniqueId() {
        // Falls back to the literal "Uniq" when no id has been stored.
        return prefs.getString("Uniq", "Uniq");
    }
    public static void setVersionCode(int value) { prefsEditor.putInt("VCODE", value);
        prefsEditor.commit();
    }
    public static int getVersionCode() {
        // Defaults to 1 when no version code is stored.
        return prefs.getInt("VCODE", 1);
    }

    public static float getScale() {
        // Defaults to 1.0 when no scale is stored.
        return prefs.getFloat(PrefKeys.SCALE, 1.0f);
    }
    public static void setStoredCount(int value) {
        prefsEditor.putInt(PrefKeys.STORED_COUNT, value);
        prefsEditor.commit();
    }
    public static int getStoredCount() {
        return prefs.getInt(PrefKeys.STORED_COUNT, 0);
    }
    public static int getRoundsPlayed() {
        // Reads ROUNDS_PLAYED, which checkTableTier writes.
        return prefs.getInt(PrefKeys.ROUNDS_PLAYED, 0);
    }
   public static void setCoinsCount(int value) {
        prefsEditor.putInt(PrefKeys.COINS, value);
        prefsEditor.commit();
    }
    public static int getCurrentCoins() {
        return prefs.getInt(PrefKeys.COINS, 0);
    }
    public static void setKeyCount(int value) {
        prefsEditor.putInt(PrefKeys.KEY_COUNT, value);
        prefsEditor.commit();
    }
    public static int getKeyCount() {
        return prefs.getInt(PrefKeys.KEY_COUNT, 0);
    }
    public static void setJokerCount(int value) {
        prefsEditor.putInt(PrefKeys.JOKER_COUNT, value);
        prefsEditor.commit();
    }
    public static int getJokerCount() {
        return prefs.getInt(PrefKeys.JOKER_COUNT, 0);
    }
    /**
     * Reads the progress stored by checkGroupRank.
     */
    public static int getChipBonus() {
        return prefs.getInt(PrefKeys.GROUP_RANK, 0);
    }
    public static void setIndex(int value) {
        // Writes ITEM_COUNT, which getIndex and getPlayedGames read.
        prefsEditor.putInt(PrefKeys.ITEM_COUNT, value);
        prefsEditor.commit();
    }
    public static int getIndex() {
        return prefs.getInt(PrefKeys.ITEM_COUNT, 0);
    }
    /**
     * Reads STREAK, which checkStreak writes.
     */
    public static int getChipsCount() { return prefs.getInt(PrefKeys.STREAK, 0);
    }
    public static void setQueueSize(int value) {
        prefsEditor.putInt(PrefKeys.QUEUE_SIZE, value);
        prefsEditor.commit();
    }
    public static int getQueueSize() {
        return prefs.getInt(PrefKeys.QUEUE_SIZE, 0);
    }
    public static void setPoints(int value) {
        prefsEditor.putInt(PrefKeys.POINTS, value);
        prefsEditor.commit();
    }
    /**
     * Defaults to false, so sound plays until setMuted(true) is stored.
     */
    public static boolean isMuted() {
        return prefs.getBoolean(PrefKeys.MUTED, false);
    }
    public static int getPointCount() {
        return prefs.getInt(PrefKeys.POINTS, 0);
    }

   public static void setMuted(boolean value) {
        prefsEditor.putBoolean(PrefKeys.MUTED, value);
        prefsEditor.commit();
    }

    // Stores progress up to the goal and returns true only the first time the goal is reached.
    public static boolean checkRankProgress(int value) {
        // Values above the goal are not stored, so the saved progress never passes rankGoal.
        if (value<=HomeScreen.rankGoal) {
            prefsEditor.putInt(PrefKeys.RANK_PROGRESS, value);
            prefsEditor.commit();
        }
        // For a goal of 10: a call with 10 while NIGHT_MODE and RANK_PROGRESS_DONE are false
        // stores 10, sets the done flag and returns true; a second call with 10 returns false; a
        // call with 12 stores nothing and returns false.
        boolean toSave = (value == HomeScreen.rankGoal) && (!isNightMode() && !prefs.getBoolean(PrefKeys.RANK_PROGRESS_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.RANK_PROGRESS_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Reads RANK_PROGRESS, the count checkRankProgress stores.
     */
    public static int getAchievement6Progress() {
        return prefs.getInt(PrefKeys.RANK_PROGRESS, 0);
    }
    public static int getZoneRank() {
        return prefs.getInt(PrefKeys.ZONE_RANK, 0);
    }
    public static int getGamesCount() {
        return prefs.getInt(PrefKeys.NEW_LEVEL, 0);
    }
    public static int getCoins() {
        // Reads VIP_RANK, the progress checkVipRank stores.
        return prefs.getInt(PrefKeys.VIP_RANK, 0);
    }
    /**
     * Stores progress up to vipGoal. No done flag is written, so it returns true on every call
     * with vipGoal until VIP_UNLOCKED is set through setAchievement12Claimed.
     */
    public static boolean checkVipRank(int value) {
        if (value<=HomeScreen.vipGoal) {
            prefsEditor.putInt(PrefKeys.VIP_RANK, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == HomeScreen.vipGoal) && (!isVipUnlocked());
        return toSave;
    }

    /**
     * Same pattern as checkRankProgress, storing under ZONE_RANK and gated by ZONE_FLAG and
     * ZONE_RANK_DONE, but sharing rankGoal as its target.
     */
    public static boolean checkZoneRank(int value) {
        if (value<=HomeScreen.rankGoal) {
            prefsEditor.putInt(PrefKeys.ZONE_RANK, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == HomeScreen.rankGoal) && (!isAchievement7Done() && !prefs.getBoolean(PrefKeys.ZONE_RANK_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.ZONE_RANK_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    public static int getDealCount() {
        // Reads TOURNAMENT_PROGRESS, which checkTournamentUnlock stores.
        return prefs.getInt(PrefKeys.TOURNAMENT_PROGRESS, 0);
    }

    /**
     * Stores under DEALER_RANK, which getVideosWatched reads, and fires once at dealerGoal unless
     * DEALER_FLAG is set.
     */
    public static boolean checkDealerRank(int value) {
        if (value<=HomeScreen.dealerGoal) {
            prefsEditor.putInt(PrefKeys.DEALER_RANK, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == HomeScreen.dealerGoal) && (!isAchievement11Done() && !prefs.getBoolean(PrefKeys.DEALER_RANK_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.DEALER_RANK_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }   public static void setAchievement7Claimed(boolean value) {
        prefsEditor.putBoolean(PrefKeys.ZONE_FLAG, value);
        prefsEditor.commit();
    }
    public static boolean isAchievement7Done() {
        return prefs.getBoolean(PrefKeys.ZONE_FLAG, false);
    }
    /**
     * Stores every value, with no cap. It fires once when the value is exactly 1, ROUND_STARTED is
     * false and NEW_LEVEL_DONE is not yet set.
     */
    public static boolean checkNewLevel(int value) {
        prefsEditor.putInt(PrefKeys.NEW_LEVEL, value);
        prefsEditor.commit();
        boolean toSave = (value == 1) &&  (!isRoundStarted() && !prefs.getBoolean(PrefKeys.NEW_LEVEL_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.NEW_LEVEL_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Stores under HAND_RANK, which getTableTier reads, and fires once at handGoal unless
     * HAND_FLAG is set.
     */
    public static boolean checkHandRank(int value) {
        if (value<=HomeScreen.handGoal) {
            prefsEditor.putInt(PrefKeys.HAND_RANK, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == HomeScreen.handGoal) && (!isAchievement14Done() && !prefs.getBoolean(PrefKeys.HAND_RANK_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.HAND_RANK_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    public static boolean checkSeatUnlock(int value) {
        if (value<=HomeScreen.seatGoal) {
            // Once the stored progress equals seatGoal it is frozen: for a goal of 10 with 10
            // stored, a later call with 3 leaves 10 in place.
            if (getAchievement3Progress() != HomeScreen.seatGoal) {
                prefsEditor.putInt(PrefKeys.SEAT_PROGRESS, value);
                prefsEditor.commit();
            }
        }
        // Fires once at seatGoal while FRIENDS_ONLINE is false; SEAT_DONE then blocks it.
        boolean toSave = (value == HomeScreen.seatGoal) && (!isFriendsOnline() && !prefs.getBoolean(PrefKeys.SEAT_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.SEAT_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Keeps the largest value only: with 300 stored, 250 is ignored and 400 replaces it.
     * getLastTimestamp and getBiggestWin read the result.
     */
    public static void setBestTime(long newTime) { if (newTime> getLastTimestamp()) { prefsEditor.putLong(PrefKeys.BEST_TIME, newTime); prefsEditor.commit(); } }
    public static long getLastTimestamp() { return prefs.getLong(PrefKeys.BEST_TIME, 0L); }
    public static void setLastPlayer(String value) {
        prefsEditor.putString(PrefKeys.LAST_PLAYER, value);
        prefsEditor.commit();
    }
    public static void setDifficulty(float value) {
        prefsEditor.putFloat(PrefKeys.DIFFICULTY, value);
        prefsEditor.commit();
    }
    public static float getDifficulty() {
        // With nothing stored, returns 0.65.
        return prefs.getFloat(PrefKeys.DIFFICULTY, 0.65f);
    }
    /**
     * Writes BONUS_FLAG, which checkBonusUnlock consults.
     */
    public static void setAchievement4Claimed(boolean value) {
        prefsEditor.putBoolean(PrefKeys.BONUS_FLAG, value);
        prefsEditor.commit();
    }
    public static boolean isAchievement4Done() {
        return prefs.getBoolean(PrefKeys.BONUS_FLAG, false);
    }
    /**
     * Writes NOTIFICATION, which checkStreak consults.
     */
    public static void setDailyQuest7Claimed(boolean value) {
        prefsEditor.putBoolean(PrefKeys.NOTIFICATION, value);
        prefsEditor.commit();
    }
    public static boolean isNotificationOn() {
        return prefs.getBoolean(PrefKeys.NOTIFICATION, false);
    }
    /**
     * Writes UNLOCK_FLAG, which checkUnlockLevel consults.
     */
    public static void setAchievement2Claimed(boolean value) {
        prefsEditor.putBoolean(PrefKeys.UNLOCK_FLAG, value);
        prefsEditor.commit();
    }
    public static boolean isAchievement2Done() {
        return prefs.getBoolean(PrefKeys.UNLOCK_FLAG, false);
    }
    public static void setDailyQuest8Claimed(boolean value) {
        prefsEditor.putBoolean(PrefKeys.EXTRA_OPTION, value);
        prefsEditor.commit();
    }
    public static boolean isDailyQuest8Done() {
        return prefs.getBoolean(PrefKeys.EXTRA_OPTION, false);
    }   
    /**
     * SOUND_DISABLED also works as the ad switch: while it is true, loadInterstitialAd loads
     * nothing and both show paths skip straight to startNewGame. isAdFree returns it.
     */
    public static void setSoundFlagS(boolean value) {
        prefsEditor.putBoolean(PrefKeys.SOUND_DISABLED, value);
        prefsEditor.commit();
    }
    public static boolean isSoundDisabled() {
        return prefs.getBoolean(PrefKeys.SOUND_DISABLED, false);
    }
    /**
     * Reads TABLE_LEVEL, stored by checkTableLevel.
     */
    public static int getDailyQuest4Count() {
        return prefs.getInt(PrefKeys.TABLE_LEVEL, 0);
    }
    public static int getDailyQuest2Count() {
        return prefs.getInt(PrefKeys.LEVEL3_PROGRESS, 0);
    }
    public static int getMusicLevel() {
        return prefs.getInt(PrefKeys.MUSIC_LEVEL, 0);
    }
    /**
     * Reads EVENT_LEVEL, stored by checkFlagE1.
     */
    public static int getUCountSecond() {
        return prefs.getInt(PrefKeys.EVENT_LEVEL, 0);
    }
    public static int getWinCount() {
        return prefs.getInt(PrefKeys.PRIZE_LEVEL, 0);
    }
    public static int getVideosWatched() {
        // Reads DEALER_RANK, stored by checkDealerRank.
        return prefs.getInt(PrefKeys.DEALER_RANK, 0);
    }
    public static int getTableTier() {
        // Reads HAND_RANK, stored by checkHandRank.
        return prefs.getInt(PrefKeys.HAND_RANK, 0);
    }
    public static int getAchievement5Progress() {
        return prefs.getInt(PrefKeys.CLUB_PROGRESS, 0);
    }
    public static int getAchievement3Progress() {
        return prefs.getInt(PrefKeys.SEAT_PROGRESS, 0);
    }
    public static int getAchievement4Progress() {
        return prefs.getInt(PrefKeys.BONUS_PROGRESS, 0);
    }
    public static int getBonusCount() {
        // Reads FRIEND_RANK, stored by checkFriendRank.
        return prefs.getInt(PrefKeys.FRIEND_RANK, 0);
    }
    public static int getGroupRank() {
        return prefs.getInt(PrefKeys.GROUP_RANK, 0);
    }
    /**
     * Stores progress up to levelGoal under LEVEL_UNLOCK and fires once at the goal while
     * AUTO_SORT is false.
     */
    public static boolean checkLevelUnlock(int value) {
        if (value<=HomeScreen.levelGoal) {
            prefsEditor.putInt(PrefKeys.LEVEL_UNLOCK, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == HomeScreen.levelGoal) && (!isAutoSort() && !prefs.getBoolean(PrefKeys.LEVEL_UNLOCK_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.LEVEL_UNLOCK_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Stores values up to tierGoal under EVENT_LEVEL; the completion test compares with the
     * literal 5 rather than tierGoal.
     */
    public static boolean checkFlagE1(int value) {
        if (value<=HomeScreen.tierGoal) {
            prefsEditor.putInt(PrefKeys.EVENT_LEVEL, value);
            prefsEditor.commit();
        }
        // For example, a call with 5 while EVENT_LEVEL_FLAG and EVENT_LEVEL_DONE are false returns
        // true and sets EVENT_LEVEL_DONE, so a second call with 5 returns false.
        boolean toSave = (value == 5) && (!isDailyQuest5Done() && !prefs.getBoolean(PrefKeys.EVENT_LEVEL_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.EVENT_LEVEL_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Stores up to tierGoal under PRIZE_LEVEL and fires once at 5 unless RATING_SHOWN is set.
     */
    public static boolean checkPrizeLevel(int value) {
        if (value<=HomeScreen.tierGoal) {
            prefsEditor.putInt(PrefKeys.PRIZE_LEVEL, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == 5) &&  (!isRatingShown() && !prefs.getBoolean(PrefKeys.PRIZE_LEVEL_DONE, false));

        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.PRIZE_LEVEL_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }
    /**
     * Uses a fixed bound of 3: values 0 to 3 are stored, 4 and above are not, and only 3 can fire.
     */
    public static boolean checkTableLevel(int value) {
        if (value<=3) {
            prefsEditor.putInt(PrefKeys.TABLE_LEVEL, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == 3) &&  (!isDailyQuest4Done() && !prefs.getBoolean(PrefKeys.TABLE_LEVEL_DONE, false));

        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.TABLE_LEVEL_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Same fixed bound of 3 as checkTableLevel, storing under LEVEL3_PROGRESS and gated by
     * LEVEL3_FLAG and LEVEL3_DONE.
     */
    public static boolean checkLevel3Unlock(int value) {
        if (value<=3) {
            prefsEditor.putInt(PrefKeys.LEVEL3_PROGRESS, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == 3) &&  (!isDailyQuest2Done() && !prefs.getBoolean(PrefKeys.LEVEL3_DONE, false));

        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.LEVEL3_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Stores under ROUNDS_PLAYED up to tierGoal and fires once at 5 unless VIBRATION is set.
     */
    public static boolean checkTableTier(int value) {
        if (value<=HomeScreen.tierGoal) {
            prefsEditor.putInt(PrefKeys.ROUNDS_PLAYED, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == 5) &&  (!isVibrationEnabled() && !prefs.getBoolean(PrefKeys.ROUNDS_PLAYED_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.ROUNDS_PLAYED_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Stores under MUSIC_LEVEL and, unlike the neighbouring tier checks, fires at tierGoal itself.
     */
    public static boolean checkDailyQuest1(int value) {
        if (value<=HomeScreen.tierGoal) {
            prefsEditor.putInt(PrefKeys.MUSIC_LEVEL, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == HomeScreen.tierGoal) && (!isDailyQuest1Done() && !prefs.getBoolean(PrefKeys.MUSIC_LEVEL_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.MUSIC_LEVEL_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }
    /**
     * Writes a count entry plus one entry per index: key "hand" with two items gives hand_size =
     * 2, hand_0 and hand_1. Longer older lists leave their extra entries behind, but readers stop
     * at the stored size.
     */
    public static boolean putStringList(ArrayList<String> list, String key) {
        prefsEditor.putInt(key + "_" + "size", list.size());

        for (int i=0; i<list.size(); i++)
            prefsEditor.putString(key + "_" + i, list.get(i));

        return prefsEditor.commit();
    }
    /**
     * Reads as many entries as the size key says; an entry that is missing comes back as null in
     * the list.
     */
    public static ArrayList<String> getStringList(String key) {
        int size = prefs.getInt(key + "_" + "size", 0);
        ArrayList<String> stringList = new ArrayList<>();
        for (int i=0; i<size; i++)
            stringList.add(prefs.getString(key + "_" + i, null));

        return stringList;
    }
    /**
     * Tiles are stored through their toString form, which loadObjectList reads back with
     * Tile.setFromString.
     */
    public static boolean saveObjectList(ArrayList<Tile> list, String key) {
        prefsEditor.putInt(key + "_" + "size", list.size());

        for (int i=0; i<list.size(); i++)
            prefsEditor.putString(key + "_" + i, list.get(i).toString());

        return prefsEditor.commit();
    }
    /**
     * Each stored string becomes a new Tile built with the given context, in index order; with no
     * size key the list is empty.
     */
    public static ArrayList<Tile> loadObjectList(String key, Context context) {
        int size = prefs.getInt(key + "_" + "size", 0);
        ArrayList<String> stringList = new ArrayList<>();
        ArrayList<Tile> itemList = new ArrayList<>();
        for (int i=0; i<size; i++) {
            // A missing entry is passed to setFromString as an empty string.
            stringList.add(prefs.getString(key + "_" + i, ""));
            Tile item = new Tile(context);
            item.setFromString(stringList.get(i));
            itemList.add(item);
        }
        return itemList;
    }
    /**
     * Stores under UNLOCK_PROGRESS and freezes it once it equals unlockGoal, as checkSeatUnlock
     * does; it fires once at the goal unless UNLOCK_FLAG or UNLOCK_DONE is set.
     */
    public static boolean checkUnlockLevel(int value) {
        if (value<=HomeScreen.unlockGoal) {
            if (getAchievement2Progress() !=HomeScreen.unlockGoal) {
                prefsEditor.putInt(PrefKeys.UNLOCK_PROGRESS, value);
                prefsEditor.commit();
            }
        }
        int level9 = HomeScreen.unlockGoal;
        boolean toSave = (value == level9) && (!isAchievement2Done() && !prefs.getBoolean(PrefKeys.UNLOCK_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.UNLOCK_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    public static int getAchievement2Progress() {
        return prefs.getInt(PrefKeys.UNLOCK_PROGRESS, 0);
    }
    /**
     * Writes ORDER_COUNT, which getOrderCount and getGameMode read.
     */
    public static void setOrder(int newValue) { prefsEditor.putInt(PrefKeys.ORDER_COUNT, newValue); prefsEditor.commit(); }
    public static int getOrderCount() { return prefs.getInt(PrefKeys.ORDER_COUNT, 0); }
    public static void setOrderValue(int newValue) { prefsEditor.putInt(PrefKeys.EVENT_ORDER_COUNT, newValue); prefsEditor.commit(); }
    /**
     * Reads the value written by setOrderValue.
     */
    public static int getOrderValue() { return prefs.getInt(PrefKeys.EVENT_ORDER_COUNT, 0); }
    /**
     * Stores the value, then, if HomeScreen has a handler, sends it a Message with what set to 5.
     * When the home screen is not active the value is still saved.
     */
    public static void setEventTime(long eventTime) {
   prefsEditor.putLong(PrefKeys.EVENT_TIME, eventTime);
        prefsEditor.commit();
        Log.d("INFO. ", "Handler in DASHBOARD 11");
        if( HomeScreen .messageHandler !=null){

            Log.d("INFO. ", "Handler in DASHBOARD 12");
            Message msg = new Message();
            msg.what = 5;
            HomeScreen.messageHandler.sendMessage(msg);
        }
    }    public static long getEventTime() { return prefs.getLong(PrefKeys.EVENT_TIME, 50000); }

    /**
     * Shows an ad with no playing or home flags, so the outcome reaches only the callback.
     */
    public static void showAd(Activity activity , BoolCallback callback){

        showInterstitialAd(activity,false,false, callback);

    }


    /**
     * Leaves the home flag false; when playing is also false and no callback is given,
     * startNewGame sends nothing.
     */
    public static void showAdWithFlags(Activity activity, boolean playing) {
        showAdWithOptions(activity,playing,false);
    }
    public static void showAdWithOptions(Activity activity, boolean playing, boolean isHome) {
        showInterstitialAd(activity,playing,isHome,null);
    }

    /**
     * Runs only when sound is enabled, a network is connected and no ad is on screen; otherwise it
     * reports a failure through startNewGame at once.
     */
    public static void showInterstitialAd(Activity activity, boolean isPlaying, boolean isHome, BoolCallback callback) {

        if (!isSoundDisabled() && isNetworkConnected(activity) && !ScreenSize.adShowing) {
            if (interstitialAd != null) {

                Log.d("___TAG___", "showInterstitial_ADMOB: showAd---> ");

                // Set before show so that a second call made while the ad opens goes straight to
                // the failure branch.
                ScreenSize.adShowing = true;

                Log.d("A-Google Ads-->","Show");

                // Replaced on each show, so the callback captures this call's flags and callback.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        // The used ad is dropped and a new load started, since an interstitial
                        // object is shown only once.
                        interstitialAd = null;
                        ScreenSize.adShowing = false;
                        loadInterstitialAd();
                        ScreenSize.adClosed = true;
                        startNewGame(isPlaying, isHome, false,callback);

                        Log.d("A-Google Ads-->","close");

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);

                        interstitialAd = null;

                        ScreenSize.adShowing = false;

                        loadInterstitialAd();
                        // A failed show reports isFailed true, while a dismissal reports false.
                        startNewGame(isPlaying, isHome, true, callback);
                        Log.d("A-Google Ads-->","Failed To Load");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();

                        ScreenSize.adShowing = true;
                    }

                });
                // Shown on ScreenSize.activity; the activity argument is used only for the network
                // check.
                interstitialAd.show(ScreenSize.activity);
            } else {
                Log.d("A-Google Ads-->","Not Loaded Irosorce called");

                // No Google ad is ready, so a load is started for next time and IronSource gets
                // this request.
                loadInterstitialAd();
                showIronSourceAd(activity, isPlaying, isHome,callback);
            }
        } else {
            startNewGame(isPlaying,isHome,true, callback);
        }
    }

    /**
     * Same gates as the Google path, checked again since it can also be called directly.
     */
    public static void showIronSourceAd(Context activity, boolean isPlaying, boolean isHome, BoolCallback callback) {
        if (isNetworkConnected(activity) && !isSoundDisabled() && !ScreenSize.adShowing) {
            if (IronSource.isInterstitialReady()) {
                ScreenSize.adShowing = true;
                Log.d("___TAG___", "showInterstitial_IRONSINC: showAds----> ");
                // The listener is set just before each show so its callbacks carry this call's
                // flags.
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        // A load failure only resets the showing flag and retries; it does not
                        // call startNewGame.
                        loadInterstitialAd();
                        Log.d("MyIronSonic", "Load Failed   :----");
                        ScreenSize.adShowing = false;
                    }

                    @Override
                    public void onInterstitialAdOpened() {
                        Log.d("MyIronSonic", "Show");
                        ScreenSize.adShowing = true;
                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        // After the ad closes the loads are restarted and the outcome is passed on
                        // as a success.
                        ScreenSize.adClosed = true;
                        loadInterstitialAd();

                        ScreenSize.adShowing = false;

                        startNewGame(isPlaying, isHome, false, callback);

                        Log.d("MyIronSonic", "close ads  :----");
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {
                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                        loadInterstitialAd();
                        ScreenSize.adShowing = false;
                        startNewGame(isPlaying, isHome, true, callback);
                        Log.d("newround", "newround6: ");

                        Log.d("MyIronSonic", "Show Failed");
                    }

                    @Override
                    public void onInterstitialAdClicked() {
                        Log.d("MyIronSonic", "Ad Closed");
                    }
                });
                IronSource.showInterstitial();
            } else {
                // IronSource has no ad either, so a load is requested and the caller is told the
                // ad failed.
                loadInterstitialAd();
                Log.d("ads_manager", "ads_manager.showAd  : ");

                startNewGame(isPlaying, isHome, true, callback);
            }
        } else {
            startNewGame(isPlaying, isHome, true,callback);
        }
    }

    /**
     * Stores under FRIEND_RANK, which getBonusCount reads. It fires once at friendGoal while sound
     * effects are off.
     */
    public static boolean checkFriendRank(int value) {
        if (value<=HomeScreen.friendGoal) {
            prefsEditor.putInt(PrefKeys.FRIEND_RANK, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == HomeScreen.friendGoal) && (!isSoundEffectOn() && !prefs.getBoolean(PrefKeys.FRIEND_RANK_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.FRIEND_RANK_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Stores under GROUP_RANK, which getChipBonus and getGroupRank read, and fires once at
     * groupGoal while TABLE_FLAG is false.
     */
    public static boolean checkGroupRank(int value) {
        if (value<=HomeScreen.groupGoal) {
            prefsEditor.putInt(PrefKeys.GROUP_RANK, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == HomeScreen.groupGoal) && (!isTableFlag() && !prefs.getBoolean(PrefKeys.GROUP_RANK_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.GROUP_RANK_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Stores under CLUB_PROGRESS and fires once unless DARK_MODE or CLUB_DONE is set.
     */
    public static boolean checkClubUnlock(int value) {
        if (value<=HomeScreen.rankGoal) {
            prefsEditor.putInt(PrefKeys.CLUB_PROGRESS, value);
            prefsEditor.commit();
        }
        // It shares rankGoal with checkRankProgress.
        boolean toSave = (value == HomeScreen.rankGoal) && (!isDarkModeEnabled() && !prefs.getBoolean(PrefKeys.CLUB_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.CLUB_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Stores under TOURNAMENT_PROGRESS; with no done flag it returns true on each call with
     * tournamentGoal while MUSIC_ENABLED is false.
     */
    public static boolean checkTournamentUnlock(int value) {
        if (value<=HomeScreen.tournamentGoal) {
            prefsEditor.putInt(PrefKeys.TOURNAMENT_PROGRESS, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == HomeScreen.tournamentGoal) && (!isMusicEnabled());
        return toSave;
    }
    /**
     * Stores under BONUS_PROGRESS and freezes it at bonusGoal, like checkSeatUnlock; fires once
     * unless BONUS_FLAG or BONUS_DONE is set.
     */
    public static boolean checkBonusUnlock(int value) {
        if (value<=HomeScreen.bonusGoal) {
            if (getAchievement4Progress() != HomeScreen.bonusGoal) {
                prefsEditor.putInt(PrefKeys.BONUS_PROGRESS, value);
                prefsEditor.commit();
            }
        }
        boolean toSave = (value == HomeScreen.bonusGoal) && (!isAchievement4Done() && !prefs.getBoolean(PrefKeys.BONUS_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.BONUS_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    /**
     * Stores under STREAK up to tierGoal and fires once at 5 while NOTIFICATION is false.
     */
    public static boolean checkStreak(int value) {
        if (value<=HomeScreen.tierGoal) {
            prefsEditor.putInt(PrefKeys.STREAK, value);
            prefsEditor.commit();
        }
        boolean toSave = (value == 5) &&  (!isNotificationOn() && !prefs.getBoolean(PrefKeys.STREAK_DONE, false));
        if (toSave) {
            prefsEditor.putBoolean(PrefKeys.STREAK_DONE, true);
            prefsEditor.commit();
        }
        return toSave;
    }

    public static boolean isVipUnlocked(){
        // Once true, checkVipRank stops returning true.
        return prefs.getBoolean(PrefKeys.VIP_UNLOCKED, false);
    }

    public static void setAchievement12Claimed(boolean value) {
        prefsEditor.putBoolean(PrefKeys.VIP_UNLOCKED, value);
        prefsEditor.commit();
    }

    /**
     * Loading is asynchronous: the result reaches interstitialAd only through the callbacks below.
     * instance must already be set, since it supplies the context and the ad unit string.
     */
    private static void loadAdInternal() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(instance,instance.getResources().getString(R.string.id_InterstitialAd), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(logTag, loadAdError.getMessage());
                // A failed load leaves the field null, so the next loadInterstitialAd call tries
                // again.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                interstitialAd = mInterstitialAd;
                Log.i(logTag, "onAdLoaded");
            }
        });
    }

    /**
     * Writes PREMIUM, which isPremium, isTimedGame and isPairsMode all read.
     */
    public static void setPremium(boolean value) {
        prefsEditor.putBoolean(PrefKeys.PREMIUM, value);
        prefsEditor.commit();
    }

    /**
     * Each network loads only when it has nothing ready, so repeated calls do not stack up
     * requests for an ad already held.
     */
    public static void loadInterstitialAd() {
        if(!isSoundDisabled()){
            if (interstitialAd == null)
            {
                Log.d("LOad","isLoaded");
                loadAdInternal();
            }
            if (!IronSource.isInterstitialReady()) {
                Log.d("LOad", "isInterstitialReady");
                IronSource.loadInterstitial();
            }
        }
    }


    /**
     * Negative scores are clamped to 0 before they are stored in LEAGUE_SCORE.
     */
    public static void updateLeagueScore(long score) {
        if (score<0) score = 0;
        prefsEditor.putLong(PrefKeys.LEAGUE_SCORE, score);
        prefsEditor.commit();

        // Compared with the EVENT_TIME best, which defaults to 50000: a first score of 60000
        // becomes the new best; a later 55000 updates only LEAGUE_SCORE.
        if (score>getEventTime()) {
            setEventTime(score);
            // The new best is pushed to one task in each of four leagues at fixed list positions,
            // so those lists must hold at least that many tasks.
            LeagueManager.getInstance().getTasks("be_league").get(7).setProgress(score);
            LeagueManager.getInstance().getTasks("cl_league").get(8).setProgress(score);
            LeagueManager.getInstance().getTasks("mr_league").get(12).setProgress(score);
            LeagueManager.getInstance().getTasks("cs_league").get(7).setProgress(score);
        }
    }
    /**
     * Reads LEAGUE_SCORE, with 50000 when nothing is stored.
     */
    public static long getThresholdScore() {
        return prefs.getLong(PrefKeys.LEAGUE_SCORE, 50000L);
    }

    /**
     * Resolves an ad request: a callback gets isFailed; otherwise, when playing, the Playing
     * handler gets what 13; otherwise, on the home screen, the HomeScreen handler gets 28 on
     * failure or 32 on success. With none of these, nothing is sent.
     */
    public static void startNewGame(boolean isPlaying, boolean isHome, boolean isFailed, BoolCallback callback) {


        // Cleared here too so the flag is free even when no ad was shown.
        ScreenSize.adShowing =  false;

        Log.d("TAG____", "Start_new_Game: ---->");

        if(callback !=null){
            callback.onResult(isFailed);
        } else if (isPlaying) {
            try {
                Message msg = new Message();
                msg.what = 13;
                // Any exception, including one from a null handler, is caught and printed, so the
                // ad flow does not crash the caller.
                Playing .messageHandler.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if(isHome) {
                    if( HomeScreen .messageHandler !=null){
                        Message msg = new Message();
                        // For example, a skipped ad on the home screen with no callback sends 28,
                        // and an ad that closes normally sends 32.
                        msg.what = isFailed ? 28 : 32;
                        HomeScreen.messageHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing service, a null array or an
     * exception all give false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo info1 : info) {
                        if (info1.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Names under which other screens read and write the values above.
    public static int getDiamonds() { return getLimit(); }
    /**
     * The ad-free state is the SOUND_DISABLED flag, read through isSoundDisabled.
     */
    public static boolean isAdFree() { return isSoundDisabled(); }
    /**
     * All four of these just report whether a network is connected.
     */
    public static boolean isAppOpenAdEnabled(Context context) { return isNetworkConnected(context); }
    public static boolean isOnline(Context context) { return isNetworkConnected(context); }
    public static boolean isInternetAvailable(Context context) { return isNetworkConnected(context); }
    public static boolean shouldOfferReward(Context context) { return isNetworkConnected(context); }
    public static boolean isCoinOfferEnabled() { return isRewardEnabled(); }
    public static boolean isRewardOfferEnabled() { return isRedistributeEnabled(); }
    /**
     * Reads ORDER_COUNT, set through setOrder.
     */
    public static int getGameMode() { return getOrderCount(); }
    public static boolean isTimedGame() { return isPremium(); }
    public static boolean isPairsMode() { return isPremium(); }
    public static void setPairsMode(boolean value) { setPremium(value); }
    public static void setNewGame(boolean value) { setBlindDeckHintOn(value); }
    public static void setRedistributed(boolean value) { setRedistribute(value); }
    public static String getUserName() { return getPlayerAvatar(); }
    public static int getGiftCount(String key) { return getIntByKey(key); }
    public static void setPointCount(int value) { setPoints(value); }
    public static void setOffset(int value) { setOrderValue(value); }
    public static void setQCount(int value) { setQueueSize(value); }
    public static int getQCount() { return getQueueSize(); }
    /**
     * getModeZeroCount and getWonGames both return EVENT_ORDER_COUNT, and getModeOneCount and
     * getWonPairGames both return POINTS, so a write to one changes the other.
     */
    public static int getModeZeroCount() { return getOrderValue(); }
    public static int getModeOneCount() { return getPointCount(); }
    public static int getPlayedGames() { return getIndex(); }
    public static int getPlayedPairGames() { return getJokerCount(); }
    public static int getPlayedMultiGames() { return getKeyCount(); }
    public static int getWonGames() { return getOrderValue(); }
    public static int getWonPairGames() { return getPointCount(); }
    /**
     * Returns QUEUE_SIZE, the same value getQCount returns.
     */
    public static int getWonMultiGames() { return getQueueSize(); }
    public static int getLevel() { return getSavedLevel(); }
    public static long getHighCoins() { return getEventTime(); }
    public static long getBiggestWin() { return getLastTimestamp(); }
    /**
     * These three only show an ad through showAd; they store nothing.
     */
    public static void setGameStartFlag(Activity activity, BoolCallback callback) { showAd(activity, callback); }
    public static void setLastScreen(Activity activity, BoolCallback callback) { showAd(activity, callback); }
    public static void resetPendingSave(Activity activity, BoolCallback callback) { showAd(activity, callback); }
    /**
     * Both forward to showAdWithFlags, which shows an ad and stores nothing.
     */
    public static void onRoundContinue(Activity activity, boolean playing) { showAdWithFlags(activity, playing); }
    public static void checkRateUs(Activity activity, boolean playing) { showAdWithFlags(activity, playing); }

    // Daily quests, in the order of the quest list.
    public static boolean setMusicLevel(int value) { return checkDailyQuest1(value); }
    /**
     * Reads MUSIC_LEVEL, the progress setMusicLevel stores through checkDailyQuest1.
     */
    public static int getDailyQuest1Count() { return getMusicLevel(); }
    public static boolean setQuest2Progress(int value) { return checkLevel3Unlock(value); }
    public static int getQuest2Progress() { return getDailyQuest2Count(); }
    /**
     * Quest 3 uses checkPrizeLevel, so it fires at 5 and is stored under PRIZE_LEVEL.
     */
    public static boolean setQuest3Progress(int value) { return checkPrizeLevel(value); }
    public static int getQuest3Progress() { return getWinCount(); }
    public static boolean setQuest4Progress(int value) { return checkTableLevel(value); }
    public static int getQuest4Progress() { return getDailyQuest4Count(); }
    /**
     * Reads EVENT_LEVEL, which checkFlagE1 stores.
     */
    public static int getDailyQuest5Count() { return getUCountSecond(); }

    // Achievements, in the order of the achievement list.
    public static boolean setAchievement1Progress(int value) { return checkNewLevel(value); }
    /**
     * Each setter returns true only when its check method reports a first completion; the Count
     * and Wins getters return the same stored progress.
     */
    public static boolean setAchievement2Progress(int value) { return checkUnlockLevel(value); }
    public static int getAchievement2Count() { return getAchievement2Progress(); }
    public static int getAchievement2Wins() { return getAchievement2Progress(); }
    public static boolean setAchievement3Progress(int value) { return checkSeatUnlock(value); }
    public static int getAchievement3Count() { return getAchievement3Progress(); }
    public static int getAchievement3Wins() { return getAchievement3Progress(); }
    public static boolean setAchievement4Progress(int value) { return checkBonusUnlock(value); }
    public static int getAchievement4Count() { return getAchievement4Progress(); }
    public static int getAchievement4Wins() { return getAchievement4Progress(); }
    public static boolean setAchievement5Progress(int value) { return checkClubUnlock(value); }
    public static int getAchievement5Count() { return getAchievement5Progress(); }
    public static int getAchievement5Wins() { return getAchievement5Progress(); }
    /**
     * Achievement 6 uses checkRankProgress and so shares rankGoal with achievements 5 and 7.
     */
    public static boolean setAchievement6Progress(int value) { return checkRankProgress(value); }
    public static int getAchievement6Count() { return getAchievement6Progress(); }
    public static int getAchievement6Wins() { return getAchievement6Progress(); }
    public static boolean setAchievement7Progress(int value) { return checkZoneRank(value); }
    public static int getAchievement7Progress() { return getZoneRank(); }
    public static boolean setAchievement8Progress(int value) { return checkFriendRank(value); }
    public static int getAchievement8Progress() { return getBonusCount(); }
    public static boolean setAchievement9Progress(int value) { return checkLevelUnlock(value); }
    /**
     * Reads LEVEL_UNLOCK through getAvatarIndex, the progress setAchievement9Progress stores.
     */
    public static int getAchievement9Progress() { return getAvatarIndex(); }

}
