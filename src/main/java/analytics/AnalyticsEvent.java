package analytics;

/**
 * Names of the debug events and of their detail fields, logged through Analytics.
 */
public enum AnalyticsEvent {
    DeckTile,
    DeckTileNew,
    Details,
    DistributeTiles,
    FourDeckCombine,
    FourDeckCombine1,
    FourRect,
    InitTile,
    LuckTile,
    OkeyTileChange,
    ResumeDataDeckTile,
    ResumeDataRectTile,
    ResumeDataUserTile,
    SortTile,
    StartNewGame,
    StartNewGame1,
    TrumpTile,
    UserTile,
    UserTurnChange,
    startPlaying
}
