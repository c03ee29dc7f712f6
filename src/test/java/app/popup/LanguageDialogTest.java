/*
 * Covers switching the app's language from the hub's language dialog and from the settings screen,
 * each test starting from a hub given by Hub.open. Most expected texts come from in, which reads a
 * string id from resources loaded for the chosen locale, so the checks follow the app's
 * translations. The rebuild test instead compares one Turkish label directly. Besides the stored
 * language code and the visible texts, the dialog test checks that league tasks are rebuilt on
 * each switch by comparing task object identity.
 */
package app.popup;

import static com.dorlario.okey.Hub.idle;
import static com.dorlario.okey.Hub.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.HomeScreenSetting;
import com.dorlario.okey.Hub;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import league.LeagueManager;
import tg777.casino.R;
import utility.GamePreferences;
import utility.ScreenSize;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LanguageDialogTest {
    HomeScreen home;

    @Before
    public void openHub() {
        home = Hub.open();
    }

    /** The string as the resources of the given language hold it. */
    String in(String language, int id) {
        // Copies the hub's configuration so that only the locale changes;
        // createConfigurationContext then returns a context whose getString resolves against that
        // language's resources.
        Configuration config = new Configuration(home.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        Context localized = home.createConfigurationContext(config);
        return localized.getString(id);
    }

    static String text(Dialog dialog, int id) {
        // Casts to TextView, so the id must name a TextView inside the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void afterTurkishIsChosenInTheLanguageDialogTheHubIsRebuiltInTurkish() {
        tap(home.findViewById(R.id.btn_language));
        idle(1000);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rb_turkish));
        idle(1000);
        // After the switch the hub is replaced. ScreenSize.currentActivity is expected to hold the
        // new instance, which must differ from the original hub.
        TextView multiplayer = ScreenSize.currentActivity.findViewById(R.id.btn_multiplayer);
        assertNotSame(home, ScreenSize.currentActivity);
        assertEquals("Çok Oyunculu", multiplayer.getText().toString());
    }

    @Test
    public void choosingTurkishThenEnglishSwitchesTheStoredLanguageTextsAndLeagueTasks() {
        LeagueManager.LeagueTask before = LeagueManager.getInstance().getTasks().get(0);
        home.openLanguage(null);
        Dialog dialog = ShadowDialog.getLatestDialog();

        ((RadioButton) dialog.findViewById(R.id.rb_turkish)).performClick();
        assertEquals("tr", GamePreferences.getLanguage());
        assertEquals(in("tr", R.string._TitleLangugage), text(dialog, R.id.tvTitle));
        assertEquals(in("tr", R.string._TextSelectLanguage), text(dialog, R.id.textSelectLanguage));
        LeagueManager.LeagueTask reloaded = LeagueManager.getInstance().getTasks().get(0);
        // A different task object at index 0 shows that the task list was rebuilt for the new
        // language.
        assertNotSame(before, reloaded);

        ((RadioButton) dialog.findViewById(R.id.rb_english)).performClick();
        assertEquals("en", GamePreferences.getLanguage());
        assertEquals(in("en", R.string._TitleLangugage), text(dialog, R.id.tvTitle));
        assertEquals(in("en", R.string._TextLanguageDesc), text(dialog, R.id.textDesc));
        assertNotSame(reloaded, LeagueManager.getInstance().getTasks().get(0));
    }

    @Test
    public void theSettingsScreenSwitchesLanguageAndItsTexts() {
        home.openSettings(null);
        // The settings screen is built from the intent openSettings started, and its texts are
        // expected to change in place after the Turkish tap.
        HomeScreenSetting settings = Robolectric.buildActivity(HomeScreenSetting.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((RadioButton) settings.findViewById(R.id.rb_turkish)).performClick();
        assertEquals("tr", GamePreferences.getLanguage());
        assertEquals(in("tr", R.string.hs_setting), ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(in("tr", R.string.hs_FX), ((TextView) settings.findViewById(R.id.tv_sound)).getText().toString());
    }
}
