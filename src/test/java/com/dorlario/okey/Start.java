/*
 * Drives the app's launch flow under Robolectric with native graphics. It looks up the package's
 * launch intent and builds that activity, then advances the main looper 600 ms so posted timers
 * fire. It saves the rendered window as a PNG and follows whatever activity that screen started
 * next. The loop ends after two screens, or sooner when a screen started nothing. save lays the
 * decor view out at the same 800 by 480 size the landscape qualifier asks for, draws it into a
 * bitmap and writes it under target/screens.
 */
package com.dorlario.okey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the host. Starts the manifest's launcher activity, lets its timer run,
 * starts the activity it asks for, and saves a screenshot of each screen under target/screens/.
 * Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {
    @Test
    public void start() throws Exception {
        // Registers the process lifecycle initializer under the app's provider authority before
        // any activity is built, as a real launch would have it.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tg777.casino");
        int screen = 1;
        while (intent != null && screen <= 2) {
            // The activity class comes from the intent's component name; asSubclass throws
            // ClassCastException if that class is not an Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // The post-increment numbers the files in order, so the first is "1-" plus the class's
            // simple name and the second is "2-" plus its name.
            save(activity, screen++ + "-" + activity.getClass().getSimpleName());
            // Returns null when the screen started no activity, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 800 by 480 specs and a matching layout make the drawn view cover the bitmap of the
        // same size below.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The result of mkdirs is ignored, so an already existing directory is fine.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
