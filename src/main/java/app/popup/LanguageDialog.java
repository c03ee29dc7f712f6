/*
 * Builds and immediately shows a fullscreen, non-cancelable language picker dialog on top of the
 * given activity. The constructor creates the dialog, applies immersive system UI flags and then
 * calls layoutViews. layoutViews sizes every view relative to the screen, preselects the current
 * language, wires the listeners and finally shows the dialog. When a radio button is picked, the
 * new language is applied through FormatUtils, the dialog's own texts are reloaded, and a message
 * with what = 33 is posted to HomeScreen.messageHandler so the home screen can refresh.
 * setCloseCallback can be chained after construction to replace the default close behaviour.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlario.okey.HomeScreen;

import java.util.Objects;

import tg777.casino.R;

import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

public class LanguageDialog {

    /**
     * Host activity, used for resources, sounds, the language change and copying its system UI
     * visibility.
     */
    Activity activity;
    /**
     * The dialog whose content view holds every view looked up by id in this class.
     */
    Dialog dialog;

    /**
     * Notifies the home screen through its static handler; the message is skipped when no handler
     * is set, and any exception is only printed so a language switch never crashes here.
     */
    private void sendRefreshMessage() {
        try {
            if (HomeScreen.messageHandler != null) {
                Message msg = new Message();
                msg.what = 33;
                HomeScreen.messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Constructing the dialog also shows it, because layoutViews ends with show(); callers do not
     * need to call anything else to display it.
     */
    public LanguageDialog(Activity activity) {
        this.activity = activity;

        dialog = new Dialog(this.activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_languageselection);

        // Back press and outside touches are ignored, so the close button is the only way out.
        dialog.setCancelable(false);

        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        setupFullscreen();

        layoutViews();
    }

    private void setupFullscreen(){


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Hides the status and navigation bars and lays content out behind them;
            // IMMERSIVE_STICKY lets a swipe reveal the bars only temporarily.
            Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
            );

            // re-apply immersive mode whenever the system bars come back
            final View decorView = dialog.getWindow().getDecorView();

            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The FULLSCREEN bit being clear means the bars became visible, so the same
                    // flags are applied again to hide them.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                        }
                    }
                }
            });
        }


        // On API 28 and up, content is kept out of the display cutout area.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }



    /**
     * Every size goes through scale and widths are derived from heights to keep aspect ratios; for
     * example, if scale(213) gives 426, the frame width is 426 * 325 / 213 = 650.
     */
    private void layoutViews() {

        //main Frame.
        ViewGroup.MarginLayoutParams param = (ConstraintLayout.LayoutParams) dialog.findViewById(R.id.con_main).getLayoutParams();
        int pHeight = scale(213);
        param.height = pHeight;
        param.width = ((pHeight * 325)/213);



        //title text
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(17));
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.fontPrimary);


        int linInnerHeight = scale(150);

        param = (ConstraintLayout.LayoutParams) dialog.findViewById(R.id.lin_inner).getLayoutParams();
        param.height = linInnerHeight;
        // Same ratio approach for the inner panel: a height of 300 gives a width of 300 * 260 /
        // 150 = 520.
        param.width = (linInnerHeight *260)/150;


        //select language text
        ((TextView) dialog.findViewById(R.id.textSelectLanguage)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) dialog.findViewById(R.id.textSelectLanguage)).setTypeface(GamePreferences.fontPrimary);

        //radio buttons
        LinearLayout.LayoutParams paramL = (LinearLayout.LayoutParams) dialog.findViewById(R.id.radioGroup).getLayoutParams();
        paramL.topMargin = scale(5);
        paramL.bottomMargin = scale(5);

        //radio english button
        int radiobuttonHeight = scale(40);
        paramL = (LinearLayout.LayoutParams) dialog.findViewById(R.id.rb_english).getLayoutParams();
        paramL.height = radiobuttonHeight;
        // Button width is 2.5 times its height, e.g. 80 high gives 200 wide.
        paramL.width = (radiobuttonHeight *100)/40;

        ((RadioButton) dialog.findViewById(R.id.rb_english)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((RadioButton) dialog.findViewById(R.id.rb_english)).setTypeface(GamePreferences.fontPrimary);



        //radio turkish button
        radiobuttonHeight = scale(40);
        paramL = (LinearLayout.LayoutParams) dialog.findViewById(R.id.rb_turkish).getLayoutParams();
        paramL.height = radiobuttonHeight;
        paramL.width = (radiobuttonHeight *100)/40;

        ((RadioButton) dialog.findViewById(R.id.rb_turkish)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((RadioButton) dialog.findViewById(R.id.rb_turkish)).setTypeface(GamePreferences.fontPrimary);


        //check the current language
        RadioGroup rmGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        String selectedLanguage = GamePreferences.getLanguage();

        // Only "en" selects English; any other stored language code preselects the Turkish button.
        if (!selectedLanguage.equals("en")) {

            // The selection is made before the change listener is attached further down, so this
            // initial check plays no sound and does not reapply the language.
            rmGroup.check(R.id.rb_turkish);
        }else{
            rmGroup.check(R.id.rb_english);

        }



        //description text
        ((TextView) dialog.findViewById(R.id.textDesc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((TextView) dialog.findViewById(R.id.textDesc)).setTypeface(GamePreferences.fontPrimary);



        //close button
        int closeButtonHeight = scale(40);

        param = (ConstraintLayout.LayoutParams) dialog.findViewById(R.id.iv_popup_close).getLayoutParams();
        param.width = closeButtonHeight;
        param.height = closeButtonHeight;

        // Works out to minus a quarter of the button height, e.g. 80 gives -20, pulling the close
        // button up past the top edge of its constraint.
        param.topMargin = (closeButtonHeight * -10)/40;


        // Default close behaviour plays the close sound before dismissing; setCloseCallback
        // replaces this listener entirely.
        dialog.findViewById(R.id.iv_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SoundManager.getInstance(activity.getApplicationContext())
                        .playSound(SoundManager.SOUND_CLOSE);

                dialog.dismiss();
            }
        });


        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.getInstance(activity.getApplicationContext())
                        .playSound(SoundManager.SOUND_CLOSE);


                // The language is only switched on API 17 and up; older devices just get a toast
                // and the choice is not stored.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (checkedId == R.id.rb_english) {

                        FormatUtils.setLanguage(activity,"en");

                        // Texts are reloaded before the home screen is notified, so the open
                        // dialog reflects the new language at once.
                        updateTexts();
                        sendRefreshMessage();

                    } else if(checkedId == R.id.rb_turkish) {
                        FormatUtils.setLanguage(activity,"tr");

                        updateTexts();
                        sendRefreshMessage();
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(), "somthing want wrong!", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Showing is skipped if the activity is finishing or the dialog is already visible.
        if(!activity.isFinishing() && !dialog.isShowing()) {
            // The window is made non-focusable while it is shown so gaining focus does not bring
            // the system bars back; the activity's UI visibility is copied across and the flag is
            // then cleared so the dialog can take touches again.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.outfromleft, 0);

        }
    }


    /**
     * Reads the three strings from the activity's resources again after the language change; the
     * radio button labels are not reloaded here.
     */
    private void updateTexts(){
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string._TitleLangugage));

        //select language text
        ((TextView) dialog.findViewById(R.id.textSelectLanguage)).setText(activity.getResources().getString(R.string._TextSelectLanguage));

        //description text
        ((TextView) dialog.findViewById(R.id.textDesc)).setText(activity.getResources().getString(R.string._TextLanguageDesc));
    }

    /**
     * Overrides the close listener: the callback runs first and the dialog is dismissed
     * afterwards, with no close sound. Returns this so it can be chained onto the constructor.
     */
    public LanguageDialog setCloseCallback(DialogCallback call){
        dialog.findViewById(R.id.iv_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                call.onComplete();

                dialog.dismiss();
            }
        });

        return this;
    }



    /**
     * Scales a design value by ScreenSize.width divided by ScreenUtils.getScreenWidth(), using
     * integer math that truncates, so a ratio of 0.5 turns 40 into 20 and 17 into 8; a zero screen
     * width would throw ArithmeticException.
     */
    int scale(int val)
    {
        return (ScreenSize.width * val) / ScreenUtils.getScreenWidth();
    }
}
