/*
 * Starts the hub with the two static flags set, as after a game the player left without coins, so
 * that setup shows the out-of-coins dialog. Its centre button pays the first getScoreLevels entry
 * and updates the hub's coin label. A second dialog, built directly with the constructor, must
 * then leave the balance alone and only show the txt_Coinsunlockedshortly toast.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dorlario.okey.HomeScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import league.LeagueConfig;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;

/** The out-of-coins dialog as the hub opens it when the player comes back from a game short of coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class OutOfCoinsDialogTest {

    @Test
    public void freeCoinsVideoCreditsTheRewardOnTheHubThenLocks() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        // As Playing leaves the hub when the player ran out of coins.
        HomeScreen.rewardPending = true;
        HomeScreen.returnedFromAd = true;
        // Both flags must be set before the build, because setup is where the hub shows the
        // dialog; the latest dialog right after is the one checked.
        HomeScreen hub = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Dialog outOfCoins = ShadowDialog.getLatestDialog();
        assertEquals(hub.getString(R.string.T_OutOfCoins), ((TextView) outOfCoins.findViewById(R.id.tv_title)).getText().toString());
        long before = GamePreferences.getThresholdScore();

        // One second of looper time passes before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        outOfCoins.findViewById(R.id.btn_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected balance is the one before plus getScoreLevels()[0], and the hub's label
        // shows it through formatNumber(false, ...).
        long paid = before + LeagueConfig.getInstance().getScoreLevels()[0];
        assertEquals(paid, GamePreferences.getThresholdScore());
        assertEquals(FormatUtils.formatNumber(false, paid), ((TextView) hub.findViewById(R.id.tv_home_coins)).getText().toString());

        // The video started the thirty-minute lock: the next dialog's Free Coins only says so.
        new OutOfCoinsDialog(hub, false, true);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btn_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The balance stays at the first payment, since the second tap only shows a toast.
        assertEquals(paid, GamePreferences.getThresholdScore());
        assertEquals(hub.getString(R.string.txt_Coinsunlockedshortly), ShadowToast.getTextOfLatestToast());
    }
}
