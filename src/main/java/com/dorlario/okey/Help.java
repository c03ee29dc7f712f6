/*
 * Shows a full-screen help screen with seven sections, each made of a title string and an image
 * chosen from a radio group. onCreate fills the parallel titles and images arrays, turns on
 * immersive mode, shows section 0 and wires the radio group. It then sizes the header, close
 * button, radio buttons and content margins from the screen size. All sizes come from scaleHeight
 * and scaleWidth, which read the shared ScreenSize dimensions. Closing by the button or by back
 * finishes the activity with a slide-out animation.
 */
package com.dorlario.okey;

import static android.util.TypedValue.COMPLEX_UNIT_PX;
import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
import static android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import tg777.casino.R;

import utility.GamePreferences;
import utility.FormatUtils;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

public class Help extends Activity {

    /**
     * onCreate replaces both arrays with seven-entry arrays; index i of titles belongs with index
     * i of images.
     */
    String[] titles=new String[4];
    int[] images=new int[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra style is applied only on API 26 exactly, and before super.onCreate, so it is
        // in place when the window is set up.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help);
        // The order here must match the images array below and the radio id mapping in
        // setupSectionSelector.
        titles=new String[]{
                getResources().getString(R.string.help1),
                getResources().getString(R.string.help2),
                getResources().getString(R.string.help3),
                getResources().getString(R.string.help4),
                getResources().getString(R.string.help5),
                getResources().getString(R.string.help6),
                getResources().getString(R.string.help7),
        };

        images=new int[]{

                R.drawable.help_1,
                R.drawable.help_2,
                R.drawable.help_3,
                R.drawable.help_4,
                R.drawable.help_5,
                R.drawable.help_6,
                R.drawable.help_7

        };

        // Both arrays must be filled before this point, because setupSectionSelector immediately
        // calls showSection(0).
        setImmersiveMode();
        setupSectionSelector();
        layoutViews();
    }

    private void setupSectionSelector() {
        // Section 0 is shown before the listener is attached, so the first screen has content
        // without waiting for a check-change event.
        showSection(0);
        RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                // Each radio id maps to the array index at the same position. An id not listed
                // here changes nothing, although the click sound still plays.
                switch (checkedId) {
                    case R.id.rb_help1:
                        showSection(0);
                        break;

                    case R.id.rb_help2:
                        showSection(1);
                        break;
                    case R.id.rb_help3:
                        showSection(2);
                        break;
                    case R.id.rb_help4:
                        showSection(3);
                        break;
                    case R.id.rb_help5:
                        showSection(4);
                        break;
                    case R.id.rb_help6:
                        showSection(5);
                        break;
                    case R.id.rb_help7:
                        showSection(6);
                        break;
                }
            }
        });
    }

    /**
     * index must be from 0 to 6, the length of both arrays. The title font, size and colour are
     * set again on every call.
     */
    private void showSection(int index) {
        TextView tvt = (TextView) findViewById(R.id.textViewTitle);
        tvt.setTypeface(GamePreferences.fontPrimary);
        // Text sizes on this screen are raw pixels taken from scaleHeight, so text keeps the same
        // share of screen height on any device.
        tvt.setTextSize(COMPLEX_UNIT_PX, scaleHeight(20));
        tvt.setTextColor(getResources().getColor(R.color.white));
        tvt.setText(titles[index]);
        ((ImageView) findViewById(R.id.ivContent)).setImageResource(images[index]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back to the front, this records it as the current activity in
        // the shared ScreenSize state and reapplies the saved language.
        ScreenSize.currentActivity = Help.this;
        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sets the same immersive flags as setImmersiveMode again whenever the window regains
        // focus. Nothing happens on focus loss or below API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | SYSTEM_UI_FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode. It also installs a listener
     * that restores that mode whenever the status bar shows again.
     */
    public void setImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | SYSTEM_UI_FLAG_FULLSCREEN);


            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // This is the same flag set as above, rebuilt inside the listener so the
                    // restored state matches the first one.
                    int options = SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | SYSTEM_UI_FLAG_FULLSCREEN;
                    // re-apply immersive mode once the system bars come back
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(options);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            getWindow().getAttributes().layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                        }
                    }
                }
            });

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }


    @SuppressLint({"WrongViewCast", "CutPasteId"})
    private void layoutViews() {
        View frm_header = findViewById(R.id.frm_top);
        LinearLayout.LayoutParams linparam = (LinearLayout.LayoutParams) frm_header.getLayoutParams();
        linparam.height = scaleHeight(70);

        ((TextView) (findViewById(R.id.tv_instruction))).setTextSize(COMPLEX_UNIT_PX, scaleHeight(35));
        ((TextView) (findViewById(R.id.tv_instruction))).setTypeface(GamePreferences.fontPrimary);

        View close = findViewById(R.id.iv_help_close);
        int store_closeHeight = scaleHeight(45);
        FrameLayout.LayoutParams buttonParam = (FrameLayout.LayoutParams) close.getLayoutParams();
        buttonParam.width = store_closeHeight;
        buttonParam.height = store_closeHeight;
        // The margins scale with the button: for a 90 px button, 8 * 90 / 45 gives 16 px on the
        // top and the right.
        buttonParam.topMargin = 8 * store_closeHeight / 45;
        buttonParam.rightMargin = 8 * store_closeHeight / 45;

        RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup);
        linparam = (LinearLayout.LayoutParams) rg.getLayoutParams();
        linparam.leftMargin = scaleWidth(10);


        int noOfchild = rg.getChildCount();
        // All radio buttons share one height. The width is 105 * height / 35, exactly three times
        // the height, so a 35 px height gives 105 px.
        int height = scaleHeight(35);
        for (int i = 0; i < noOfchild; i++) {
            RadioButton ivCon = (RadioButton) rg.getChildAt(i);
            linparam = (LinearLayout.LayoutParams) ivCon.getLayoutParams();
            linparam.width = 105 * height / 35;
            linparam.height = height;
            // Only the buttons after the first get a top gap of 5 * height / 35, which is 5 px at
            // a 35 px height.
            if (i != 0) linparam.topMargin = 5 * height / 35;
            ivCon.setTextSize(COMPLEX_UNIT_PX, scaleHeight(16));
            ivCon.setTypeface(GamePreferences.fontPrimary);
        }

        linparam = (LinearLayout.LayoutParams) findViewById(R.id.lin_content).getLayoutParams();
        // The chained assignment gives all four margins the same scaled value.
        linparam.bottomMargin = linparam.leftMargin = linparam.rightMargin = linparam.topMargin = scaleHeight(10);
        linparam = (LinearLayout.LayoutParams) findViewById(R.id.ivContent).getLayoutParams();
        linparam.bottomMargin = linparam.leftMargin = linparam.rightMargin = linparam.topMargin = scaleHeight(10);

        findViewById(R.id.iv_help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                closeHelp();
            }
        });
    }

    /**
     * Converts a design height to pixels as ScreenSize.height * value /
     * ScreenUtils.getScaleBase(). Multiplying first limits integer truncation: if the base were
     * 360, a 720 px screen would turn 35 into 70.
     */
    int scaleHeight(int actualHeight) {
        return (ScreenSize.height * actualHeight) / ScreenUtils.getScaleBase();
    }

    /**
     * Scales a width against a fixed base of 640. On a 1280 px wide screen, 10 becomes 20 px.
     */
    int scaleWidth(int i) {
        return (i * ScreenSize.width) / 640;
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity. closeHelp then follows so that back
        // gives the same exit animation as the close button.
        super.onBackPressed();
        closeHelp();

    }

    private void closeHelp() {
        finish();
        // Called right after finish(), so this screen leaves with R.anim.intoright and the screen
        // underneath appears with no animation.
        overridePendingTransition(0, R.anim.intoright);
    }
}
