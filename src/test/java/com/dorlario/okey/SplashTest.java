/*
 * Starts the app from its launcher intent and checks that Splash hands over to HomeScreen between
 * 400 and 500 ms and then finishes itself. On the way it stores the process id as the player id
 * and fills in the screen sizes.
 */
package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import utility.GamePreferences;
import utility.ScreenSize;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SplashTest {
    @Test
    public void launchReachesHomeScreenWithProcessIdAndScreenSize() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        // Zeroed first, so the final checks show that Splash measured the screen.
        ScreenSize.screenWidth = ScreenSize.screenHeight = 0;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tg777.casino");
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();

        // Nothing has started at 400 ms; the HomeScreen intent appears after 100 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        assertEquals(Process.myPid(), GamePreferences.getPlayerId());
        // The landscape qualifier on the class makes width at least equal to height in both size
        // pairs.
        assertTrue(ScreenSize.screenHeight > 0 && ScreenSize.screenWidth >= ScreenSize.screenHeight);
        assertTrue(ScreenSize.fullHeight > 0 && ScreenSize.fullWidth >= ScreenSize.fullHeight);
    }
}
