package app.popup;

import android.app.Activity;

import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;

/**
 * The diamond store's free tile: a rewarded video pays FREE_DIAMONDS and locks the tile for thirty
 * minutes (the store counts down to the time kept under getPlayerName). The listener hears of the
 * new balance before the dialog closes.
 */
public class FreeDiamondDialog extends FreeCoinPopup {

    public static final int FREE_DIAMONDS = 1;

    private DialogCallback listener;

    public FreeDiamondDialog(Activity activity) {
        super(activity, R.string.txt_FreeDiamonds, R.drawable.diamond_small, FREE_DIAMONDS, R.string.Txt_diamond);
    }

    @Override
    protected void pay() {
        GamePreferences.setLimit(GamePreferences.getLimit() + FREE_DIAMONDS);
        GamePreferences.setPlayerName(FormatUtils.futureTimestamp());
        if (listener != null) listener.onComplete();
    }

    public FreeDiamondDialog setListener(DialogCallback listener) {
        this.listener = listener;
        return this;
    }
}
