package league;

/**
 * Holds the league keys, one per league from bronze to titan. These are the values LeaguePrefs
 * stores as the current league and LeagueConfig matches its tables against.
 */
public class LoadingDialog {
    private static LoadingDialog instance;

    public final String BE_LEAGUE_KEY = "be_league";
    public final String SR_LEAGUE_KEY = "sr_league";
    public final String GD_LEAGUE_KEY = "gd_league";
    public final String CL_LEAGUE_KEY = "cl_league";
    public final String MR_LEAGUE_KEY = "mr_league";
    public final String CS_LEAGUE_KEY = "cs_league";
    public final String TN_LEAGUE_KEY = "tn_league";

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }
}
