/*
 * Runs one seat's turn timer. setListener first stops any earlier timer, then shows the pie and
 * the TurnIndicator and starts a linear 0 to 100 ValueAnimator over turnMillis. Each frame copies
 * the animated value into the pie's progress. When the animator runs to its end, the current
 * listener gets onEventEnd with this seat's number. clearListener drops the listener, cancels the
 * animator, empties and hides the pie and hides the indicator.
 */
package wifiMultiPlayer.MultiPlayerData.Models;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import utility.TurnIndicator;

/**
 * Turn timer of one seat (0 bottom, 1 right, 2 top, 3 left): while a listener is set, the seat's
 * rings turn and its pie fills over the turn time; when it is full the listener hears
 * onEventEnd(0). Clearing the listener stops and empties it.
 */
public class MultiPlayerModel {

    /**
     * Static, so all seats share it; each timer reads it only when it starts, so a change applies
     * from the next turn.
     */
    public static long turnMillis = 30000;

    public interface Listener {
        void onEventEnd(int gameEvent);
    }

    private final ProgressPieView pieView;
    private final int seat;
    private final TurnIndicator indicator;
    private Listener listener;
    private ValueAnimator timer;

    public MultiPlayerModel(Context context, ProgressPieView pieView, int seat, View avatar, ViewGroup container) {
        this.pieView = pieView;
        this.seat = seat;
        this.indicator = new TurnIndicator(context, avatar, container);
        pieView.setVisibility(View.GONE);
    }

    public void setListener(Listener listener) {
        // The end callback reads the listener field, not a captured copy, so an old timer left
        // running would report to the new listener; clearing it first cancels that timer.
        clearListener();
        this.listener = listener;
        pieView.setProgress(0);
        pieView.setVisibility(View.VISIBLE);
        indicator.show();
        // 0 to 100 matches ProgressPieView's max of 100, so the animated value is the pie's
        // progress directly.
        timer = ValueAnimator.ofFloat(0, 100);
        timer.setDuration(turnMillis);
        timer.setInterpolator(new LinearInterpolator());
        timer.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pieView.setProgress((Float) animation.getAnimatedValue());
            }
        });
        timer.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel as well, so this per-timer flag
            // stops a cancelled turn from reporting a timeout.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && MultiPlayerModel.this.listener != null)
                    MultiPlayerModel.this.listener.onEventEnd(seat);
            }
        });
        timer.start();
    }

    public void clearListener() {
        listener = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        pieView.setProgress(0);
        pieView.setVisibility(View.GONE);
        indicator.hide();
    }
}
