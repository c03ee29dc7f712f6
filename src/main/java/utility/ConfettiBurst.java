/*
 * Wraps a library confetti explosion at a point of a container. start or play fires it once and
 * returns a CardGroup holding the running manager, whose execute() stops it.
 */
package utility;

import android.view.ViewGroup;

import com.github.jinatonic.confetti.CommonConfetti;

import effects.CardGroup;

/**
 * A one-shot confetti explosion from a point of the container.
 */
public class ConfettiBurst {
    private final CommonConfetti confetti;

    private ConfettiBurst(CommonConfetti confetti) {
        this.confetti = confetti;
    }

    public static ConfettiBurst create(ViewGroup container, int x, int y, int[] colors) {
        return new ConfettiBurst(CommonConfetti.explosion(container, x, y, colors));
    }

    public CardGroup start() {
        return new CardGroup(confetti.oneShot());
    }

    public CardGroup play() {
        return start();
    }
}
