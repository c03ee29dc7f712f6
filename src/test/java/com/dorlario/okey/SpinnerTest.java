package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tg777.casino.R;
import utility.GamePreferences;
import utility.MySpinnerImageView;

/** The lucky wheel as the hub opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SpinnerTest {
    private Spinner wheel;

    /** Taps spin, lets the wheel stop and checks that the label under the pointer was paid. */
    private int spinAndCheckThePrize() {
        long coins = GamePreferences.getThresholdScore();
        int diamonds = GamePreferences.getLimit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wheel.findViewById(R.id.btn_spin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Label i sits 30 degrees further round, so the wheel turned by 30 * i shows label i on top.
        int index = Math.round((wheel.findViewById(R.id.iv_wheel).getRotation() % 360) / 30) % 12;
        int prize = wheel.getResources().getIntArray(R.array.spinner_values)[index];
        assertEquals(prize > 9 ? coins + prize : coins, GamePreferences.getThresholdScore());
        assertEquals(prize > 0 && prize < 10 ? diamonds + prize : diamonds, GamePreferences.getLimit());
        assertEquals(wheel.getString(prize == -1 ? R.string.txt_freeSpin : R.string.txt_spinWithVideo),
                ((TextView) wheel.findViewById(R.id.btn_spin)).getText().toString());
        return prize;
    }

    @Test
    public void theFreeSpinPaysItsPrizeAndTheNextSpinNeedsAVideo() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        HomeScreen hub = Robolectric.buildActivity(HomeScreen.class).setup().get();
        hub.openSpinner(null);
        Intent toWheel = shadowOf(hub).getNextStartedActivity();
        wheel = Robolectric.buildActivity(Spinner.class, toWheel).setup().get();
        assertEquals(wheel.getString(R.string.txt_freeSpin), ((TextView) wheel.findViewById(R.id.btn_spin)).getText().toString());

        // A "free spin" prize gives another free spin.
        while (spinAndCheckThePrize() == -1) { }

        // The next spin follows the rewarded video.
        while (spinAndCheckThePrize() == -1) { }

        // Without a network there is no video, so no spin.
        float stoppedAt = wheel.findViewById(R.id.iv_wheel).getRotation();
        shadowOf((ConnectivityManager) wheel.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wheel.findViewById(R.id.btn_spin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(wheel.getString(R.string._TextCrosscheckConnectivity), ShadowToast.getTextOfLatestToast());
        assertEquals(stoppedAt, wheel.findViewById(R.id.iv_wheel).getRotation(), 0);

        // New labels on a wheel that has been drawn ask for the next draw.
        MySpinnerImageView labels = wheel.findViewById(R.id.iv_wheel);
        labels.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        shadowOf(labels).clearWasInvalidated();
        labels.setCoinValues(new ArrayList<>(Arrays.asList(100, 2, -1)));
        assertTrue(shadowOf(labels).wasInvalidated());
    }
}
