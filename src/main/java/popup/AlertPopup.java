package popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlario.okey.Playing;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ironsource.mediationsdk.IronSource;

import solvanix.NativeAdCallback;
import solvanix.RewardAdManager;
import tg777.casino.R;
import utility.AdPlacements;
import utility.FormatUtils;
import utility.GamePreferences;

/**
 * A message popup with a title, a message and up to two buttons, shown as soon as it is built.
 * An empty button text hides the button. A button without an action does its popup type's work
 * on the game screen, and otherwise closes the popup.
 */
public class AlertPopup {
    public interface ButtonAction {
        void perform(View view, Dialog dialog);
    }

    // Popup types of the game screen that have buttons of their own.
    public static final int TYPE_LEAVE = 0;
    public static final int TYPE_PAIRS = 16;
    public static final int TYPE_OUT_OF_TILES_AD = 17;
    public static final int TYPE_OUT_OF_TILES_COINS = 18;
    public static final int TYPE_GAME_OVER = 20;

    private final Activity activity;
    private final Dialog dialog;
    private final TextView leftButton;
    private final TextView rightButton;
    private final int type;

    public AlertPopup(Activity activity, String title, String message) {
        this(activity, title, message, "", "", -1);
    }

    public AlertPopup(Activity activity, String title, String message, String leftText, String rightText, int type) {
        this.activity = activity;
        this.type = type;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alertpopup);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText(message);
        leftButton = dialog.findViewById(R.id.btnleft);
        rightButton = dialog.findViewById(R.id.btnRight);
        setButton(leftButton, leftText, null);
        setButton(rightButton, rightText, null);
        dialog.findViewById(R.id.iv_popup_close).setVisibility(View.GONE);
        show();
    }

    private void setButton(final TextView button, String text, final ButtonAction action) {
        button.setText(text);
        button.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action != null) {
                    action.perform(view, dialog);
                } else {
                    defaultAction(button == rightButton);
                }
            }
        });
    }

    /**
     * Leave: exit drops the saved game, save-and-exit keeps it. Pairs: yes plays the round in
     * pairs. Out of tiles: give up ends the round through message 19, watch plays the rewarded ad
     * whose reward continues it. Game over: exit, or a new game after the interstitial.
     */
    private void defaultAction(boolean right) {
        dialog.dismiss();
        if (type == TYPE_LEAVE || (type == TYPE_GAME_OVER && !right)) {
            if (!right) {
                GamePreferences.setMuted(false);
            }
            activity.finish();
            activity.overridePendingTransition(0, R.anim.intoright);
        } else if (type == TYPE_GAME_OVER) {
            GamePreferences.showAdWithFlags(activity, true);
        } else if (type == TYPE_PAIRS && right) {
            // Pairs mode for this round; message 12 marks the pairs button.
            GamePreferences.setPremium(true);
            Message msg = new Message();
            msg.what = 12;
            Playing.messageHandler.send(msg);
        } else if ((type == TYPE_OUT_OF_TILES_AD || type == TYPE_OUT_OF_TILES_COINS) && !right) {
            Message msg = new Message();
            msg.what = 19;
            msg.obj = true;
            Playing.messageHandler.send(msg);
        } else if (type == TYPE_OUT_OF_TILES_AD) {
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo(AdPlacements.playingReward);
            } else {
                RewardAdManager.getInstance().showRewardedAd(activity, AdPlacements.PLAYING, null);
            }
        }
    }

    public AlertPopup setLeftButton(String text, ButtonAction action) {
        setButton(leftButton, text, action);
        return this;
    }

    public AlertPopup setRightButton(String text, ButtonAction action) {
        setButton(rightButton, text, action);
        return this;
    }

    /**
     * Shows the close mark, which runs the action.
     */
    public AlertPopup setCloseAction(final ButtonAction action) {
        View close = dialog.findViewById(R.id.iv_popup_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.perform(view, dialog);
            }
        });
        return this;
    }

    /**
     * On a sell confirmation, adds the note on what selling pays back.
     */
    public AlertPopup addSellDescription(boolean buying) {
        TextView note = dialog.findViewById(R.id.tvNote);
        note.setText(R.string.alert_sell_note);
        note.setVisibility(buying ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Shows a native ad's headline under the message, for players who have not removed ads.
     */
    public void loadNativeAd() {
        if (GamePreferences.isAdFree() || FormatUtils.getInstance().adManager == null) {
            return;
        }
        FormatUtils.getInstance().adManager.loadNativeAd(new NativeAdCallback() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                if (nativeAd == null || activity.isFinishing()) {
                    return;
                }
                FrameLayout frame = dialog.findViewById(R.id.frm_nativeAd);
                TextView headline = new TextView(activity);
                headline.setTextColor(Color.WHITE);
                headline.setText(nativeAd.getHeadline());
                frame.removeAllViews();
                frame.addView(headline);
                frame.setVisibility(View.VISIBLE);
            }
        });
    }

    public void show() {
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public TextView getLeftButton() {
        return leftButton;
    }
}
