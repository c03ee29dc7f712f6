/*
 * Shows a settings screen: four checkboxes and an English/Turkish choice backed by
 * GamePreferences, plus rate, feedback, help and privacy buttons. onCreate inflates the layout,
 * hides the system bars, then runs layoutViews and updateTexts. layoutViews sizes every widget
 * from the screen size, loads the stored values into the controls, and only after that attaches
 * the listeners. Checkbox changes write straight to GamePreferences. A language change goes
 * through FormatUtils, relabels this screen and posts a message to HomeScreen's static handler.
 * Button clicks share one 800 ms debounce, and back is ignored, so the screen closes only through
 * the close button or after rating.
 */
package com.dorlario.okey;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import tg777.casino.R;

import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

/**
 * Activity that also acts as the click listener for the four action buttons; the close button and
 * radio group use their own anonymous listeners.
 */
public class HomeScreenSetting extends Activity implements View.OnClickListener {
    /**
     * Time of the last accepted button click, in SystemClock.elapsedRealtime milliseconds; it
     * starts at 0, so the first click is always accepted.
     */
    private long lastClickTime = 0;

    /**
     * One listener shared by all four checkboxes; it tells them apart by view id and writes the
     * new checked value to the matching GamePreferences setter at once, with no save step.
     */
    CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override // android.widget.CompoundButton.OnCheckedChangeListener
        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
            SoundManager.getInstance(HomeScreenSetting.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
            // Each id maps to exactly one setter, and any other id only plays the sound.
            if (compoundButton.getId() == R.id.cb_vibrate) {
                GamePreferences.setAutoPlay(z);
            } else if (compoundButton.getId() == R.id.cb_sound) {
                GamePreferences.setVibration(z);
            } else if (compoundButton.getId() == R.id.cb_noti) {
                GamePreferences.setFlagW(z);
            } else if (compoundButton.getId() == R.id.cb_redistribute) {
                GamePreferences.setRedistribute(z);
            }
        }
    };

    /**
     * Records true through GamePreferences.setTutorialShown before leaving for the store page,
     * then closes this screen.
     */
    private void rateApp() {
        GamePreferences.setTutorialShown(true);
        // The market: scheme needs a store app to handle it; if none is installed,
        // ActivityNotFoundException sends the same request to the store's web page instead.
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        // Finishing here means that returning from the store lands on whatever was below this
        // screen, not on the settings again.
        finish();
        overridePendingTransition(0, R.anim.out_updownanim);
    }

    /**
     * Asks the home screen to rebuild after a language switch; HomeScreen.messageHandler is a
     * static field, so it may be null if that screen has not set it.
     */
    private void refreshHomeScreen() {
        try {
            // With no handler the call quietly does nothing; any exception while sending is only
            // printed.
            if (HomeScreen.messageHandler != null) {
                Message message = new Message();
                message.what = 33;
                HomeScreen.messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens Help on top of this screen, which stays open underneath.
     */
    private void openHelp() {
        startActivity(new Intent(this, Help.class));
        overridePendingTransition(R.anim.outfromleft, 0);
    }

    /**
     * A failed lookup for a browser is caught and reported with a short toast rather than
     * crashing.
     */
    private void openPrivacyPolicy() {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://policy.example/privacypolicy.html")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "sonthing want wrong!", 0).show();
        }
    }

    /**
     * Opens an email draft addressed to support, with a fixed subject and an empty body.
     */
    private void sendFeedbackEmail() {
        // Below API 19 it sends a typed SEND intent through a chooser; from 19 on it uses a SENDTO
        // mailto URI, which only email apps match.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent2 = new Intent("android.intent.action.SEND");
            intent2.setType("message/rfc822");
            intent2.putExtra("android.intent.extra.EMAIL", new String[]{"support@studio.example"});
            intent2.putExtra("android.intent.extra.SUBJECT", "Okey For Android v - 2.0.5");
            intent2.putExtra("android.intent.extra.TEXT", "");
            try {
                startActivity(Intent.createChooser(intent2, "Send mail..."));
            } catch (ActivityNotFoundException unused) {
                Toast.makeText(this, "There are no email clients installed.", 0).show();
            }
        } else {
            // The subject goes through Uri.encode so its spaces and dashes survive inside the
            // mailto query string.
            String str = "mailto:support@studio.example?cc=&subject=" + Uri.encode("Okey For Android v - 2.0.5") + "&body=";
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse(str));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException unused3) {
                Toast.makeText(this, "There are no email clients installed.", 0).show();
            }
        }
    }

    /**
     * Reads every label again from the current resources; it runs once at create and again after
     * each language change, so the labels follow the newly set language.
     */
    private void updateTexts() {
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.hs_setting));
        ((TextView) findViewById(R.id.tv_langTxt)).setText(getResources().getString(R.string.hs_lang));
        ((TextView) findViewById(R.id.rb_english)).setText(getResources().getString(R.string.hs_eng));
        ((TextView) findViewById(R.id.rb_turkish)).setText(getResources().getString(R.string.hs_tur));
        ((TextView) findViewById(R.id.tv_vibrate)).setText(getResources().getString(R.string.hs_vibe));
        ((TextView) findViewById(R.id.tv_sound)).setText(getResources().getString(R.string.hs_FX));
        ((TextView) findViewById(R.id.tv_noti)).setText(getResources().getString(R.string.hs_noti));
        ((TextView) findViewById(R.id.tv_redistribute)).setText(getResources().getString(R.string.hs_redistribute));
        ((TextView) findViewById(R.id.tv_rateus)).setText(getResources().getString(R.string.hs_rate));
        ((TextView) findViewById(R.id.tv_feedback)).setText(getResources().getString(R.string.hs_feedback));
        ((TextView) findViewById(R.id.tv_help)).setText(getResources().getString(R.string.hs_help));
        ((TextView) findViewById(R.id.tv_privacy)).setText(getResources().getString(R.string.hs_privacy));
    }

    /**
     * Despite its name, this scales by screen height: value × screenHeight / base height. For
     * example, with screenHeight 720 and a base height of 360, scaleWidth(40) gives 80. Integer
     * division rounds down.
     */
    int scaleWidth(int i) {
        return (ScreenSize.screenHeight * i) / ScreenUtils.getBaseHeight();
    }

    /**
     * Scales by screen width against a fixed 640 base; with screenWidth 1280, scaleHeight(15) =
     * 1280 × 15 / 640 = 30.
     */
    int scaleHeight(int i) {
        return (ScreenSize.screenWidth * i) / 640;
    }

    /**
     * Hides the system bars from API 19 on and keeps them hidden, because the listener reapplies
     * the same flags whenever the system shows them again.
     */
    public void enableImmersiveMode() {
        int i = Build.VERSION.SDK_INT;
        if (i >= 19) {
            // The same flags value is reused in the listener and in onWindowFocusChanged; change
            // all three together.
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override // android.view.View.OnSystemUiVisibilityChangeListener
                public void onSystemUiVisibilityChange(int i2) {
                    // Reacts only when bit 4 of the new visibility is clear, which also avoids
                    // looping on its own reapply.
                    if ((i2 & 4) == 0) {
                        decorView.setSystemUiVisibility(5894);
                        if (Build.VERSION.SDK_INT >= 28) {
                            HomeScreenSetting.this.getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
                        }
                    }
                }
            });
        }
        // Sets the display-cutout mode on the window attributes for API 28 and up.
        if (i >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
        }
    }

    /**
     * Sizes every widget from the two scale helpers, keeping each image's own aspect ratio, then
     * fills the controls from preferences and attaches the listeners.
     */
    void layoutViews() {
        int scaleWidth = scaleWidth(340);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.lin_top).getLayoutParams();
        // The top panel keeps a 519:340 width-to-height ratio; if scaleWidth(340) is 680, its
        // width is 680 × 519 / 340 = 1038.
        layoutParams.width = (scaleWidth * 519) / 340;
        layoutParams.height = scaleWidth;
        TextView textView = (TextView) findViewById(R.id.tv_title);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = scaleWidth(10);
        textView.setTextSize(0, scaleHeight(20));
        textView.setTypeface(GamePreferences.fontPrimary);
        ((LinearLayout.LayoutParams) findViewById(R.id.lin_center).getLayoutParams()).bottomMargin = scaleWidth(20);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.lin_btns).getLayoutParams();
        layoutParams2.rightMargin = scaleHeight(45);
        layoutParams2.leftMargin = scaleHeight(45);
        layoutParams2.topMargin = scaleWidth(10);
        layoutParams2.bottomMargin = scaleWidth(10);
        int scaleWidth2 = scaleWidth(75);
        // This single LayoutParams object is handed to all four checkboxes, so any later change to
        // one checkbox's params changes all of them.
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) findViewById(R.id.cb_vibrate).getLayoutParams();
        layoutParams3.width = (scaleWidth2 * 71) / 75;
        layoutParams3.height = scaleWidth2;
        layoutParams3.bottomMargin = (scaleWidth2 * 5) / 75;
        findViewById(R.id.cb_sound).setLayoutParams(layoutParams3);
        findViewById(R.id.cb_noti).setLayoutParams(layoutParams3);
        findViewById(R.id.cb_redistribute).setLayoutParams(layoutParams3);
        // The four option labels share one text size (scaleHeight(15), in raw pixels since unit 0
        // is used) and the primary font.
        for (TextView textView2 : new TextView[]{(TextView) findViewById(R.id.tv_vibrate), (TextView) findViewById(R.id.tv_sound), (TextView) findViewById(R.id.tv_noti), (TextView) findViewById(R.id.tv_redistribute)}) {
            textView2.setTextSize(0, scaleHeight(15));
            textView2.setTypeface(GamePreferences.fontPrimary);
        }
        findViewById(R.id.tv_redistribute).setSelected(true);
        int scaleWidth3 = scaleWidth(40);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) findViewById(R.id.iv_rateus).getLayoutParams();
        // Each action button image is three times as wide as it is tall (120:40); the feedback and
        // privacy buttons also get a left margin of 50/40 of their height to separate them from
        // the button beside them.
        layoutParams4.width = (scaleWidth3 * 120) / 40;
        layoutParams4.height = scaleWidth3;
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) findViewById(R.id.icon_rateUs).getLayoutParams();
        int scaleWidth4 = scaleWidth(22);
        layoutParams5.height = scaleWidth4;
        layoutParams5.width = scaleWidth4;
        layoutParams5.rightMargin = (scaleWidth4 * 3) / 22;
        ((TextView) findViewById(R.id.tv_rateus)).setTextSize(0, scaleWidth(13));
        ((TextView) findViewById(R.id.tv_rateus)).setTypeface(GamePreferences.fontPrimary);
        int scaleWidth5 = scaleWidth(40);
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) findViewById(R.id.iv_feedback).getLayoutParams();
        layoutParams6.width = (scaleWidth5 * 120) / 40;
        layoutParams6.height = scaleWidth5;
        layoutParams6.leftMargin = (scaleWidth5 * 50) / 40;
        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) findViewById(R.id.icon_feedback).getLayoutParams();
        int scaleWidth6 = scaleWidth(21);
        layoutParams7.height = scaleWidth6;
        layoutParams7.width = scaleWidth6;
        layoutParams7.rightMargin = (scaleWidth6 * 3) / 21;
        ((TextView) findViewById(R.id.tv_feedback)).setTextSize(0, scaleWidth(13));
        ((TextView) findViewById(R.id.tv_feedback)).setTypeface(GamePreferences.fontPrimary);
        ((LinearLayout.LayoutParams) findViewById(R.id.lin_2).getLayoutParams()).topMargin = scaleWidth(10);
        int scaleWidth7 = scaleWidth(40);
        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) findViewById(R.id.iv_help).getLayoutParams();
        layoutParams8.width = (scaleWidth7 * 120) / 40;
        layoutParams8.height = scaleWidth7;
        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) findViewById(R.id.icon_help).getLayoutParams();
        int scaleWidth8 = scaleWidth(19);
        layoutParams9.height = scaleWidth8;
        // The help icon is narrower than it is tall (14:19), unlike the square rate and feedback
        // icons.
        layoutParams9.width = (scaleWidth8 * 14) / 19;
        layoutParams9.rightMargin = (scaleWidth8 * 3) / 19;
        ((TextView) findViewById(R.id.tv_help)).setTextSize(0, scaleWidth(13));
        ((TextView) findViewById(R.id.tv_help)).setTypeface(GamePreferences.fontPrimary);
        int scaleWidth9 = scaleWidth(40);
        LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) findViewById(R.id.iv_privacy_policy).getLayoutParams();
        layoutParams10.width = (scaleWidth9 * 120) / 40;
        layoutParams10.height = scaleWidth9;
        layoutParams10.leftMargin = (scaleWidth9 * 50) / 40;
        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) findViewById(R.id.icon_privacy).getLayoutParams();
        int scaleWidth10 = scaleWidth(21);
        layoutParams11.height = scaleWidth10;
        layoutParams11.width = (scaleWidth10 * 17) / 21;
        layoutParams11.rightMargin = (scaleWidth10 * 3) / 21;
        ((TextView) findViewById(R.id.tv_privacy)).setTextSize(0, scaleWidth(10));
        ((TextView) findViewById(R.id.tv_privacy)).setTypeface(GamePreferences.fontPrimary);
        // The close button is square; its left and bottom margins are fixed multiples of its size
        // (250/45 and 150/45), so it moves in step with the scale.
        int scaleWidth11 = scaleWidth(45);
        FrameLayout.LayoutParams layoutParams12 = (FrameLayout.LayoutParams) findViewById(R.id.iv_setting_close).getLayoutParams();
        layoutParams12.width = scaleWidth11;
        layoutParams12.height = scaleWidth11;
        layoutParams12.leftMargin = (scaleWidth11 * 250) / 45;
        layoutParams12.bottomMargin = (scaleWidth11 * 150) / 45;
        LinearLayout.LayoutParams layoutParams13 = (LinearLayout.LayoutParams) findViewById(R.id.lin_lang).getLayoutParams();
        int scaleWidth12 = scaleWidth(39);
        layoutParams13.height = scaleWidth12;
        layoutParams13.width = (scaleWidth12 * 307) / 39;
        // Horizontal padding is 7/39 of the language row's height; for example, a 78 px row gets
        // 14 px on each side.
        int i = (scaleWidth12 * 7) / 39;
        findViewById(R.id.lin_lang).setPadding(i, 0, i, 0);
        ((TextView) findViewById(R.id.tv_langTxt)).setTextSize(0, scaleWidth(14));
        ((TextView) findViewById(R.id.tv_langTxt)).setTypeface(GamePreferences.fontPrimary);
        ((RadioGroup.LayoutParams) findViewById(R.id.rb_english).getLayoutParams()).width = scaleWidth(90);
        ((TextView) findViewById(R.id.rb_english)).setTextSize(0, scaleWidth(14));
        ((TextView) findViewById(R.id.rb_english)).setTypeface(GamePreferences.fontPrimary);
        ((RadioGroup.LayoutParams) findViewById(R.id.rb_turkish).getLayoutParams()).width = scaleWidth(90);
        ((TextView) findViewById(R.id.rb_turkish)).setTextSize(0, scaleWidth(14));
        ((TextView) findViewById(R.id.rb_turkish)).setTypeface(GamePreferences.fontPrimary);
        ((LinearLayout.LayoutParams) findViewById(R.id.radioGroup).getLayoutParams()).leftMargin = scaleHeight(10);
        ((CheckBox) findViewById(R.id.cb_vibrate)).setChecked(GamePreferences.isAutoPlay());
        ((CheckBox) findViewById(R.id.cb_sound)).setChecked(GamePreferences.isVoiceChatOn());
        ((CheckBox) findViewById(R.id.cb_noti)).setChecked(GamePreferences.isSmartHints());
        ((CheckBox) findViewById(R.id.cb_redistribute)).setChecked(GamePreferences.isRedistributeEnabled());
        ((RadioGroup) findViewById(R.id.radioGroup)).check(!GamePreferences.getLanguage().equals("en") ? R.id.rb_turkish : R.id.rb_english);
        // Listeners are attached only after setChecked and check above have run, so loading the
        // stored values plays no sound and writes nothing back.
        findViewById(R.id.iv_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SoundManager.getInstance(HomeScreenSetting.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                HomeScreenSetting.this.finish();
                HomeScreenSetting.this.overridePendingTransition(0, R.anim.out_updownanim);
            }
        });
        ((CheckBox) findViewById(R.id.cb_vibrate)).setOnCheckedChangeListener(this.checkBoxListener);
        ((CheckBox) findViewById(R.id.cb_sound)).setOnCheckedChangeListener(this.checkBoxListener);
        ((CheckBox) findViewById(R.id.cb_noti)).setOnCheckedChangeListener(this.checkBoxListener);
        ((CheckBox) findViewById(R.id.cb_redistribute)).setOnCheckedChangeListener(this.checkBoxListener);
        findViewById(R.id.iv_rateus).setOnClickListener(this);
        findViewById(R.id.iv_feedback).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        findViewById(R.id.iv_privacy_policy).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                SoundManager.getInstance(HomeScreenSetting.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                // Language switching only runs on API 17 and up; older devices get a toast, though
                // the radio selection itself still changes.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (i == R.id.rb_english) {
                        FormatUtils.setLanguage(HomeScreenSetting.this, "en");
                        HomeScreenSetting.this.updateTexts();
                        HomeScreenSetting.this.refreshHomeScreen();
                    } else if (i == R.id.rb_turkish) {
                        FormatUtils.setLanguage(HomeScreenSetting.this, "tr");
                        HomeScreenSetting.this.updateTexts();
                        HomeScreenSetting.this.refreshHomeScreen();
                    }
                } else {
                    Toast.makeText(HomeScreenSetting.this.getApplicationContext(), "somthing want wrong!", 0).show();
                }
            }
        });
    }

    /**
     * Handles the rate, feedback, help and privacy buttons, which are registered in layoutViews.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Clicks within 800 ms of the last accepted one are dropped without updating
        // lastClickTime; for example, a click at 10000 ms blocks everything up to and including
        // 10800 ms.
        if (SystemClock.elapsedRealtime() - this.lastClickTime > 800) {
            this.lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
            if (view.getId() == R.id.iv_rateus) {
                rateApp();
            } else if (view.getId() == R.id.iv_feedback) {
                sendFeedbackEmail();
            } else if (view.getId() == R.id.iv_help) {
                openHelp();
            } else if (view.getId() == R.id.iv_privacy_policy) {
                openPrivacyPolicy();
            }
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        // On API 26 an extra theme style is applied; it must come before super.onCreate and
        // setContentView for the window to use it.
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(bundle);
        // The layout must be inflated before layoutViews, because every findViewById call there
        // depends on it.
        setContentView(R.layout.layout_homesetting);
        enableImmersiveMode();
        layoutViews();
        updateTexts();
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reapplies the stored language each time the screen returns to the front, so labels stay in
     * step with GamePreferences.
     */
    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
        // Publishes this activity through a static field shared with the utility classes; another
        // screen's onResume replaces it.
        ScreenSize.currentActivity = this;
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
    }

    /**
     * Focus regained, for example after a dialog or returning from another app, restores the
     * hidden system bars and cutout mode.
     */
    @Override // android.app.Activity, android.view.Window.Callback
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        int i = Build.VERSION.SDK_INT;
        // Only reacts to gaining focus; losing focus leaves the bars as the system set them.
        if (i >= 19 && z) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (i >= 28) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
            }
        }
    }

    /**
     * Back is swallowed completely, so this screen closes only through the close button or
     * rateApp.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
    }
}
