/*
 * Builds and shows a full-screen popup that converts a chosen number of diamonds into coins at a
 * fixed 3000 coins per diamond. The constructor runs three steps in order: build and show the
 * dialog, bind the button handlers, then apply immersive mode. The minus and plus buttons step the
 * shared diamonds counter between 1 and GamePreferences.getLimit(), and they refresh both the
 * diamond and coin labels. Convert adds the coins to the league score, lowers the limit by the
 * diamonds spent, dismisses the dialog and posts a message to HomeScreen. The fluent setters can
 * replace the close handler, add a dismiss callback or preset the count.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.okey.HomeScreen;

import java.util.Objects;

import tg777.casino.R;

import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;

public class CoinsConverterDialog {

    private Activity activity;
    private Dialog dialog;

    /**
     * Scales a design value by the screen height relative to ScreenUtils.getDesignHeight().
     * Integer division truncates toward zero.
     */
    int scaleHeight(int x) {
        return ScreenSize.screenHeight * x / ScreenUtils.getDesignHeight();
    }

    /**
     * Scales a design value by the screen width against a base width of 640. For example, on a
     * 1280-pixel-wide screen scaleWidth(216) = 1280*216/640 = 432.
     */
    int scaleWidth(int x) {
        return ScreenSize.screenWidth * x / 640;
    }

    /**
     * This is the count currently selected. It starts at 1, the minus button keeps it at 1 or
     * more, and the plus button keeps it below or equal to GamePreferences.getLimit().
     */
    private int diamonds = 1;
    /**
     * The convert and close handlers share this timestamp, so a tap on either one within 800 ms of
     * the last accepted tap on either one is ignored.
     */
    private long lastClickTime = 0;

    public CoinsConverterDialog(Activity activity) {
        this.activity = activity;
        buildDialog();
        bindClickListeners();
        applyImmersiveMode();
    }

    /**
     * This runs after buildDialog has already shown the window, so the flags apply to a live decor
     * view.
     */
    private void applyImmersiveMode() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive full screen, re-applied whenever the system bars come back
            Objects.requireNonNull(dialog.getWindow()).getDecorView()
                    .setSystemUiVisibility(5894);
            final View decorView = dialog.getWindow().getDecorView();
            // When the listener sees the fullscreen flag cleared, it sets the flags again and sets
            // the cutout mode again.
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(5894);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    dialog.getWindow()
                                            .getAttributes().layoutInDisplayCutoutMode =
                                            WindowManager.LayoutParams
                                                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                                }
                            }
                        }
                    });
        }
        // This cutout setting is applied once at startup. It is separate from the KITKAT branch,
        // which only sets it again when the bars return.
        if (sdk >= Build.VERSION_CODES.P) {
            dialog.getWindow()
                    .getAttributes().layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams
                                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    private void bindClickListeners() {
        dialog.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 1, so going from 2 to 1 is the last decrement. The coin label is
                // computed as a long (diamonds * 3000L) to avoid int overflow, for example 2 →
                // "6,000"-style formatting via FormatUtils.
                if (diamonds > 1) {
                    ((TextView) dialog.findViewById(R.id.tv_diam_value))
                            .setText(String.valueOf(--diamonds));
                    ((TextView) dialog.findViewById(R.id.tv_coin_value))
                            .setText(" " + FormatUtils.formatNumber(true, diamonds * 3000L) + " "
                                    + activity.getResources().getString(R.string.Txt_coins));
                }
            }
        });
        dialog.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is read from preferences on each tap, so a changed limit applies
                // right away. For example, with a limit of 5 the count stops at 5, which shows
                // 15000 coins.
                if (diamonds < GamePreferences.getLimit()) {
                    ((TextView) dialog.findViewById(R.id.tv_diam_value))
                            .setText(String.valueOf(++diamonds));
                    ((TextView) dialog.findViewById(R.id.tv_coin_value))
                            .setText(" " + FormatUtils.formatNumber(true, diamonds * 3000L) + " "
                                    + activity.getResources().getString(R.string.Txt_coins));
                }
            }
        });
        dialog.findViewById(R.id.btnConvert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();

                // The long product is concatenated ahead of the string resource, so the toast text
                // starts with the coin amount.
                Toast.makeText(activity, diamonds * 3000L + activity.getResources().getString(R.string._TextCoinsAddedto), Toast.LENGTH_SHORT)
                        .show();
                // The new score is the stored threshold score plus the converted coins. For
                // example, a threshold of 10000 and 2 diamonds gives 16000.
                long winning = GamePreferences.getThresholdScore() + diamonds * 3000L;
                GamePreferences.updateLeagueScore(winning);
                int l = GamePreferences.getLimit();
                // Subtracts the spent diamonds from the limit. For example, a limit of 5 after
                // converting 2 becomes 3, which also lowers the plus button's cap next time.
                GamePreferences.setLimit(l - diamonds);
                dialog.dismiss();
                // The handler is static on HomeScreen and may be null, so the message is only sent
                // when a handler exists.
                if (HomeScreen.messageHandler != null) {
                    Message msg = new Message();
                    msg.what = 31;
                    HomeScreen.messageHandler.sendMessage(msg);
                }
            }
        });
        dialog.findViewById(R.id.iv_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
            }
        });
    }

    /**
     * Replaces the close handler set in bindClickListeners. It keeps the same 800 ms debounce and
     * runs the callback before dismissing, so the callback fires before any dismiss listener.
     */
    public CoinsConverterDialog setCloseListener(final DialogCallback callback) {
        dialog.findViewById(R.id.iv_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                callback.onComplete();
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Dismiss happens after convert and after close alike, so this callback runs on both paths.
     */
    public CoinsConverterDialog setDismissListener(final DialogCallback dismissListener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.onComplete();
            }
        });
        return this;
    }

    void buildDialog() {
        // The dialog is not cancelable, so only the close and convert buttons dismiss it.
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_coinsconverter);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        int MainWidth = scaleWidth(216);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_main)
                .getLayoutParams();
        // Keeps the main panel at a 330:216 width-to-height ratio. For example, with MainWidth 432
        // the width is 660.
        lp.width = MainWidth * 330 / 216;
        lp.height = MainWidth;

        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        ((LinearLayout.LayoutParams) title.getLayoutParams()).topMargin = scaleHeight(6);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        title.setTypeface(GamePreferences.fontPrimary);

        LinearLayout.LayoutParams frm_center_lp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_center)
                .getLayoutParams();
        int h = scaleHeight(93);
        frm_center_lp.height = h;
        // The centre frame keeps a 265:93 ratio, and its padding is 3/93 of its height on every
        // side.
        frm_center_lp.width = h * 265 / 93;
        int pp = h * 3 / 93;
        dialog.findViewById(R.id.frm_center).setPadding(pp, pp, pp, pp);

        LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_main).getLayoutParams();
        pl.width = scaleWidth(180);

        TextView tvDetails = dialog.findViewById(R.id.tv_details);
        tvDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(10));
        tvDetails.setTypeface(GamePreferences.fontPrimary);
        tvDetails.setText("*1 " + activity.getResources().getString(R.string.Txt_diamond) + " = 3000 " + activity.getResources().getString(R.string.Txt_coins));

        LinearLayout.LayoutParams ivCoinLp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_coin)
                .getLayoutParams();
        // Height and width are assigned in one chained statement, so the coin icon is square.
        ivCoinLp.height = ivCoinLp.width = scaleHeight(15);

        ((TextView) dialog.findViewById(R.id.tv_coin_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(16));
        ((TextView) dialog.findViewById(R.id.tv_coin_value)).setTypeface(GamePreferences.fontPrimary);
        ((TextView) dialog.findViewById(R.id.tv_desc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(16));
        ((TextView) dialog.findViewById(R.id.tv_desc)).setTypeface(GamePreferences.fontPrimary);


        int l_wid = scaleWidth(150);
        int l_hgt = scaleWidth(27);
        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.ll_diamValue)
                .getLayoutParams();
        lp3.width = l_wid;
        lp3.height = l_hgt;
        int spl = scaleWidth(20);
        dialog.findViewById(R.id.ll_diamValue).setPadding(spl, 0, spl, 0);

        LinearLayout.LayoutParams ivDiam_lp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_diam)
                .getLayoutParams();
        int ivh = scaleHeight(18);
        ivDiam_lp.height = ivDiam_lp.width = ivh;
        // The diamond icon is square, and its right margin is 5/18 of its size.
        ivDiam_lp.rightMargin = ivh * 5 / 18;

        TextView tv_diam_value = (TextView) dialog.findViewById(R.id.tv_diam_value);
        tv_diam_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        tv_diam_value.setTypeface(GamePreferences.fontPrimary);

        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_minus)
                .getLayoutParams();
        h = scaleHeight(35);
        lp2.width = lp2.height = h;
        // The first assignment sets the height to h. The width then becomes h*33/35, so the minus
        // icon ends up slightly narrower than it is tall.
        lp2.width = lp2.height * 33 / 35;

        lp2 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_plus)
                .getLayoutParams();
        lp2.width = lp2.height = h;
        // The plus icon reuses the same h and the same 33:35 ratio as the minus icon.
        lp2.width = lp2.height * 33 / 35;


        h = scaleWidth(45);
        TextView btnConvert = dialog.findViewById(R.id.btnConvert);
        LinearLayout.LayoutParams btnConvertLp = (LinearLayout.LayoutParams) btnConvert.getLayoutParams();
        btnConvertLp.height = h;
        btnConvertLp.width = h * 116 / 45;
        // The button keeps a 116:45 ratio, and its top and bottom margins are each 10/45 of its
        // height.
        btnConvertLp.topMargin = btnConvertLp.bottomMargin = h * 10 / 45;
        btnConvert.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(16));
        btnConvert.setTypeface(GamePreferences.fontPrimary);

        int cb = scaleWidth(40);
        lp3 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_popup_close)
                .getLayoutParams();
        lp3.width = cb;
        lp3.height = cb;
        // Both margins are multiples of the close button size. This places the button relative to
        // the panel at any scale.
        lp3.bottomMargin = cb * 98 / 40;
        lp3.leftMargin = cb * 158 / 40;


        // Showing is skipped if the activity is finishing, because a dialog cannot be attached to
        // a window that is going away. The listeners are still bound afterwards.
        if (!activity.isFinishing()) {
            if (!dialog.isShowing()) {
                // The window is shown non-focusable, given the activity's system UI flags, and
                // then made focusable again. This keeps the act of showing it from bringing back
                // the system bars.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                activity.overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

    /**
     * Sets the counter and both labels directly from the argument. The minus and plus buttons then
     * step from this value.
     */
    public CoinsConverterDialog setDiamonds(int diamonds) {
        this.diamonds = diamonds;
        ((TextView) dialog.findViewById(R.id.tv_diam_value))
                .setText(String.valueOf(diamonds));
        ((TextView) dialog.findViewById(R.id.tv_coin_value))
                .setText(" " + FormatUtils.formatNumber(true, diamonds * 3000L) + " " + activity.getResources().getString(R.string.Txt_coins));
        return this;
    }
}
