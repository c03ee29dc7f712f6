/*
 * Wraps one SharedPreferences file as a lazily created singleton that reads and writes booleans,
 * longs and the current league string. Reads fall back to defaults when a key is absent, and every
 * write commits synchronously. Changing the league also reloads LeagueConfig and resets the
 * attempt count through GamePreferences.
 */
package league;

import android.content.Context;
import android.content.SharedPreferences;

import utility.GamePreferences;
import utility.ScreenSize;

public class LeaguePrefs {

    private static LeaguePrefs instance = null;
    /**
     * Name of the SharedPreferences file holding the league data.
     */
    private String prefsName = "League_Pre";

    /**
     * Key under which the currently joined league is stored.
     */
    private String leagueKey = "League_ct";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Assigning instance here means a directly constructed object replaces whatever getInstance
     * returned before. The context comes from GamePreferences, so that singleton must be ready
     * first.
     */
    public LeaguePrefs() {
        instance = this;
        Context context;
        context = GamePreferences.getInstance().getApplicationContext();
        prefs = context.getSharedPreferences(prefsName, 0);
        editor = prefs.edit();
        editor.apply();
    }

    public static LeaguePrefs getInstance() {
        if (instance == null)
            instance = new LeaguePrefs();

        return instance;
    }

    public boolean getBooleanPref(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Returns "be_league" until setLeague has stored a value.
     */
    public String getLeague() {

        return prefs.getString(leagueKey, "be_league");
    }

    /**
     * @param key preference key
     * @return the stored value, or a per-key default (0 for keys without one)
     */
    public long getLongPref(String key) {
        // Keys match ignoring case, so "BEL_7" also defaults to 50000. The two key groups don't
        // overlap, so at most one default applies, and a stored value always wins over it.
        long defaultValue = 0;


        if (key.equalsIgnoreCase("bel_7") || key.equalsIgnoreCase("cll_8") || key.equalsIgnoreCase("mrl_12") || key.equalsIgnoreCase("csl_7")) {
            defaultValue = 50000L;
        }

        if (key.equalsIgnoreCase("cll_9") || key.equalsIgnoreCase("mrl_10") || key.equalsIgnoreCase("csl_8")) {
            defaultValue = ScreenSize.getDefaultValue();
        }

        return prefs.getLong(key, defaultValue);
    }

    public void putBooleanPref(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public void setLeague(String leagueValue) {

        // Once the stored league equals "tn_league" in any case, every later call returns early
        // and changes nothing.
        String currentLeague = getLeague();
        String currentTnLeague = "tn_league";

        // The league cannot be changed while in the tn league
        if (currentLeague.equalsIgnoreCase(currentTnLeague))
            return;

        editor.putString(leagueKey, leagueValue);
        editor.commit();

        LeagueConfig.getInstance().reload();

        GamePreferences.setAttempts(0);
    }

    public void putLongPref(String key, long value) {
        editor.putLong(key, value).commit();
    }
}
