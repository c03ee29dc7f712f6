package league;

/**
 * The chest reward steps of the current league, as the multiplayer table reads them: the same
 * table LeagueConfig.getBonuses() gives the single-player table.
 */
public class BetTable {
    private static BetTable instance;

    public static BetTable getInstance() {
        if (instance == null) {
            instance = new BetTable();
        }
        return instance;
    }

    public Integer[] getBets() {
        return LeagueConfig.getInstance().getBonuses();
    }
}
