package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorlario.okey.Playing;
import com.dorlario.okey.Playing_Multiplayer;

import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;

/**
 * Shows a reward of coins and diamonds. Collect adds them to the player's balance, unless the
 * caller puts its own listener on the collect button. On a game screen the collected coins are
 * also handed to its message handler: message 9 for the game's chest reward, which opens the
 * next chest, message 8 for any other reward.
 */
public class LevelUpDialog {
    public static final int TYPE_LEAGUE = 0;
    public static final int TYPE_CHEST = 1;
    public static final int TYPE_CHEST_COIN = 2;
    public static final int TYPE_GAME_REWARD = 3;

    private final Activity activity;
    private final Dialog dialog;
    private final View collectButton;

    public LevelUpDialog(final Activity activity, final int type, final long coins, final int diamonds) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_levelup);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        int title = type == TYPE_LEAGUE ? R.string.levelup_league
                : type == TYPE_GAME_REWARD ? R.string.levelup_reward : R.string.levelup_chest;
        ((TextView) dialog.findViewById(R.id.levelup_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.levelup_coin_value)).setText(FormatUtils.formatNumber(true, coins));
        ((TextView) dialog.findViewById(R.id.levelup_diamond_value)).setText(String.valueOf(diamonds));
        dialog.findViewById(R.id.levelup_coins).setVisibility(coins > 0 ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.levelup_diamonds).setVisibility(diamonds > 0 ? View.VISIBLE : View.GONE);
        collectButton = dialog.findViewById(R.id.levelup_collect);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((activity instanceof Playing || activity instanceof Playing_Multiplayer)
                        && Playing.messageHandler != null && (coins > 0 || type == TYPE_GAME_REWARD)) {
                    Message msg = new Message();
                    msg.what = type == TYPE_GAME_REWARD ? 9 : 8;
                    msg.obj = coins;
                    // The game screen adds the coins to the player's seat, which stores them.
                    Playing.messageHandler.dispatchMessage(msg);
                } else {
                    GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + coins);
                }
                GamePreferences.setLimit(GamePreferences.getLimit() + diamonds);
                dismissDialog();
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public View getCollectButton() {
        return collectButton;
    }

    public void dismissDialog() {
        if (dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
