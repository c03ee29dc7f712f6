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

import solvanix.ActionCallback;
import solvanix.RewardAdManager;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * The diamond store's free tile: a rewarded video pays FREE_DIAMONDS and locks the tile for thirty
 * minutes (the store counts down to the time kept under getPlayerName). The listener hears of the
 * new balance before the dialog closes.
 */
public class FreeDiamondDialog {

    public static final int FREE_DIAMONDS = 1;

    private final Activity activity;
    private final Dialog dialog;
    private DialogCallback listener;
    private long lastClickTime = 0;

    public FreeDiamondDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_freereward);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        ((TextView) dialog.findViewById(R.id.tv_title)).setText(activity.getResources().getString(R.string.txt_FreeDiamonds));
        ((ImageView) dialog.findViewById(R.id.iv_icon)).setImageResource(R.drawable.diamond_small);
        ((TextView) dialog.findViewById(R.id.tv_desc)).setText(activity.getResources().getString(R.string.txt_WatchVideoToGet)
                + " " + FREE_DIAMONDS + " " + activity.getResources().getString(R.string.Txt_diamond));

        dialog.findViewById(R.id.btn_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(FreeDiamondDialog.this.activity).playSound(SoundManager.SOUND_ID_4);
                watchVideo();
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(FreeDiamondDialog.this.activity).playSound(SoundManager.SOUND_ID_4);
                dialog.dismiss();
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private void watchVideo() {
        if (!GamePreferences.isNetworkConnected(activity)) {
            Toast.makeText(activity, activity.getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_LONG).show();
            return;
        }
        boolean showed = RewardAdManager.getInstance().showRewardedAd(activity, null, new ActionCallback() {
            @Override
            public void onDismissed() {
                GamePreferences.setLimit(GamePreferences.getLimit() + FREE_DIAMONDS);
                GamePreferences.setPlayerName(FormatUtils.futureTimestamp());
                if (listener != null) listener.onComplete();
                dialog.dismiss();
            }
        });
        if (!showed) {
            Toast.makeText(activity, activity.getResources().getString(R.string._TextVideonotavsavailable), Toast.LENGTH_LONG).show();
        }
    }

    public FreeDiamondDialog setListener(DialogCallback listener) {
        this.listener = listener;
        return this;
    }

    public FreeDiamondDialog setOnDismissListener(final DialogCallback callback) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callback.onComplete();
            }
        });
        return this;
    }
}
