package state;

/**
 * Values of the game screens' gameState. Names that stand for the same phase share a value, so a
 * state saved under one name is handled under the other. Phases run in ascending order up to
 * OUT_OF_TILES; ROUND_OVER and GAME_OVER end the round.
 */
public class TurnState {
    public static final int NOT_STARTED = 0;

    // Stakes are collected and the tiles dealt.
    public static final int DEALING = 1;
    public static final int ROUND_START = DEALING;
    public static final int COLLECTING = DEALING;
    public static final int SETTING_UP = DEALING;
    public static final int STARTED = DEALING;

    // Play starts with the round's first seat; the turn resumes with currentSeat2.
    public static final int PLAYING = 2;
    public static final int IN_TURN = PLAYING;
    public static final int ACTIVE = PLAYING;
    public static final int CLOSED = PLAYING;
    public static final int DRAWING = PLAYING;

    // A seat holds the turn (IN_PLAY from its start, DISCARD once it has drawn); the turn resumes
    // with activeSeat.
    public static final int DISCARDING = 3;
    public static final int IN_PLAY = DISCARDING;
    public static final int DISCARD = DISCARDING;
    public static final int DECKS_COMBINED = DISCARDING;
    public static final int COMBINED = DISCARDING;

    // The rewarded-ad offer is open.
    public static final int AD_OFFER = 4;
    public static final int WAITING = AD_OFFER;

    public static final int TILE_REFRESH = 5;
    public static final int OKEY_REFRESH = TILE_REFRESH;

    public static final int OUT_OF_TILES = 6;
    public static final int DECK_EMPTY = OUT_OF_TILES;

    public static final int ROUND_OVER = 7;
    public static final int LOST = ROUND_OVER;
    public static final int ROUND_END = ROUND_OVER;

    public static final int GAME_OVER = 8;
    public static final int WON = GAME_OVER;
    public static final int PAYOUT = GAME_OVER;
}
