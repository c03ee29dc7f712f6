/*
 * Starts the app: enables Firebase analytics, messaging auto-init and Crashlytics, stores the
 * process id, applies the saved language and records the screen size in ScreenSize. onCreate
 * stores display metrics as screenWidth and screenHeight with the longer side as width, which
 * later sizing such as SpecialOffer.scaleSize divides by. After 500 ms a Handler runnable calls
 * initScreenSize to set fullWidth and fullHeight from the laid-out root frame, falling back to
 * metrics plus the navigation bar, then starts HomeScreen and finishes.
 */
package com.dorlario.okey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.InvocationTargetException;

import tg777.casino.R;

import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;

public class Splash extends Activity {
    private static String logTag = "SpalchTag11111";

    /**
     * The same immersive setup as onWindowFocusChanged: named flags first, then a listener that
     * reapplies the flags when the bars return, and cutout mode NEVER on API 28+.
     */
    private void setFullscreen() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Set the content to appear under the system bars so that the
            // content doesn't resize when the system bars hide and show.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );

            // Hides the system bars again whenever they become visible.
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int option) {
                    if ((option & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        // The system bars are visible.
                        decorView.setSystemUiVisibility(5894);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Splash.this.getWindow().getAttributes().layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });
        }
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    public Point getDisplaySize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();

        display.getSize(size);

        return size;
    }

    /**
     * Derives the navigation bar from the gap between the usable and real display sizes: a wider
     * real display means a side bar, returned as (gap, usable height); a taller one means a bottom
     * bar, returned as (usable width, gap); no gap gives (0, 0). Usable 1920x1080 against real
     * 2040x1080 gives (120, 1080).
     */
    public Point getNavigationBarSize(Context context) {
        Point size1 = getDisplaySize(context);
        Point size2 = getRealDisplaySize(context);

        if (size1.x < size2.x) {
            return new Point(size2.x - size1.x, size1.y);
        }
        if (size1.y < size2.y) {
            return new Point(size1.x, size2.y - size1.y);
        }

        return new Point();
    }


    /**
     * On API 17+ uses getRealSize; on API 14 to 16 reads the raw width and height by reflection,
     * leaving zeros if a reflective call fails; below 14 returns (0, 0).
     */
    public Point getRealDisplaySize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();

        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }

        return size;
    }

    /**
     * Reloads fullWidth and fullHeight from display metrics only when the stored width is less
     * than the height, then adds the navigation bar back: a bar as wide as fullWidth is a bottom
     * bar, so its height goes onto fullHeight; a bar as tall as fullHeight is a side bar, so its
     * width goes onto fullWidth. With fullWidth 1080, fullHeight 2154 and a bar of (1080, 126),
     * fullHeight becomes 2280.
     */
    void updateScreenSize() {
        if (ScreenSize.fullWidth < ScreenSize.fullHeight) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            ScreenSize.fullHeight = displaymetrics.heightPixels;
            ScreenSize.fullWidth = displaymetrics.widthPixels;
        }
        Point point = getNavigationBarSize(Splash.this);
        if (point.x == ScreenSize.fullWidth) {
            ScreenSize.fullHeight += point.y;
        }
        if (point.y == ScreenSize.fullHeight) {
            ScreenSize.fullWidth += point.x;
        }
    }

    void initScreenSize() {
        updateScreenSize();
        // The root frame's measured size replaces the values just computed; it is zero if frm_main
        // has not been laid out yet, which the next check handles.
        ScreenSize.fullHeight = findViewById(R.id.frm_main).getHeight();
        ScreenSize.fullWidth = findViewById(R.id.frm_main).getWidth();
        // Falls back to display metrics with the navigation bar added back.
        if (ScreenSize.fullWidth <= 0 || ScreenSize.fullHeight <= 0) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            ScreenSize.fullHeight = displaymetrics.heightPixels;
            ScreenSize.fullWidth = displaymetrics.widthPixels;
            updateScreenSize();
        }
        // Swaps so fullWidth is the longer side, matching the landscape order used for screenWidth
        // and screenHeight.
        if (ScreenSize.fullHeight > ScreenSize.fullWidth) {
            int tempH = ScreenSize.fullHeight;
            ScreenSize.fullHeight = ScreenSize.fullWidth;
            ScreenSize.fullWidth = tempH;
        }
        Log.d(logTag, "run: --->   Splash screen Width   " + ScreenSize.fullWidth);
        Log.d(logTag, "run: --->   Splash screen Height   " + ScreenSize.fullHeight);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the theme overlay only on API 26, before super.onCreate, so the window uses it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        GamePreferences.setPlayerId(android.os.Process.myPid());
        setFullscreen();
        setContentView(R.layout.layout_splash);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        Log.d(logTag, "GamePreferences.getPid() != android.os.Process.myPid(): -------->   " + android.os.Process.myPid());


        FormatUtils.setLanguage(Splash.this, GamePreferences.getLanguage());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ScreenSize.screenWidth = metrics.widthPixels;
        ScreenSize.screenHeight = metrics.heightPixels;
        Log.d(logTag, "onCreate: Init");


        // Keep the screen size in landscape orientation.
        if (ScreenSize.screenHeight > ScreenSize.screenWidth) {
            ScreenSize.screenWidth = ScreenSize.screenHeight;
            // Reads metrics.widthPixels rather than the field, because screenWidth was overwritten
            // on the line above.
            ScreenSize.screenHeight = metrics.widthPixels;
        }
        // The 500 ms delay gives the layout time to run before initScreenSize reads the size of
        // frm_main.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initScreenSize();
                Intent i = new Intent(Splash.this, HomeScreen.class);
                // finish() below removes the splash, so backing out of HomeScreen does not return
                // here.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(0, R.anim.fadeout);
                finish();
                Log.d(logTag, "run: Width  ===>>" + ScreenSize.screenWidth);
                Log.d(logTag, "run: Height  ===>>" + ScreenSize.screenHeight);
            }
        }, 500);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the fullscreen flags each time the window regains focus on API 19+, for
        // example after a dialog, and resets the cutout mode on API 28+.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (Build.VERSION.SDK_INT >= 28) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
            }
        }
    }
}
