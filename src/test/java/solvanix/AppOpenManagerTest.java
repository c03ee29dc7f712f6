package solvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.Splash;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import utility.ScreenSize;

/** The app open ad, shown by the manager the Application starts, when the app comes to the foreground. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppOpenManagerTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        ScreenSize.isAdShowing = false;
    }

    @After
    public void tearDown() {
        ScreenSize.isAdShowing = false;
    }

    /** The manager GamePreferences.onCreate registered with this Application. */
    static AppOpenManager appOpenManager() {
        List<Application.ActivityLifecycleCallbacks> callbacks =
                ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        for (Application.ActivityLifecycleCallbacks callback : callbacks)
            if (callback instanceof AppOpenManager) return (AppOpenManager) callback;
        throw new AssertionError("no AppOpenManager registered");
    }

    /**
     * How many of so many returns of the app to the foreground (ProcessLifecycleOwner's ON_STOP, then
     * ON_START) showed an ad: a shown ad is dropped on dismissal and replaced by a fresh load.
     */
    public static int shownOf(int returns) {
        AppOpenManager manager = appOpenManager();
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int shown = 0;
        for (int i = 0; i < returns; i++) {
            Object held = ReflectionHelpers.getField(manager, "appOpenAd");
            assertNotNull("no ad held", held);
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            shadowOf(Looper.getMainLooper()).idle();
            if (ReflectionHelpers.getField(manager, "appOpenAd") != held) shown++;
        }
        return shown;
    }

    @Test
    public void comingBackToTheHubShowsTheAdAboutHalfTheTime() {
        Robolectric.buildActivity(HomeScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = shownOf(40);
        assertTrue("shown " + shown + " of 40", shown > 0 && shown < 40);
    }

    @Test
    public void noAdOverTheSplashOrOverAnotherAd() {
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(0, shownOf(20));

        Robolectric.buildActivity(HomeScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // As while a rewarded video is on screen.
        ScreenSize.isAdShowing = true;
        assertEquals(0, shownOf(20));
    }
}
