package effects;

import com.github.jinatonic.confetti.ConfettiManager;

/**
 * The confetti burst of one payout. It starts when the payout is made; execute() clears it before
 * the score card opens.
 */
public class CardGroup {
    private final ConfettiManager manager;

    public CardGroup(ConfettiManager manager) {
        this.manager = manager;
    }

    public void execute() {
        manager.terminate();
    }
}
