/*
 * Checks the settings screen and the help screen it leads to, each opened from the hub by
 * following started intents. Hub.open builds the hub before every test, and openSettings builds a
 * fresh HomeScreenSetting from the intent the hub starts. Reopening therefore makes a new activity
 * that can show earlier choices only through stored preferences. The tests cover checkbox
 * persistence, the mail, privacy and rating intents, and the title and image each help tab shows.
 */
package com.dorlario.okey;

import static com.dorlario.okey.Hub.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tg777.casino.R;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HomeScreenSettingTest {
    /**
     * Order matters: index 0 is compared with isAutoPlay and index 3 with isRedistributeEnabled.
     */
    static final int[] BOXES = {R.id.cb_vibrate, R.id.cb_sound, R.id.cb_noti, R.id.cb_redistribute};
    HomeScreen home;

    @Before
    public void openHub() {
        home = Hub.open();
    }

    /**
     * Each call takes the next started intent off the hub, so every settings screen needs its own
     * openSettings call on the hub; the one-second idle lets the new screen's posted work run.
     */
    HomeScreenSetting openSettings() {
        home.openSettings(null);
        HomeScreenSetting settings = Robolectric.buildActivity(HomeScreenSetting.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(1000);
        return settings;
    }

    @Test
    public void eachBoxKeepsWhatItShowsAcrossReopening() {
        HomeScreenSetting settings = openSettings();
        // The state after one click is recorded instead of assumed, so the check holds whatever
        // each box starts as.
        boolean[] shown = new boolean[BOXES.length];
        for (int i = 0; i < BOXES.length; i++) {
            CheckBox box = settings.findViewById(BOXES[i]);
            box.performClick();
            shown[i] = box.isChecked();
        }
        settings.findViewById(R.id.iv_setting_close).performClick();
        assertTrue(settings.isFinishing());

        // This is a new activity built from a new intent, so matching states must come from stored
        // settings.
        HomeScreenSetting reopened = openSettings();
        for (int i = 0; i < BOXES.length; i++) {
            assertEquals("box " + i, shown[i], ((CheckBox) reopened.findViewById(BOXES[i])).isChecked());
        }
        assertEquals(shown[0], GamePreferences.isAutoPlay());
        assertEquals(shown[3], GamePreferences.isRedistributeEnabled());
    }

    @Test
    public void rateFeedbackAndPrivacyStartTheirIntents() {
        HomeScreenSetting settings = openSettings();
        // Feedback sends a mailto Uri with a query part; the 900 ms idles space the taps so each
        // click is handled on its own.
        settings.findViewById(R.id.iv_feedback).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getData().toString().startsWith("mailto:support@studio.example?"));

        idle(900);
        settings.findViewById(R.id.iv_privacy_policy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("http://policy.example/privacypolicy.html"), privacy.getData());

        idle(900);
        settings.findViewById(R.id.iv_rateus).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + settings.getPackageName()), rate.getData());
        // Rate us also finishes the settings screen after starting the store page intent.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void helpShowsThePageOfEachTab() {
        HomeScreenSetting settings = openSettings();
        settings.findViewById(R.id.iv_help).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Help.class.getName(), intent.getComponent().getClassName());
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();

        int[] tabs = {R.id.rb_help1, R.id.rb_help2, R.id.rb_help3, R.id.rb_help4, R.id.rb_help5, R.id.rb_help6, R.id.rb_help7};
        int[] titles = {R.string.help1, R.string.help2, R.string.help3, R.string.help4, R.string.help5, R.string.help6, R.string.help7};
        int[] pages = {R.drawable.help_1, R.drawable.help_2, R.drawable.help_3, R.drawable.help_4, R.drawable.help_5, R.drawable.help_6, R.drawable.help_7};
        // Going from the last tab to the first, each click after the first moves the selection
        // from the tab clicked just before, so each title and image must come from that click.
        for (int i = tabs.length - 1; i >= 0; i--) {
            ((RadioButton) help.findViewById(tabs[i])).performClick();
            assertEquals(help.getString(titles[i]), ((TextView) help.findViewById(R.id.textViewTitle)).getText().toString());
            // getCreatedFromResId proves the image was loaded from the expected drawable resource.
            assertEquals(pages[i], shadowOf(((ImageView) help.findViewById(R.id.ivContent)).getDrawable()).getCreatedFromResId());
        }
    }
}
