/*
 * Raises two unlock banners over the hub through ToastNotifier and steps the main looper in 50 ms
 * slices to watch them. An entry starting "a-" gets the achievement-unlocked title and one
 * starting "l-" the task-complete title, with the text after the dash as content. The banners run
 * one after the other: the first is checked at 2.5 s, the second at 7.5 s, and by 12.5 s none is
 * left in the content view.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dorlario.okey.HomeScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import tg777.casino.R;

/** Unlock banners as the game screens raise them after a round. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ToastNotifierTest {
    @Test
    public void eachUnlockSlidesInInTurnAndGoesAway() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        HomeScreen screen = Robolectric.buildActivity(HomeScreen.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // Frames follow the test clock, so a banner's 5 s run can be watched part way.
        ShadowChoreographer.setPaused(true);
        // The list is built from two strings with a type prefix and a dash; the second argument is
        // null.
        new ToastNotifier(screen, null, new ArrayList<>(Arrays.asList("a-First Win", "l-Play 50 games")));

        advance(2500);
        assertEquals(screen.getString(R.string.mtm_achi_unloacked), text(content, R.id.tvNotificationTitle));
        assertEquals("First Win", text(content, R.id.tvNotificationContent));

        advance(5000);
        assertEquals(screen.getString(R.string.mtm_task_comp), text(content, R.id.tvNotificationTitle));
        assertEquals("Play 50 games", text(content, R.id.tvNotificationContent));

        advance(5000);
        // After both five-second runs the banner view has been removed, so the lookup finds
        // nothing.
        assertNull(content.findViewById(R.id.tvNotificationTitle));
    }

    private static void advance(int ms) {
        // Small steps let each frame callback run at its own time in order, rather than in one
        // jump; 2500 ms means 50 idles of 50 ms.
        for (int t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(ViewGroup content, int id) {
        return ((TextView) content.findViewById(id)).getText().toString();
    }
}
