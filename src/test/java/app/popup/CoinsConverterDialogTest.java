/*
 * Drives the hub into the diamonds-to-coins converter after updateLeagueScore(0) and setLimit(5),
 * then checks how the count steppers clamp and what converting pays. One test chains the steps in
 * order. The lifecycle provider is set up before the hub activity is built, a room card is chosen,
 * and Play Now opens the converter as the latest dialog. The count's text view is read after each
 * burst of taps. Convert is then pressed, and the stored values and the dialog's visibility are
 * checked.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlario.okey.HomeScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tg777.casino.R;
import utility.GamePreferences;

/** The diamonds-to-coins converter as the hub's Play Now opens it when the player is short of coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CoinsConverterDialogTest {

    @Test
    public void countStaysBetweenOneAndTheDiamondsHeldAndTwoDiamondsGive6000Coins() {
        // Sets up the provider that initializes ProcessLifecycleOwner, under the authority string
        // given, before any activity is built.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        GamePreferences.updateLeagueScore(0);
        GamePreferences.setLimit(5);
        HomeScreen hub = Robolectric.buildActivity(HomeScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rooms = hub.findViewById(R.id.gridview_rooms);
        rooms.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frm_room_card).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        hub.findViewById(R.id.lin_playnow).performClick();
        Dialog converter = ShadowDialog.getLatestDialog();
        TextView count = converter.findViewById(R.id.tv_diam_value);

        // A minus tap at the lowest count still reads "1", so the count never drops below one.
        converter.findViewById(R.id.iv_minus).performClick();
        assertEquals("1", count.getText().toString());
        // Six plus taps from 1 would reach 7, but the text stops at 5, the value given to
        // setLimit.
        for (int i = 0; i < 6; i++) converter.findViewById(R.id.iv_plus).performClick();
        assertEquals("5", count.getText().toString());
        // Three minus taps from 5 give 2, the amount converted below.
        for (int i = 0; i < 3; i++) converter.findViewById(R.id.iv_minus).performClick();
        assertEquals("2", count.getText().toString());

        converter.findViewById(R.id.btnConvert).performClick();
        // Runs the main-looper work the Convert click posted before the stored values are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Two diamonds give 6000, so each diamond is worth 3000 here; getLimit drops from 5 to 3
        // by the two spent.
        assertEquals(6000, GamePreferences.getThresholdScore());
        assertEquals(3, GamePreferences.getLimit());
        assertFalse(converter.isShowing());
    }
}
