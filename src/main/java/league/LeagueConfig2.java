package league;

/**
 * The league key holder under the name and field names GiftStore reads; the keys are those of
 * LoadingDialog.
 */
public class LeagueConfig2 extends LoadingDialog {
    private static LeagueConfig2 instance;

    public final String CL_LEAGUE = CL_LEAGUE_KEY;
    public final String MR_LEAGUE = MR_LEAGUE_KEY;
    public final String CS_LEAGUE = CS_LEAGUE_KEY;

    public static LeagueConfig2 getInstance() {
        if (instance == null) {
            instance = new LeagueConfig2();
        }
        return instance;
    }
}
