/*
 * Checks the hub's daily reminder. After the hub is set up, the next scheduled alarm must target
 * GameNotification. The test then calls that receiver's onReceive directly with the alarm's saved
 * intent twice. The first call, while a Playing activity is set up, must post no notification with
 * id 0. The second, after that activity is destroyed, must post one whose content intent opens
 * Splash.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.Playing;
import com.dorlario.okey.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily reminder the hub schedules: posted while no game runs, not during a game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameNotificationTest {
    @Test
    public void reminderPostsWhenNoGameRunsAndNotDuringAGame() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        HomeScreen hub = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // The alarm the hub scheduled during setup; its PendingIntent's saved intent is what the
        // alarm would deliver.
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf((AlarmManager) hub.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent fired = shadowOf(reminder.operation).getSavedIntent();
        assertEquals(GameNotification.class.getName(), fired.getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) hub.getSystemService(Context.NOTIFICATION_SERVICE);

        hub.startGame(null);
        // The game starts from the intent the hub's startGame started, so it runs the way Play Now
        // opens it.
        ActivityController<Playing> game = Robolectric.buildActivity(Playing.class, shadowOf(hub).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the receiver directly with the alarm's intent, as a firing alarm would.
        new GameNotification().onReceive(hub, fired);
        assertNull(shadowOf(notifications).getNotification(0));

        // Walking the controller through pause, stop and destroy ends the game, so the same intent
        // should now post.
        game.pause().stop().destroy();
        new GameNotification().onReceive(hub, fired);
        Notification posted = shadowOf(notifications).getNotification(0);
        assertNotNull(posted);
        assertEquals(Splash.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
