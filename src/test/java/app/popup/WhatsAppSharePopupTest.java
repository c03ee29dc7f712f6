/*
 * Checks the share dialog opened from the hub, with and without a WhatsApp package installed. With
 * it, the WhatsApp button starts an ACTION_SEND for result aimed at com.whatsapp, and the dialog
 * closes. The share's text carries the reward from LeagueConfig.getLimit. Feeding RESULT_OK back
 * to the hub pays that reward. Without the package, tapping the centre area shows an install
 * toast, starts nothing and leaves the dialog open.
 */
package app.popup;

import static com.dorlario.okey.Hub.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.Hub;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import league.LeagueConfig;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class WhatsAppSharePopupTest {
    HomeScreen home;

    @Before
    public void openHub() {
        home = Hub.open();
    }

    @Test
    public void withWhatsAppTheShareCarriesTextAndRewardAndItsReturnPaysTheReward() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering a PackageInfo with the shadow package manager makes com.whatsapp look
        // installed to the app.
        shadowOf(home.getPackageManager()).installPackage(whatsApp);
        long reward = LeagueConfig.getInstance().getLimit();
        // The test expects the balance after the share to be this 1000 plus the reward.
        GamePreferences.updateLeagueScore(1000);

        home.openShare(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the reward through formatNumber(true, ...), while the hub's label uses
        // the false form.
        assertEquals(FormatUtils.formatNumber(true, reward), ((TextView) dialog.findViewById(R.id.tv_coin_value)).getText().toString());
        dialog.findViewById(R.id.btn_WhatsApp).performClick();

        ShadowActivity.IntentForResult share = shadowOf(home).getNextStartedActivityForResult();
        // receiveResult below finds this request code from the same intent and delivers RESULT_OK
        // with it, which is what triggers the payment.
        assertEquals(HomeScreen.requestCodeSignIn, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("com.whatsapp", share.intent.getPackage());
        String text = share.intent.getStringExtra(Intent.EXTRA_TEXT);
        // The text must begin with Share_text1, a space, the reward number, a space and
        // Share_text2; anything after that is not checked.
        assertTrue(text, text.startsWith(home.getString(R.string.Share_text1) + " " + reward + " " + home.getString(R.string.Share_text2)));
        assertFalse(dialog.isShowing());

        shadowOf(home).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(1000 + reward, GamePreferences.getThresholdScore());
        assertEquals(FormatUtils.formatNumber(false, 1000 + reward), ((TextView) home.findViewById(R.id.tv_home_coins)).getText().toString());
    }

    @Test
    public void withoutWhatsAppTheCodesToastShowsAndNothingStarts() {
        home.openShare(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.lin_center).performClick();
        assertEquals(home.getString(R.string.txt_installWhatsApp), ShadowToast.getTextOfLatestToast());
        // With no WhatsApp, no activity is started for result and the dialog stays up.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertTrue(dialog.isShowing());
    }
}
