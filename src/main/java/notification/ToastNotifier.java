/*
 * Turns "type-content" strings into screen-scaled banner views, each with a slide-in, hold,
 * slide-out animation. The constructor does all the work: showNotifications builds one
 * ObjectAnimator per entry and hands the list to AnimationQueue. AnimationQueue plays them one
 * after another on the UI thread, attaching each view to the content frame before it starts and
 * removing it when it ends.
 */
package notification;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tg777.casino.R;

import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;

public class ToastNotifier {

    private Activity activity;
    private Window window;
    private ArrayList<String> notifications;

    /**
     * window may be null; AnimationQueue then falls back to the activity's own window for posting
     * and for the content frame.
     */
    public ToastNotifier(Activity activity, Window window, ArrayList<String> notifications) {
        this.activity = activity;
        this.window = window;
        this.notifications = notifications;
        showNotifications();
    }

    private void showNotifications() {

        LayoutInflater inflater = activity.getLayoutInflater();
        ArrayList<ObjectAnimator> animatorsList = new ArrayList<ObjectAnimator>();


        for (int i = 0; i < notifications.size(); i++) {

            // Entries have the form "<type>-<content>"
            String values[] = notifications.get(i).split("-");

            // Only "a", "q" and "l" are replaced by localized titles; any other type prefix is
            // shown verbatim as the title.
            if (values[0].contentEquals("a")) {
                values[0] = activity.getResources().getString(R.string.mtm_achi_unloacked);
            } else if (values[0].contentEquals("q")) {
                values[0] = activity.getResources().getString(R.string.mtm_quest_unloacked);
            } else if (values[0].contentEquals("l")) {
                values[0] = activity.getResources().getString(R.string.mtm_task_comp);
            }

            View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

            LinearLayout llNotification = (LinearLayout) layout.findViewById(R.id.llNotification);
            int height = scaleHeight(60);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llNotification.getLayoutParams();
            // The width keeps the banner's 330:60 aspect ratio against the scaled height, so a
            // scaled height of 120 gives a width of 660.
            layoutParams.width = 330 * height / 60;
            layoutParams.height = height;
            llNotification.setPadding(scaleWidth(30), 0, 0, 0);

            TextView tvNotificationTitle = (TextView) layout.findViewById(R.id.tvNotificationTitle);
            tvNotificationTitle.setText(values[0]);
            tvNotificationTitle.setTypeface(GamePreferences.fontPrimary);
            tvNotificationTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));

            TextView tvNotificationContent = (TextView) layout.findViewById(R.id.tvNotificationContent);
            height = scaleHeight(20);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tvNotificationContent.getLayoutParams();
            // The content line keeps a 228:20 ratio, with margins proportional to its height. A
            // height of 40 gives width 456, bottom margin 10 and top margin 6, and integer
            // division truncates any fraction.
            layoutParams1.width = 228 * height / 20;
            layoutParams1.height = height;
            layoutParams1.bottomMargin = 5 * height / 20;
            layoutParams1.topMargin = 3 * height / 20;
            tvNotificationContent.setText(values[1]);
            tvNotificationContent.setTypeface(GamePreferences.fontPrimary);
            tvNotificationContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));

            int getHeight = scaleHeight(60);

            // Slide in from above, hold, then slide back out
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(layout, View.Y, -getHeight, 10, 10, 10, 10, 10, 10, -getHeight);
            anim1.setDuration(5000);
            anim1.setInterpolator(new AccelerateDecelerateInterpolator());

            animatorsList.add(anim1);
        }

        // Creating the queue starts playback; no further call on it is needed.
        AnimationQueue animationQueue = new AnimationQueue(activity, animatorsList);

    }

    /**
     * Multiplies before dividing so that small inputs keep precision under integer arithmetic.
     */
    int scaleHeight(int i) {
        return ScreenSize.screenHeight * i / ScreenUtils.getScale();
    }

    /**
     * Scales against a 640-pixel reference width, so on a 1280-wide screen scaleWidth(30) returns
     * 60.
     */
    int scaleWidth(int i) {
        return ScreenSize.screenWidth * i / 640;
    }

    /**
     * Plays the queued notification animations one after another.
     */
    class AnimationQueue {
        private ArrayList<ObjectAnimator> entries;
        private Activity activity;


        AnimationQueue(Activity activity, ArrayList<ObjectAnimator> objectAnimatorQueueEntries) {

            this.entries = objectAnimatorQueueEntries;
            this.activity = activity;
            // Defers the first playNext to the UI thread, because it adds views and starts
            // animators there.
            if (window != null)
                window.getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        playNext();
                    }
                });
            else if (activity != null)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playNext();
                    }
                });
        }


        void playNext() {
            if (entries.size() > 0) {
                // Removing the head before starting it means each animator plays once, in list
                // order; an empty list ends the chain.
                final ObjectAnimator current = entries.remove(0);
                final View target = (View) current.getTarget();
                if (target != null) {
                    // A view with no parent is added as the last child of the content frame of
                    // window, or of the activity's window when window is null.
                    if (target.getParent() == null)
                        (window != null ? (ViewGroup) window.getDecorView().findViewById(android.R.id.content) : (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).addView(target);
                    current.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                            target.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Removing the view and then posting playNext, rather than calling it
                            // directly, lets this callback finish first. Each banner starts only
                            // after the previous one has ended, so they never overlap.
                            if (target.getParent() != null)
                                ((ViewGroup) target.getParent()).removeView(target);

                            if (window != null)
                                window.getDecorView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        playNext();
                                    }
                                });
                            else if (activity != null)
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playNext();
                                    }
                                });

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    current.start();

                }
            }
        }
    }
}
