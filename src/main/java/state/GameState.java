package state;

/**
 * The gameState range in which a stopped game still refunds the stakes: from the stake
 * collection up to the end of the round (exclusive).
 */
public class GameState {
    public static final int rewardStart = TurnState.DEALING;
    public static final int rewardEnd = TurnState.ROUND_OVER;
}
