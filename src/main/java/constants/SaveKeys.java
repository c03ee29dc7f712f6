/*
 * Names the saved game's JSON keys as string constants. Many constants are aliases set from
 * another constant, so two names resolve to one entry; for example, CURRENT_TURN and CURRENT_SEAT
 * are both "currentSeat". org.json's put replaces an existing key, so writing two aliased names
 * into one JSONObject keeps only the value written last. A reader may use either name to get that
 * value back.
 */
package constants;

/**
 * JSON keys of the saved game. The writer and the reader of the save use different names for
 * some entries; each such pair shares one key so that a saved game reads back.
 */
public class SaveKeys {
    public static final String STATE = "state";
    public static final String GAME_STATE = STATE;
    public static final String PENDING_REWARD = "pendingReward";
    public static final String BET_AMOUNT = "betAmount";
    public static final String STAKE_AMOUNT = BET_AMOUNT;
    public static final String TABLE_TYPE = "tableType";
    /**
     * A reward amount and a table type share the key "tableType", so they cannot both be kept in
     * one object; the later put wins.
     */
    public static final String REWARD_AMOUNT = TABLE_TYPE;
    public static final String POT_AMOUNT = "potAmount";
    public static final String CURRENT_SEAT = "currentSeat";
    public static final String CURRENT_TURN = CURRENT_SEAT;
    public static final String ACTIVE_SEAT = "activeSeat";
    public static final String PAUSED = "paused";
    public static final String IS_PAUSED = PAUSED;
    public static final String DISCARDED = "discarded";
    public static final String HAS_DISCARDED = DISCARDED;
    public static final String ROUND_NUMBER = "roundNumber";
    /**
     * BET_VALUES, DEAL_VALUES, DECK_TILES, TRUMP_TILE and the other constants without an alias
     * each have a key of their own.
     */
    public static final String BET_VALUES = "betValues";
    public static final String NEXT_KEY = "nextKey";
    public static final String EXPECTED_NEXT_KEY = NEXT_KEY;
    public static final String TRUMP_TILE = "trumpTile";
    public static final String DEAL_VALUES = "dealValues";
    public static final String DECK_TILES = "deckTiles";
    /**
     * Each of the four corner constants has a _TILES alias with the same key.
     */
    public static final String UPPER_LEFT = "upperLeft";
    public static final String UPPER_LEFT_TILES = UPPER_LEFT;
    public static final String LOWER_LEFT = "lowerLeft";
    public static final String LOWER_LEFT_TILES = LOWER_LEFT;
    public static final String UPPER_RIGHT = "upperRight";
    public static final String UPPER_RIGHT_TILES = UPPER_RIGHT;
    public static final String LOWER_RIGHT = "lowerRight";
    public static final String LOWER_RIGHT_TILES = LOWER_RIGHT;
    public static final String TILE_SLOTS = "tileSlots";
    public static final String TILE_POSITIONS = TILE_SLOTS;
    public static final String PLAYERS = "players";
    public static final String PLAYER_NAME = "playerName";
    public static final String PLAYER_LABEL = PLAYER_NAME;
    public static final String PLAYER_BALANCE = "playerBalance";
    public static final String PLAYER_TYPE = "playerType";
    public static final String PLAYER_TILES = "playerTiles";
    /**
     * TILES and PLAYER_TILES resolve to "playerTiles".
     */
    public static final String TILES = PLAYER_TILES;
}
