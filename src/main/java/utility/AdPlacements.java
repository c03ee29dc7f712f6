package utility;

/**
 * Rewarded-ad placement names. The ad managers name each placement differently; names for the
 * same reward share one value.
 */
public class AdPlacements {
    // Out of tiles during a game.
    public static final String PLAYING = "Playing";
    public static final String playingReward = PLAYING;
    public static final String rewardedVideo = PLAYING;

    // League and achievement reward, 300 coins.
    public static final String LEAGUE_DELAYED = "League";
    public static final String leagueReward = LEAGUE_DELAYED;
    public static final String REWARDED_PLACEMENT = LEAGUE_DELAYED;

    // Chest reward, one diamond.
    public static final String LEAGUE_INSTANT = "Chest";
    public static final String chestReward = LEAGUE_INSTANT;

    public static final String SPINNER = "Spinner";
    public static final String spinnerReward = SPINNER;

    // Hub rewards paid through HomeScreen message 22: free coins, the daily bonus doubled.
    public static final String homeReward = "Home";
    public static final String rewardedVideoPlacement = homeReward;
}
