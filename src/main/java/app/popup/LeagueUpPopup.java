/*
 * Shows a full-screen dialog when the player's league advances, and the first time it is ever
 * built. The constructor decides whether to show it at all, credits the rewards for the current
 * league index, and then must call the private setup steps in this order: setupDialog builds and
 * shows the dialog, and the other steps only read or animate its views. playEntranceAnimations
 * drops in the title, pops in the center slot, and then slides in the two side slots. Each slot's
 * glow and labels are hidden until that slot's animation ends, through setGlowVisibility. The only
 * way to dismiss the dialog is its button, which opens Level_Leagues.
 */
package app.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.Level_Leagues;

import java.util.Objects;

import league.LeagueManager;
import league.LeaguePrefs;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

public class LeagueUpPopup {


    /**
     * Set once in the constructor. It is used for views, resources, sounds and the transition that
     * starts the next activity.
     */
    private Activity activity;
    /**
     * Stays null if the constructor returns early, so every method that reads it depends on
     * setupDialog having run first.
     */
    private Dialog dialog;

    /**
     * Slot ids passed to setGlowVisibility. Any other value makes that method return without doing
     * anything.
     */
    private final int leftSlot = 1;
    private final int centerSlot = 2;
    private final int rightSlot = 3;

    /**
     * Read from LeagueManager's threshold and reward arrays at the current league index. These
     * values are credited to GamePreferences and also shown as formatted text in setupDialog.
     */
    private long coinReward;
    private int diamondReward;
    /**
     * Time of the last accepted button press, from SystemClock.elapsedRealtime. It starts at 0, so
     * the first press always passes the 500 ms check.
     */
    private long lastClickTime = 0;
    /**
     * True only when the "lPlace" preference was unset. That lets the popup show once even without
     * a league change.
     */
    private boolean isFirst = false;

    public LeagueUpPopup(Activity activity) {
        this.activity = activity;


        // The flag is written before any check below, so the first-time path is taken at most
        // once, even if the dialog is never shown.
        if (!LeaguePrefs.getInstance().getBooleanPref("lPlace")) {
            LeaguePrefs.getInstance().putBooleanPref("lPlace", true);
            isFirst = true;
        }


        // Move on to the next league once the current one is complete
        if (LeagueManager.getInstance().isLeagueComplete(LeaguePrefs.getInstance().getLeague()) && !LeaguePrefs.getInstance().getLeague().equals("tn_league")) {

            // Moves to the key one past the current index. The "tn_league" check keeps this step
            // from running for that league.
            LeaguePrefs.getInstance().setLeague(LeagueManager.getInstance().getLeagueKeys()[LeagueManager.getInstance().getCurrentLeagueIndex() + 1]);

        } else if (!isFirst) {

            // Neither a league change nor a first run, so no rewards are given and no dialog is
            // built.
            return;
        }


        // Both rewards use the same index from getCurrentLeagueIndex, read after any setLeague
        // call above. Their arrays must therefore have an entry for that index.
        coinReward = LeagueManager.getInstance().getTrophyThresholds()[LeagueManager.getInstance().getCurrentLeagueIndex()];
        diamondReward = LeagueManager.getInstance().getLevelRewards()[LeagueManager.getInstance().getCurrentLeagueIndex()];

        // Both rewards are added to the stored totals before the dialog appears, so they are
        // credited even if setupDialog returns early.
        GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + coinReward);
        GamePreferences.setLimit(GamePreferences.getLimit() + diamondReward);


        // Must run first: it creates the dialog and shows it, and the calls below find their views
        // through it. Before that, coinReward and diamondReward must be set, because setupDialog
        // writes them into the reward text views.
        setupDialog();
        applyFullscreen();

        setupClickListeners();
        playEntranceAnimations();
        // Sends code 30 to HomeScreen's handler only when one is registered. The popup itself
        // works the same without it.
        if (HomeScreen.messageHandler != null) {
            Message msg = new Message();
            msg.what = 30;
            HomeScreen.messageHandler.sendMessage(msg);
        }
    }

    /**
     * Hides the status and navigation bars on the dialog's window and keeps them hidden. On
     * Android P and later it also stops the window from drawing into a display cutout.
     */
    private void applyFullscreen() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = dialog.getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The FULLSCREEN bit clears when the system bars come back, for
                            // example after a swipe. The same immersive flags are then applied
                            // again so the bars hide once more.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView
                                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                                }
                            }
                        }
                    });

        }

        // Also applied outside the KitKat branch, so the cutout mode is set on P and later even
        // before any visibility change occurs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    /**
     * Fills the three league slots before wiring the only button. This is also the only path that
     * calls bindLeagueImages.
     */
    private void setupClickListeners() {
        bindLeagueImages();
        dialog.findViewById(R.id.btn_ViewLeague).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Debounce: presses less than 500 ms after the last accepted one are ignored. For
                // example, presses at 1000 ms and 1300 ms on the clock give a difference of 300,
                // so the second press does nothing.
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.SOUND_ID_4);

                activity.startActivity(new Intent(activity, Level_Leagues.class).putExtra("IsLeagueUp", true));
                activity.overridePendingTransition(R.anim.outfromleft, 0);

                // Dismissed after the activity is started. Since the dialog is not cancelable,
                // this is the only place it closes.
                dialog.dismiss();
            }
        });


    }


    /**
     * Hides the view right away and shows it again only when the fade starts. A view faded with a
     * delay, for example lin_bottom with 800 ms, stays GONE and takes no layout space during that
     * delay.
     */
    void fadeView(final View view, float from, float to, long duration, long delay) {
        view.setVisibility(View.GONE);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        fadeAnim.setDuration(duration);
        fadeAnim.setStartDelay(delay);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
        fadeAnim.start();
    }

    /**
     * Also used for the right slot, by passing a positive startX. The view's window position is
     * read before it is moved, and that x value becomes the target translationX.
     */
    void slideInFromLeft(final View view, long startX, long duration, long delay, final int slot) {
        int location[] = new int[]{0, 0};
        view.getLocationInWindow(location);
        view.setX(startX);
        view.setAlpha(0f);
        setGlowVisibility(slot, View.INVISIBLE, false);
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, location[0]);
        moveAnim.setInterpolator(new AnticipateOvershootInterpolator(0.5f));
        // Keyframes 0, 0, 1 hold the view fully transparent for the first half of the run, then
        // fade it in during the second half.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 0, 1);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(moveAnim, fadeAnim);
        animSet.setDuration(duration);
        animSet.setStartDelay(delay);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The glow and labels fade in only after the slot has settled, because the
                // INVISIBLE call above hid them at the start.
                setGlowVisibility(slot, View.VISIBLE, true);
            }
        });
        animSet.start();
    }


    /**
     * Timeline: the title drops and fades in right away. The center slot starts at 500 ms and ends
     * at 1500 ms. Both side slots start at 1500 ms and end at 2300 ms, so the sides appear only
     * after the center is done.
     */
    void playEntranceAnimations() {

        int location[] = new int[]{0, 0};
        dialog.findViewById(R.id.iv_title).getLocationInWindow(location);
        // The title starts 500 px above and bounces down to its y position in the window, measured
        // at the time of this call.
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(dialog.findViewById(R.id.iv_title), View.TRANSLATION_Y, -500, location[1]);
        titleAnim.setDuration(500);
        titleAnim.setInterpolator(new BounceInterpolator());
        titleAnim.start();

        ObjectAnimator ropeAnim = ObjectAnimator.ofFloat(dialog.findViewById(R.id.iv_title), View.ALPHA, 0, 1);
        ropeAnim.setDuration(300);
        ropeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The sound plays once the 300 ms alpha fade ends, before the 500 ms drop has
                // finished.
                SoundManager.getInstance(activity).playSound(SoundManager.SOUND_ID_9);
            }
        });
        ropeAnim.start();


        popIn(dialog.findViewById(R.id.frm_center), 1000, 500, centerSlot);
        slideInFromLeft(dialog.findViewById(R.id.frm_left), -1000, 800, 1500, leftSlot);
        slideInFromLeft(dialog.findViewById(R.id.frm_right), 1000, 800, 1500, rightSlot);


    }

    /**
     * The view grows from 0 to 0.5, holds there, then overshoots toward 0.9. Its alpha stays 0
     * until the last keyframe interval. The interpolator is set on the whole set, so it reshapes
     * the timing of every keyframe.
     */
    void popIn(final View view, long duration, long delay, final int slot) {
        view.setAlpha(0);
        setGlowVisibility(slot, View.INVISIBLE, false);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X, 0, .5f, .5f, .5f, .9f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0, .5f, .5f, .5f, .9f);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 0, 0, 1);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleXAnim, scaleYAnim, fadeAnim);
        animSet.setDuration(duration);
        animSet.setStartDelay(delay);
        // A tension of 1.5 makes the scale dip below its start value and then overshoot past its
        // end value, giving the pop effect.
        animSet.setInterpolator(new AnticipateOvershootInterpolator(1.5f));
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setGlowVisibility(slot, View.VISIBLE, true);
            }
        });
        animSet.start();
    }


    /**
     * Converts a design-size value in px to the current screen size. The multiplication comes
     * first so the integer division truncates only once. For example, with currentSize 1080 and a
     * reference size of 720, scaled(25) is 27000 / 720 = 37.5, which truncates to 37.
     */
    int scaled(int t) {
        return t * ScreenSize.currentSize / ScreenUtils.getReferenceSize();
    }

    /**
     * Builds the dialog, sizes every view from scaled design values while keeping their aspect
     * ratios, and then shows it. The early return near the end skips only the show step: the
     * dialog object is still built.
     */
    void setupDialog() {
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_leagueup);
        // Back presses and outside taps cannot close the dialog, so the button is the only way
        // out.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlphaAnimation;


        // In the "be_league" variant, the details block is hidden, the button text changes, both
        // side frames are enlarged by 1.2x, and the center block gets a top margin.
        if (LeaguePrefs.getInstance().getLeague().equals("be_league")) {
            dialog.findViewById(R.id.lin_details).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.btn_ViewLeague)).setText(activity.getResources().getString(R.string.lg_txt_info));
            dialog.findViewById(R.id.frm_left).setScaleX(1.2f);
            dialog.findViewById(R.id.frm_left).setScaleY(1.2f);
            dialog.findViewById(R.id.frm_right).setScaleX(1.2f);
            dialog.findViewById(R.id.frm_right).setScaleY(1.2f);
            ((FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_center).getLayoutParams()).topMargin = scaled(25);
        }


        ((ImageView) dialog.findViewById(R.id.iv_title)).setImageResource(GamePreferences.getLanguage().equals("en") ? R.drawable.levelup_text : R.drawable.levelup_text_tr);
        FrameLayout.LayoutParams titlelp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_title).getLayoutParams();
        titlelp.height = scaled(71);
        // Margins are derived from the scaled height so they keep the design ratio. For example, a
        // height of 106 gives a top margin of 1060 / 71 = 14.
        titlelp.topMargin = 10 * titlelp.height / 71;
        // The title starts transparent so the fade in playEntranceAnimations is the first time it
        // becomes visible.
        dialog.findViewById(R.id.iv_title).setAlpha(0);

        FrameLayout.LayoutParams centerlp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_center).getLayoutParams();
        centerlp.height = scaled(180);
        // Keeps the 510:180 design aspect. For example, a height of 270 gives a width of 765.
        centerlp.width = 510 * centerlp.height / 180;

        TextView tv_preText = dialog.findViewById(R.id.tv_previous_Text);
        tv_preText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(18));
        tv_preText.setTypeface(GamePreferences.fontPrimary);
        TextView tv_pretitle = dialog.findViewById(R.id.tv_previous_Title);
        tv_pretitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(25));
        tv_pretitle.setTypeface(GamePreferences.fontPrimary);
        int levelUp_imagePadding = scaled(3);
        dialog.findViewById(R.id.iv_previous).setPadding(levelUp_imagePadding, levelUp_imagePadding, levelUp_imagePadding, levelUp_imagePadding);

        TextView tv_currentText = dialog.findViewById(R.id.tv_current_Text);
        tv_currentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(18));
        tv_currentText.setTypeface(GamePreferences.fontPrimary);
        TextView tv_currenttitle = dialog.findViewById(R.id.tv_current_Title);
        tv_currenttitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(25));
        tv_currenttitle.setTypeface(GamePreferences.fontPrimary);
        levelUp_imagePadding = scaled(3);
        dialog.findViewById(R.id.iv_current).setPadding(levelUp_imagePadding, levelUp_imagePadding, levelUp_imagePadding, levelUp_imagePadding);

        TextView tv_nextText = dialog.findViewById(R.id.tv_next_Text);
        tv_nextText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(18));
        tv_nextText.setTypeface(GamePreferences.fontPrimary);
        TextView tv_nexttitle = dialog.findViewById(R.id.tv_next_Title);
        tv_nexttitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(25));
        tv_nexttitle.setTypeface(GamePreferences.fontPrimary);
        levelUp_imagePadding = scaled(3);
        dialog.findViewById(R.id.iv_next).setPadding(levelUp_imagePadding, levelUp_imagePadding, levelUp_imagePadding, levelUp_imagePadding);

        // Kept hidden until a side slot finishes animating. setGlowVisibility then fades it in
        // through fadeView.
        dialog.findViewById(R.id.lin_bottom).setVisibility(View.GONE);

        TextView tv_LevelUp_Desc = dialog.findViewById(R.id.tv_desc);
        tv_LevelUp_Desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
        tv_LevelUp_Desc.setTypeface(GamePreferences.fontPrimary);

        TextView btn_viewLeague = dialog.findViewById(R.id.btn_ViewLeague);
        LinearLayout.LayoutParams btn_viewLeaguelp = (LinearLayout.LayoutParams) btn_viewLeague.getLayoutParams();
        btn_viewLeaguelp.height = scaled(41);
        btn_viewLeaguelp.width = 107 * btn_viewLeaguelp.height / 41;
        btn_viewLeaguelp.topMargin = btn_viewLeaguelp.bottomMargin = 10 * btn_viewLeaguelp.height / 41;
        btn_viewLeague.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(14));
        btn_viewLeague.setTypeface(GamePreferences.fontPrimary);

        LinearLayout.LayoutParams coinlp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ll_coinValue).getLayoutParams();
        coinlp.height = scaled(30);
        coinlp.width = 88 * coinlp.height / 30;
        coinlp.rightMargin = 20 * coinlp.height / 30;
        coinlp.topMargin = 5 * coinlp.height / 30;

        LinearLayout.LayoutParams diamlp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ll_diamValue).getLayoutParams();
        diamlp.height = scaled(30);
        diamlp.width = 88 * diamlp.height / 30;
        diamlp.topMargin = 5 * diamlp.height / 30;

        LinearLayout.LayoutParams coinIconlp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_coinIcon).getLayoutParams();
        coinIconlp.height = coinIconlp.width = scaled(18);
        coinIconlp.rightMargin = 5 * coinIconlp.height / 18;

        LinearLayout.LayoutParams diamIconlp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_diamIcon).getLayoutParams();
        diamIconlp.height = diamIconlp.width = scaled(18);
        diamIconlp.rightMargin = 5 * diamIconlp.height / 18;

        TextView tv_voucher = dialog.findViewById(R.id.tv_coin_value);
        tv_voucher.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
        tv_voucher.setTypeface(GamePreferences.fontPrimary);
        tv_voucher.setText(FormatUtils.formatCompact(coinReward));

        TextView tv_key = dialog.findViewById(R.id.tv_diam_value);
        tv_key.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
        tv_key.setTypeface(GamePreferences.fontPrimary);
        tv_key.setText(FormatUtils.formatCompact(diamondReward));


        // The three league frames share one LayoutParams instance
        LinearLayout.LayoutParams slotlp = new LinearLayout.LayoutParams(scaled(180), scaled(180));
        // Left and right get the object before bottomMargin is set. Because they share it, the
        // margin still applies to them as well. For example, a height of 270 gives 20 * 270 / 180
        // = 30 px below each frame.
        dialog.findViewById(R.id.frm_left).setLayoutParams(slotlp);
        dialog.findViewById(R.id.frm_right).setLayoutParams(slotlp);
        slotlp.bottomMargin = 20 * slotlp.height / 180;
        dialog.findViewById(R.id.frm_center).setLayoutParams(slotlp);


        // If the activity is finishing or the dialog is already showing, the dialog is not shown.
        // The constructor still goes on to animate its views.
        if (activity.isFinishing() || dialog.isShowing())
            return;
        // The window is not focusable while it is shown and takes on the activity's system UI
        // flags. Focus is restored only after that. The dialog's window thus starts with the same
        // bar visibility as the activity.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        activity.overridePendingTransition(R.anim.outfromleft, 0);

    }

    /**
     * Fills the previous, current and next slots from the index-aligned name and icon arrays. A
     * slot whose index falls outside the names array is set to GONE. For example, index 0 hides
     * the left slot, and the last index hides the right slot.
     */
    void bindLeagueImages() {

        String[] TITLES = LeagueManager.getInstance().getLeagueNames(activity);
        int[] IMAGE_IDS = LeagueManager.getInstance().getLeagueIcons();

        int currentLeagueIndex = LeagueManager.getInstance().getCurrentLeagueIndex();
        int previousIndex = currentLeagueIndex - 1;
        int nextIndex = currentLeagueIndex + 1;
        if (previousIndex >= 0) {
            ((ImageView) dialog.findViewById(R.id.iv_previous)).setImageResource(IMAGE_IDS[previousIndex]);
            ((TextView) dialog.findViewById(R.id.tv_previous_Title)).setText(TITLES[previousIndex]);
        } else {

            dialog.findViewById(R.id.frm_left).setVisibility(View.GONE);
        }

        // Only the names array's length is checked. The icons array must be at least as long, or
        // indexing it would fail.
        if (currentLeagueIndex < TITLES.length) {
            ((ImageView) dialog.findViewById(R.id.iv_current)).setImageResource(IMAGE_IDS[currentLeagueIndex]);
            ((TextView) dialog.findViewById(R.id.tv_current_Title)).setText(TITLES[currentLeagueIndex]);
        } else {
            dialog.findViewById(R.id.frm_center).setVisibility(View.GONE);
        }

        if (nextIndex < TITLES.length) {
            ((ImageView) dialog.findViewById(R.id.iv_next)).setImageResource(IMAGE_IDS[nextIndex]);
            ((TextView) dialog.findViewById(R.id.tv_next_Title)).setText(TITLES[nextIndex]);
        } else {
            dialog.findViewById(R.id.frm_right).setVisibility(View.GONE);
        }
    }

    /**
     * Selects the glow, text and title views for one slot. With isFadeInAnim false, it sets the
     * given visibility on all three. With it true, it ignores visibility and fades them in over
     * 1300 ms, with the glow reaching 0.5 on the sides and 1.0 in the center.
     */
    void setGlowVisibility(int slot, int visibility, boolean isFadeInAnim) {
        View glow, text, title;
        float opacity = 0.5f;
        if (slot == leftSlot) {
            glow = dialog.findViewById(R.id.iv_glow_left);
            text = dialog.findViewById(R.id.tv_previous_Text);
            title = dialog.findViewById(R.id.tv_previous_Title);
            opacity = 0.50f;
        } else if (slot == centerSlot) {
            glow = dialog.findViewById(R.id.iv_glow_center);
            text = dialog.findViewById(R.id.tv_current_Text);
            title = dialog.findViewById(R.id.tv_current_Title);
            opacity = 1f;
        } else if (slot == rightSlot) {
            glow = dialog.findViewById(R.id.iv_glow_right);
            text = dialog.findViewById(R.id.tv_next_Text);
            title = dialog.findViewById(R.id.tv_next_Title);
            opacity = 0.50f;
        } else {
            return;
        }
        if (isFadeInAnim) {
            fadeView(glow, 0, opacity, 1300, 0);
            fadeView(text, 0, 1, 1300, 0);
            fadeView(title, 0, 1, 1300, 0);
            // Only the side slots reveal the bottom block. Both sides end at the same time, so
            // their two delayed fades overlap.
            if (slot != centerSlot) {
                fadeView(dialog.findViewById(R.id.lin_bottom), 0, 1, 1000, 800);
            }
        } else {
            glow.setVisibility(visibility);
            text.setVisibility(visibility);
            title.setVisibility(visibility);
        }
    }
}
