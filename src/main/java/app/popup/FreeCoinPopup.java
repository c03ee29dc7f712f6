/*
 * Builds and shows a reward dialog in its constructor, with a title, an icon, a text naming the
 * amount, a watch button and a close button. Watch checks the network and then asks the
 * rewarded-ad manager for a video. When that ad is dismissed, pay credits the reward and the
 * dialog closes. Subclasses pass their own texts and amount through the protected constructor and
 * replace pay.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import league.LeagueConfig;
import solvanix.ActionCallback;
import solvanix.RewardAdManager;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * The store's free coins tile: a rewarded video pays the out-of-coins amount and locks the tile for
 * thirty minutes (the store counts down to the time kept under getLastPlayerName). FreeDiamondDialog
 * is the same popup paying diamonds.
 */
public class FreeCoinPopup {

    private final Activity activity;
    private final Dialog dialog;
    private final long reward;
    /**
     * Shared by both buttons, so a tap on either within 800 ms of the last accepted tap is
     * ignored; for example, a tap at 1000 ms followed by one at 1500 ms drops the second.
     */
    private long lastClickTime = 0;

    public FreeCoinPopup(Activity activity) {
        this(activity, R.string.txt_FreeCoins, R.drawable.coin, LeagueConfig.getInstance().getScoreLevels()[0], R.string.Txt_coins);
    }

    protected FreeCoinPopup(Activity activity, int title, int icon, long amount, int unit) {
        this.activity = activity;
        reward = amount;
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_freereward);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        ((TextView) dialog.findViewById(R.id.tv_title)).setText(activity.getResources().getString(title));
        ((ImageView) dialog.findViewById(R.id.iv_icon)).setImageResource(icon);
        ((TextView) dialog.findViewById(R.id.tv_desc)).setText(activity.getResources().getString(R.string.txt_WatchVideoToGet)
                + " " + FormatUtils.formatNumber(false, amount) + " " + activity.getResources().getString(unit));

        dialog.findViewById(R.id.btn_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(FreeCoinPopup.this.activity).playSound(SoundManager.SOUND_ID_4);
                watchVideo();
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(FreeCoinPopup.this.activity).playSound(SoundManager.SOUND_ID_4);
                dialog.dismiss();
            }
        });

        // Shown only while the activity is alive, since a dialog on a finishing activity can fail
        // for lack of a window; listeners set after construction still apply to every later
        // dismissal.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private void watchVideo() {
        if (!GamePreferences.isNetworkConnected(activity)) {
            Toast.makeText(activity, activity.getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_LONG).show();
            return;
        }
        // The ad manager reports whether a video was shown, and the callback runs on dismissal;
        // only then is pay called.
        boolean showed = RewardAdManager.getInstance().showRewardedAd(activity, null, new ActionCallback() {
            @Override
            public void onDismissed() {
                pay();
                dialog.dismiss();
            }
        });
        // With no video to show, the dialog stays open so the player can try again.
        if (!showed) {
            Toast.makeText(activity, activity.getResources().getString(R.string._TextVideonotavsavailable), Toast.LENGTH_LONG).show();
        }
    }

    /** Pays the reward and locks the tile. */
    protected void pay() {
        // Reads the current coin balance and writes it back raised by reward; a subclass replaces
        // this whole step, so this class's toast does not appear for it.
        GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + reward);
        GamePreferences.setLastPlayer(FormatUtils.futureTimestamp());
        Toast.makeText(activity, FormatUtils.formatNumber(false, reward) + activity.getResources().getString(R.string._TextCoinsAddedto), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns this so it can be chained on the constructor; the callback runs on any dismissal,
     * whether from the close button or after a paid video.
     */
    public FreeCoinPopup setOnDismissListener(final DialogCallback callback) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callback.onComplete();
            }
        });
        return this;
    }
}
