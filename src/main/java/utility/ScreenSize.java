/*
 * Holds static state shared by the game's screens: display sizes, activity references, ad and
 * round flags, the table stake, avatar and digit image tables and the gift catalogue. Many fields
 * are aliases set from another field. For primitives and Integer this copies the value once when
 * the class loads, so a later assignment to one name does not reach the others, while the array
 * aliases share one array object. getRequiredDiamonds turns a coin price into a diamond cost, and
 * the other diamond helpers all forward to it.
 */
package utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import tg777.casino.R;

/**
 * Screen size and the game's shared settings. Sizes are in landscape pixels; they start from the
 * display metrics and Splash refines fullWidth/fullHeight and screenWidth/screenHeight.
 */
public class ScreenSize {
    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    /**
     * The larger side is taken as width whatever the current orientation; for example, 1080 by
     * 2340 metrics give 2340 wide and 1080 high.
     */
    public static int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
    public static int screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
    public static int fullWidth = screenWidth;
    public static int fullHeight = screenHeight;
    /**
     * width, height, the scaled sizes, size and currentSize keep the metric values when Splash
     * later changes the other fields.
     */
    public static int width = screenWidth;
    public static int height = screenHeight;
    public static int scaledWidth = screenWidth;
    public static int scaledHeight = screenHeight;
    public static int size = screenWidth;
    public static int currentSize = screenHeight;

    public static Context context;
    public static Activity currentActivity;
    public static Activity activity;
    // The running game screen, or null when none is open.
    public static Activity game;

    public static boolean adShowing;
    public static boolean isAdShowing;
    public static boolean adClosed;
    public static boolean adFree;
    public static boolean isRewarded;
    public static boolean rewardedVideoShowing;
    public static boolean rateShown;
    public static boolean roundActive;

    // The boot (stake) of the table chosen on the home screen, and the amounts taken from it.
    public static long bootValue = 100;
    /**
     * Each of these copies bootValue once; changing bootValue later moves none of them.
     */
    public static long betAmount = bootValue;
    public static long stakeAmount = bootValue;
    public static long unit = bootValue;
    public static long bootAmount = bootValue;
    public static long minBet = bootValue;
    public static long coinMultiplier = bootValue;
    public static long coinStep = bootValue;
    public static long coinBalance = bootValue;

    /** A single-player game's stake under each name that reads it: Playing's payout and robots, RoundEndTask. */
    public static void setStake(long stake) {
        // Sets five of the stake fields; bootValue, bootAmount, minBet and coinStep keep their
        // earlier values.
        betAmount = unit = stakeAmount = coinMultiplier = coinBalance = stake;
    }
    public static int selectedRoom;
    public static int order;
    public static int tableType;
    public static int rewardAmount;

    public static int gameMode;
    public static int gameType;
    public static int layoutMode;
    public static int mode;

    // Points each player starts with in the points game mode.
    public static int startPoints = 20;
    /**
     * Boxed copies of the starting 20, not linked to startPoints afterwards.
     */
    public static Integer initialDealValue = startPoints;
    public static Integer startingCoins = startPoints;

    public static final String[] avatarNames = {"Adam", "Bora", "Cem", "Deniz", "Emre", "Fatih", "Gokhan", "Hakan",
            "Ilker", "Ayla", "Burcu", "Ceren", "Derya", "Ebru", "Filiz", "Gamze", "Hande", "Irem"};
    /**
     * The same array object under two more names, so a change to an element shows through all
     * three.
     */
    public static final String[] avatarLevels = avatarNames;
    public static final String[] robotNames = avatarNames;
    /**
     * Nine male then nine female images, matched by index to the eighteen avatarNames.
     */
    public static final int[] avatarResIds = {R.drawable.a_man_1, R.drawable.a_man_2, R.drawable.a_man_3,
            R.drawable.a_man_4, R.drawable.a_man_5, R.drawable.a_man_6, R.drawable.a_man_7, R.drawable.a_man_8,
            R.drawable.a_man_9, R.drawable.a_female_1, R.drawable.a_female_2, R.drawable.a_female_3,
            R.drawable.a_female_4, R.drawable.a_female_5, R.drawable.a_female_6, R.drawable.a_female_7,
            R.drawable.a_female_8, R.drawable.a_female_9};
    public static final int[] avatarImages = avatarResIds;
    public static final int[] avatarRes = avatarResIds;
    public static final int[] avatarResources = avatarResIds;
    public static final int[] robotImages = avatarResIds;
    public static final int[] shuffleSource = avatarResIds;

    // Glyphs for drawn amounts such as "+1.5K" or "-200".
    public static final char[] digitChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', ',', '+', '-',
            'K', 'M', 'B', 'T'};
    /**
     * Matched to digitChars by index: digitChars[i] is drawn with digitImages[i] or
     * negativeDigitImages[i].
     */
    public static final int[] digitImages = {R.drawable.digit_0, R.drawable.digit_1, R.drawable.digit_2,
            R.drawable.digit_3, R.drawable.digit_4, R.drawable.digit_5, R.drawable.digit_6, R.drawable.digit_7,
            R.drawable.digit_8, R.drawable.digit_9, R.drawable.digit_dot, R.drawable.digit_comma,
            R.drawable.digit_plus, R.drawable.digit_minus, R.drawable.digit_k, R.drawable.digit_m,
            R.drawable.digit_b, R.drawable.digit_t};
    public static final int[] negativeDigitImages = {R.drawable.digit_neg_0, R.drawable.digit_neg_1,
            R.drawable.digit_neg_2, R.drawable.digit_neg_3, R.drawable.digit_neg_4, R.drawable.digit_neg_5,
            R.drawable.digit_neg_6, R.drawable.digit_neg_7, R.drawable.digit_neg_8, R.drawable.digit_neg_9,
            R.drawable.digit_neg_dot, R.drawable.digit_neg_comma, R.drawable.digit_neg_plus,
            R.drawable.digit_neg_minus, R.drawable.digit_neg_k, R.drawable.digit_neg_m, R.drawable.digit_neg_b,
            R.drawable.digit_neg_t};
    public static final int[] digitIds = digitImages;
    public static final int[] negativeDigitIds = negativeDigitImages;

    // Gifts, which are also the collection items; the names are R.array.itemsGiftname.
    public static final String[] giftKeys = {"gift_rose", "gift_watch", "gift_ring", "gift_necklace", "gift_car",
            "gift_yacht", "gift_villa", "gift_jet", "gift_island"};
    /**
     * Parallel to giftKeys: index i gives one gift's price, price text and image.
     */
    public static final long[] giftPrices = {500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000, 5000000};
    public static final String[] giftPriceTexts = {"500", "1K", "5K", "10K", "50K", "100K", "500K", "1M", "5M"};
    public static final int[] giftImages = {R.drawable.gift_1, R.drawable.gift_2, R.drawable.gift_3,
            R.drawable.gift_4, R.drawable.gift_5, R.drawable.gift_6, R.drawable.gift_7, R.drawable.gift_8,
            R.drawable.gift_9};
    public static final long[] giftCoins = giftPrices;
    public static final String[] itemKeys = giftKeys;
    public static final long[] itemPrices = giftPrices;
    public static final int[] itemImages = giftImages;
    public static final String[] itemDescriptions = giftPriceTexts;

    // Coins one diamond converts to.
    public static final long COINS_PER_DIAMOND = 3000;
    // Start value of the league counters that have no fixed default.
    public static final long DEFAULT_LEAGUE_VALUE = 100000L;

    /**
     * Diamonds that cover the coins missing for price. 0 when the coins suffice, or when the
     * player has too few diamonds, so that the caller opens the store instead.
     */
    public static int getRequiredDiamonds(long price) {
        // Coins come from getThresholdScore, the value UserProfile shows as the player's coins.
        long missing = price - GamePreferences.getThresholdScore();
        if (missing <= 0) {
            return 0;
        }
        // Ceiling division: a price of 10000 with 4000 coins leaves 6000 missing, which needs
        // (6000 + 2999) / 3000 = 2 diamonds.
        int needed = (int) ((missing + COINS_PER_DIAMOND - 1) / COINS_PER_DIAMOND);
        // Compared with GamePreferences.getLimit(); in the example, a limit below 2 gives 0 rather
        // than a partial amount.
        return needed <= GamePreferences.getLimit() ? needed : 0;
    }

    public static int diamondsNeeded(long price) {
        return getRequiredDiamonds(price);
    }

    public static int getShortfall(long price) {
        return getRequiredDiamonds(price);
    }

    public static int toDiamonds(long price) {
        return getRequiredDiamonds(price);
    }

    public static int getDiamondsForCoins(long price) {
        return getRequiredDiamonds(price);
    }

    public static int toCoinCount(long price) {
        return getRequiredDiamonds(price);
    }

    public static long getTotalGifts() {
        long total = 0;
        // Sums the stored count of each gift key; the result is 0 when no gift is owned.
        for (String key : giftKeys) {
            total += GamePreferences.getGiftCount(key);
        }
        return total;
    }

    public static long countCollections() {
        return getTotalGifts();
    }

    public static long getDefaultValue() {
        return DEFAULT_LEAGUE_VALUE;
    }
}
