package game;

import state.TurnState;

/**
 * gameState thresholds of the multiplayer screen, on the TurnState scale.
 */
public class GamePhase {
    public static final int TILES_DEALT = TurnState.DEALING;
    public static final int BOARD_READY = TurnState.PLAYING;
    public static final int PAIRS_ALLOWED = TurnState.PLAYING;
    public static final int ROUND_OVER = TurnState.ROUND_OVER;
}
