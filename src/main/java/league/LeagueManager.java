/*
 * Keeps seven tiered leagues, each with a lazily built list of progress tasks, and answers
 * questions about the league whose key LeaguePrefs currently stores. Keys, icons, names and
 * indexes are chosen by case-insensitive matches on one key string; unknown keys fall back to 0,
 * an empty string or an empty list. Task progress, completion flags and a three-step counter all
 * live in LeaguePrefs under each task's key plus fixed suffixes, so task objects can be rebuilt
 * without losing state. completeLeague marks every task of a league done and then stores that
 * league as the current one.
 */
package league;

import android.app.Activity;

import java.util.ArrayList;

import tg777.casino.R;

import utility.ScreenSize;

/**
 * Singleton reached through getInstance; the task lists are cached per league and rebuilt from
 * string-array resources when null or empty.
 */
public class LeagueManager {
    /**
     * Created on the first getInstance call with no locking, so the first call is expected on one
     * thread.
     */
    private static LeagueManager instance;
    /**
     * Each list is filled by its own getter; clearAllTasks empties the lists so the next getter
     * call rebuilds them with new LeagueTask objects.
     */
    private ArrayList<LeagueTask> bronzeTasks;
    private ArrayList<LeagueTask> silverTasks;
    private ArrayList<LeagueTask> goldTasks;
    private ArrayList<LeagueTask> crystalTasks;
    private ArrayList<LeagueTask> masterTasks;
    private ArrayList<LeagueTask> championTasks;
    private ArrayList<LeagueTask> titanTasks;

    /**
     * Seven ascending values that getTrophyThresholds returns as this same array, so a caller
     * writing into it changes what every later caller sees.
     */
    private final long[] trophyThresholds = {
        0,
        5000,
        10000,
        25000,
        50000,
        75000,
        100000
    };
    
    /**
     * Seven ascending values, returned as this same array by getLevelRewards.
     */
    private final int[] levelRewards = {
        0,
        3,
        5,
        7,
        10,
        12,
        15
    };
    
    public static LeagueManager getInstance() {
        if (instance == null) {
            instance = new LeagueManager();
        }
        return instance;
    }
    
    /**
     * Array order matches getLeagueKeys and the 0 to 6 values of getLeagueIndex, so one index
     * selects the icon, key and name of the same league.
     */
    public int[] getLeagueIcons() {
        return new int[]{
                R.drawable.league_bronze,
                R.drawable.league_silver,
                R.drawable.league_gold,
                R.drawable.league_crystal,
                R.drawable.league_master,
                R.drawable.league_champion,
                R.drawable.league_titan
        };
    }
    
    /**
     * These seven strings are the only keys the lookup methods below recognise; any other key
     * takes their fallback branch.
     */
    public String[] getLeagueKeys() {
        return new String[]{
                "be_league",
                "sr_league",
                "gd_league",
                "cl_league",
                "mr_league",
                "cs_league",
                "tn_league"
        };
    }
    
    /**
     * Builds a new array of localized names on each call, in the same order as getLeagueKeys.
     */
    public String[] getLeagueNames(Activity activity) {
        return new String[]{
                activity.getResources().getString(R.string.lg_BRONZE),
                activity.getResources().getString(R.string.lg_SILVER),
                activity.getResources().getString(R.string.lg_GOLD),
                activity.getResources().getString(R.string.lg_CRYSTAL),
                activity.getResources().getString(R.string.lg_MASTER),
                activity.getResources().getString(R.string.lg_CHAMPION),
                activity.getResources().getString(R.string.lg_TITAN)
        };
    }
    
    /**
     * Marks every task of the given league finished, then records that league as current in
     * LeaguePrefs.
     */
    public void completeLeague(String leKey) {
        // Each getTasks call returns the cached list once built, so the loop walks one list; for
        // the titan key or an unknown key the list is empty and only the league is stored.
        for (int x = 0; x < getInstance().getTasks(leKey).size(); x++) {
            getInstance().getTasks(leKey).get(x).finish();
        }
        // Runs after the loop, so the stored league changes even when a task was already done and
        // its finish call did nothing.
        LeaguePrefs.getInstance().setLeague(leKey);
    }
    
    /**
     * Builds the bronze list on first use or after it was emptied; ScreenSize.context must be set
     * before then or the resource lookup throws.
     */
    public ArrayList<LeagueTask> getBronzeTasks() {
        if (bronzeTasks == null || bronzeTasks.size() <= 0) {
            // Both resource arrays need at least nine entries, since the code below reads indexes
            // 0 through 8 of each.
            String[] titles = ScreenSize.context.getResources().getStringArray(R.array.lg_bronze_task_title);
            String[] dec = ScreenSize.context.getResources().getStringArray(R.array.lg_bronze_task_dec);
            bronzeTasks = new ArrayList<>();

            // Arguments are the prefs key, title, description, target and a value stored as
            // points; the target is the stored progress at which isDone turns true, for example 50
            // here.
            bronzeTasks.add(0, (new LeagueTask("bel_0", titles[0], dec[0], 50, 101)));
            bronzeTasks.add(1, (new LeagueTask("bel_1", titles[1], dec[1], 15, 102)));
            bronzeTasks.add(2, (new LeagueTask("bel_2", titles[2], dec[2], 50, 103)));
            bronzeTasks.add(3, (new LeagueTask("bel_3", titles[3], dec[3], 40000, 101)));
            bronzeTasks.add(4, (new LeagueTask("bel_4", titles[4], dec[4], 5, 105)));
            bronzeTasks.add(5, (new LeagueTask("bel_5", titles[5], dec[5], 5, 106)));
            bronzeTasks.add(6, (new LeagueTask("bel_6", titles[6], dec[6], 20, 107)));
            bronzeTasks.add(7, (new LeagueTask("bel_7", titles[7], dec[7], 150000, 101)));
            bronzeTasks.add(8, (new LeagueTask("bel_8", titles[8], dec[8], 10, 110)));
        }
        return bronzeTasks;
    }
    
    /**
     * Same lazy build as bronze with fifteen tasks, so both champion resource arrays need at least
     * fifteen entries.
     */
    public ArrayList<LeagueTask> getChampionTasks() {
        if (championTasks == null || championTasks.size() <= 0) {
            String[] titles = ScreenSize.context.getResources().getStringArray(R.array.lg_champion_task_title);
            String[] dec = ScreenSize.context.getResources().getStringArray(R.array.lg_champion_task_dec);
            championTasks = new ArrayList<>();

            championTasks.add(0, (new LeagueTask("csl_0", titles[0], dec[0], 100, 101)));
            championTasks.add(1, (new LeagueTask("csl_1", titles[1], dec[1], 40, 102)));
            championTasks.add(2, (new LeagueTask("csl_2", titles[2], dec[2], 100, 103)));
            championTasks.add(3, (new LeagueTask("csl_3", titles[3], dec[3], 50, 115)));
            championTasks.add(4, (new LeagueTask("csl_4", titles[4], dec[4], 30, 105)));
            championTasks.add(5, (new LeagueTask("csl_5", titles[5], dec[5], 30, 106)));
            championTasks.add(6, (new LeagueTask("csl_6", titles[6], dec[6], 30, 107)));
            championTasks.add(7, (new LeagueTask("csl_7", titles[7], dec[7], 1000000, 101)));
            championTasks.add(8, (new LeagueTask("csl_8", titles[8], dec[8], 7, 112)));
            championTasks.add(9, (new LeagueTask("csl_9", titles[9], dec[9], 50, 101)));
            championTasks.add(10, (new LeagueTask("csl_10", titles[10], dec[10], 200, 101)));
            championTasks.add(11, (new LeagueTask("csl_11", titles[11], dec[11], 100, 109)));
            championTasks.add(12, (new LeagueTask("csl_12", titles[12], dec[12], 50, 114)));
            championTasks.add(13, (new LeagueTask("csl_13", titles[13], dec[13], 250000, 101)));
            championTasks.add(14, (new LeagueTask("csl_14", titles[14], dec[14], 100, 108)));

        }
        return championTasks;
    }
    
    /**
     * Same lazy build with twelve tasks; the crystal title and description arrays need indexes 0
     * through 11.
     */
    public ArrayList<LeagueTask> getCrystalTasks() {
        if (crystalTasks == null || crystalTasks.size() <= 0) {
            String[] titles = ScreenSize.context.getResources().getStringArray(R.array.lg_crystal_task_title);
            String[] dec = ScreenSize.context.getResources().getStringArray(R.array.lg_crystal_task_dec);
            crystalTasks = new ArrayList<>();

            crystalTasks.add(0, (new LeagueTask("cll_0", titles[0], dec[0], 50, 101)));
            crystalTasks.add(1, (new LeagueTask("cll_1", titles[1], dec[1], 20, 102)));
            crystalTasks.add(2, (new LeagueTask("cll_2", titles[2], dec[2], 50, 103)));
            crystalTasks.add(3, (new LeagueTask("cll_3", titles[3], dec[3], 10, 101)));
            crystalTasks.add(4, (new LeagueTask("cll_4", titles[4], dec[4], 50, 101)));
            crystalTasks.add(5, (new LeagueTask("cll_5", titles[5], dec[5], 20, 104)));
            crystalTasks.add(6, (new LeagueTask("cll_6", titles[6], dec[6], 20, 106)));
            crystalTasks.add(7, (new LeagueTask("cll_7", titles[7], dec[7], 30, 107)));
            crystalTasks.add(8, (new LeagueTask("cll_8", titles[8], dec[8], 400000, 101)));
            crystalTasks.add(9, (new LeagueTask("cll_9", titles[9], dec[9], 2, 112)));
            crystalTasks.add(10, (new LeagueTask("cll_10", titles[10], dec[10], 30, 108)));
            crystalTasks.add(11, (new LeagueTask("cll_11", titles[11], dec[11], 7, 111)));

        }
        return crystalTasks;
    }
    
    /**
     * Same lazy build with ten tasks, reading indexes 0 through 9 of the gold resource arrays.
     */
    public ArrayList<LeagueTask> getGoldTasks() {
        if (goldTasks == null || goldTasks.size() <= 0) {
            String[] titles = ScreenSize.context.getResources().getStringArray(R.array.lg_gold_task_title);
            String[] dec = ScreenSize.context.getResources().getStringArray(R.array.lg_gold_task_dec);
            goldTasks = new ArrayList<>();

            goldTasks.add(0, (new LeagueTask("gdl_0", titles[0], dec[0], 100, 101)));
            goldTasks.add(1, (new LeagueTask("gdl_1", titles[1], dec[1], 20, 102)));
            goldTasks.add(2, (new LeagueTask("gdl_2", titles[2], dec[2], 100, 103)));
            goldTasks.add(3, (new LeagueTask("gdl_3", titles[3], dec[3], 10, 101)));
            goldTasks.add(4, (new LeagueTask("gdl_4", titles[4], dec[4], 15, 101)));
            goldTasks.add(5, (new LeagueTask("gdl_5", titles[5], dec[5], 100000, 104)));
            goldTasks.add(6, (new LeagueTask("gdl_6", titles[6], dec[6], 10, 107)));
            goldTasks.add(7, (new LeagueTask("gdl_7", titles[7], dec[7], 150, 101)));
            goldTasks.add(8, (new LeagueTask("gdl_8", titles[8], dec[8], 50, 109)));
            goldTasks.add(9, (new LeagueTask("gd_9", titles[9], dec[9], 20, 110)));

        }
        return goldTasks;
    }
    
    /**
     * Same lazy build with fourteen tasks, reading indexes 0 through 13 of the master resource
     * arrays.
     */
    public ArrayList<LeagueTask> getMasterTasks() {
        if (masterTasks == null || masterTasks.size() <= 0) {
            String[] titles = ScreenSize.context.getResources().getStringArray(R.array.lg_master_task_title);
            String[] dec = ScreenSize.context.getResources().getStringArray(R.array.lg_master_task_dec);
            masterTasks = new ArrayList<>();

            masterTasks.add(0, (new LeagueTask("mrl_0", titles[0], dec[0], 70, 101)));
            masterTasks.add(1, (new LeagueTask("mrl_1", titles[1], dec[1], 30, 102)));
            masterTasks.add(2, (new LeagueTask("mrl_2", titles[2], dec[2], 70, 103)));
            masterTasks.add(3, (new LeagueTask("mrl_3", titles[3], dec[3], 7, 102)));
            masterTasks.add(4, (new LeagueTask("mrl_4", titles[4], dec[4], 30, 101)));
            masterTasks.add(5, (new LeagueTask("mrl_5", titles[5], dec[5], 7, 113)));
            masterTasks.add(6, (new LeagueTask("mrl_6", titles[6], dec[6], 50, 108)));
            masterTasks.add(7, (new LeagueTask("mrl_7", titles[7], dec[7], 35, 101)));
            masterTasks.add(8, (new LeagueTask("mrl_8", titles[8], dec[8], 200000, 104)));
            masterTasks.add(9, (new LeagueTask("mrl_9", titles[9], dec[9], 10, 107)));
            masterTasks.add(10, (new LeagueTask("mrl_10", titles[10], dec[10], 5, 112)));
            masterTasks.add(11, (new LeagueTask("mrl_11", titles[11], dec[11], 50, 114)));
            masterTasks.add(12, (new LeagueTask("mrl_12", titles[12], dec[12], 500000, 101)));
            masterTasks.add(13, (new LeagueTask("mrl_13", titles[13], dec[13], 100000, 101)));

        }
        return masterTasks;
    }
    
    /**
     * Same lazy build with ten tasks, reading indexes 0 through 9 of the silver resource arrays.
     */
    public ArrayList<LeagueTask> getSilverTasks() {
        if (silverTasks == null || silverTasks.size() <= 0) {
            String[] titles = ScreenSize.context.getResources().getStringArray(R.array.lg_silver_task_title);
            String[] dec = ScreenSize.context.getResources().getStringArray(R.array.lg_silver_task_dec);
            silverTasks = new ArrayList<>();

            silverTasks.add(0, (new LeagueTask("srl_0", titles[0], dec[0], 30, 101)));
            silverTasks.add(1, (new LeagueTask("srl_1", titles[1], dec[1], 10, 102)));
            silverTasks.add(2, (new LeagueTask("srl_2", titles[2], dec[2], 30, 103)));
            silverTasks.add(3, (new LeagueTask("srl_3", titles[3], dec[3], 5, 101)));
            silverTasks.add(4, (new LeagueTask("srl_4", titles[4], dec[4], 50000, 104)));
            silverTasks.add(5, (new LeagueTask("srl_5", titles[5], dec[5], 7, 111)));
            silverTasks.add(6, (new LeagueTask("srl_6", titles[6], dec[6], 100, 101)));
            silverTasks.add(7, (new LeagueTask("srl_7", titles[7], dec[7], 30, 108)));
            silverTasks.add(8, (new LeagueTask("srl_8", titles[8], dec[8], 30, 109)));
            silverTasks.add(9, (new LeagueTask("srl_9", titles[9], dec[9], 15, 110)));

        }
        return silverTasks;
    }
    
    /**
     * Only creates an empty list; nothing here adds titan tasks, so titan loops do no work and
     * isLeagueComplete reports true for titan.
     */
    public ArrayList<LeagueTask> getTitanTasks() {
        if (titanTasks == null) titanTasks = new ArrayList<>();
        return titanTasks;
    }
    
    /**
     * Counts tasks of the current league whose stored progress is below target; an empty list
     * gives 0.
     */
    public int countIncompleteTasks() {
        int c = 0;
        for (int x = 0; x < getCurrentTasks().size(); x++) {
            if (!getCurrentTasks().get(x).isDone()) {
                c += 1;
            }
        }
        return c;
    }
    
    /**
     * Lists that were never built stay null; cleared lists trigger a rebuild on their next getter
     * call, while progress kept in LeaguePrefs is untouched.
     */
    public void clearAllTasks() {
        if (bronzeTasks != null) bronzeTasks.clear();
        if (silverTasks != null) silverTasks.clear();
        if (goldTasks != null) goldTasks.clear();
        if (crystalTasks != null) crystalTasks.clear();
        if (masterTasks != null) masterTasks.clear();
        if (championTasks != null) championTasks.clear();
        if (titanTasks != null) titanTasks.clear();
    }
    
    public boolean isCurrentLeagueComplete() {
        return isLeagueComplete(LeaguePrefs.getInstance().getLeague());
    }
    
    /**
     * Returns false at the first task not done; a league with no tasks, such as titan or an
     * unknown key, is reported complete.
     */
    public boolean isLeagueComplete(String leKey) {
        ArrayList<LeagueTask> tt = getTasks(leKey);
        for (int ti = 0; ti < tt.size(); ti++) {
            if (!tt.get(ti).isDone()) {
                return false;
            }
        }
        return true;
    }
    
    public int getCurrentLeagueIcon() {
        return getLeagueIcon(LeaguePrefs.getInstance().getLeague());
    }
    
    /**
     * Compares case-insensitively, so "BE_LEAGUE" also matches; a null key throws
     * NullPointerException.
     */
    public int getLeagueIcon(String key) {
        if (key.equalsIgnoreCase("be_league")) {
            return R.drawable.league_bronze;
        }
        if (key.equalsIgnoreCase("sr_league")) {
            return R.drawable.league_silver;
        }
        if (key.equalsIgnoreCase("gd_league")) {
            return R.drawable.league_gold;
        }
        if (key.equalsIgnoreCase("cl_league")) {
            return R.drawable.league_crystal;
        }
        if (key.equalsIgnoreCase("mr_league")) {
            return R.drawable.league_master;
        }
        if (key.equalsIgnoreCase("cs_league")) {
            return R.drawable.league_champion;
        }
        if (key.equalsIgnoreCase("tn_league")) {
            return R.drawable.league_titan;
        }
        // An unrecognised key yields 0 rather than a drawable id.
        return 0;
    }
    
    public int getCurrentLeagueSmallIcon() {
        return getLeagueSmallIcon(LeaguePrefs.getInstance().getLeague());
    }
    
    /**
     * Same key mapping as getLeagueIcon, pointing at the small drawables, with 0 for an
     * unrecognised key.
     */
    public int getLeagueSmallIcon(String key) {
        if (key.equalsIgnoreCase("be_league")) {
            return R.drawable.league_bronze_small;
        }
        if (key.equalsIgnoreCase("sr_league")) {
            return R.drawable.league_silver_small;
        }
        if (key.equalsIgnoreCase("gd_league")) {
            return R.drawable.league_gold_small;
        }
        if (key.equalsIgnoreCase("cl_league")) {
            return R.drawable.league_crystal_small;
        }
        if (key.equalsIgnoreCase("mr_league")) {
            return R.drawable.league_master_small;
        }
        if (key.equalsIgnoreCase("cs_league")) {
            return R.drawable.league_champion_small;
        }
        if (key.equalsIgnoreCase("tn_league")) {
            return R.drawable.league_titan_small;
        }
        return 0;
    }
    
    /**
     * 获取当前联赛索引（0-6）
     */
    public int getCurrentLeagueIndex() {
        // Delegates to getLeagueIndex with the key stored in LeaguePrefs.
        return getLeagueIndex(LeaguePrefs.getInstance().getLeague());
    }
    
    /**
     * 根据联赛键获取索引（0-6）
     */
    public int getLeagueIndex(String key) {
        if (key.equalsIgnoreCase("be_league")) {
            return 0;
        }
        if (key.equalsIgnoreCase("sr_league")) {
            return 1;
        }
        if (key.equalsIgnoreCase("gd_league")) {
            return 2;
        }
        if (key.equalsIgnoreCase("cl_league")) {
            return 3;
        }
        if (key.equalsIgnoreCase("mr_league")) {
            return 4;
        }
        if (key.equalsIgnoreCase("cs_league")) {
            return 5;
        }
        if (key.equalsIgnoreCase("tn_league")) {
            return 6;
        }
        // An unrecognised key also returns 0, the same value as bronze, so callers cannot tell the
        // two apart by index.
        return 0;
    }
    
    /**
     * Averages the per-task percentages of the current league, for example tasks at 100, 50 and 0
     * percent give 150 / 300 = 0.5, returned as 50.
     */
    public int getLeagueProgressPercent() {
        String key = LeaguePrefs.getInstance().getLeague();
        // Titan is reported as 100 before the division, since its list is empty and the divisor
        // would be 0.
        if (key.equalsIgnoreCase("tn_league")) return 100;
        long xp = 0;
        for (int x = 0; x < getCurrentTasks().size(); x++) {
            LeagueTask task = getCurrentTasks().get(x);
            xp = xp + task.getPercent();
        }
        // For an unknown key the list is empty, 0f / 0 is NaN in float arithmetic, and the int
        // cast turns NaN into 0.
        float r = (float) xp / (getCurrentTasks().size() * 100);
        r = r * 100;
        // The cast truncates, so 66.67 becomes 66.
        return (int) (r);
    }
    
    public String getCurrentLeagueName(Activity ac) {
        return getLeagueName(ac, LeaguePrefs.getInstance().getLeague());
    }
    
    /**
     * Looks up the localized name for a key case-insensitively; an unrecognised key yields an
     * empty string.
     */
    public String getLeagueName(Activity ac, String key) {
        if (key.equalsIgnoreCase("be_league")) {
            return ac.getResources().getString(R.string.lg_BRONZE);
        }
        if (key.equalsIgnoreCase("sr_league")) {
            return ac.getResources().getString(R.string.lg_SILVER);
        }
        if (key.equalsIgnoreCase("gd_league")) {
            return ac.getResources().getString(R.string.lg_GOLD);
        }
        if (key.equalsIgnoreCase("cl_league")) {
            return ac.getResources().getString(R.string.lg_CRYSTAL);
        }
        if (key.equalsIgnoreCase("mr_league")) {
            return ac.getResources().getString(R.string.lg_MASTER);
        }
        if (key.equalsIgnoreCase("cs_league")) {
            return ac.getResources().getString(R.string.lg_CHAMPION);
        }
        if (key.equalsIgnoreCase("tn_league")) {
            return ac.getResources().getString(R.string.lg_TITAN);
        }
        return "";
    }
    
    /**
     * Returns the field itself, not a copy.
     */
    public long[] getTrophyThresholds() {
        return trophyThresholds;
    }
    
    public int[] getLevelRewards() {
        return levelRewards;
    }
    
    /**
     * Reads the current league key from LeaguePrefs on every call, so callers that loop on this
     * method re-read the preference each time.
     */
    public ArrayList<LeagueTask> getCurrentTasks() {
        return getTasks(LeaguePrefs.getInstance().getLeague());
    }

    public ArrayList<LeagueTask> getTasks() {
        return getCurrentTasks();
    }
    
    /**
     * Central key-to-list dispatch used by every task-related method here; each branch builds its
     * list lazily, and an unknown key gets a new empty list that is not cached.
     */
    public ArrayList<LeagueTask> getTasks(String key) {
        if (key.equalsIgnoreCase("be_league")) {
            return getBronzeTasks();
        }
        if (key.equalsIgnoreCase("sr_league")) {
            return getSilverTasks();
        }
        if (key.equalsIgnoreCase("gd_league")) {
            return getGoldTasks();
        }
        if (key.equalsIgnoreCase("cl_league")) {
            return getCrystalTasks();
        }
        if (key.equalsIgnoreCase("mr_league")) {
            return getMasterTasks();
        }
        if (key.equalsIgnoreCase("cs_league")) {
            return getChampionTasks();
        }
        if (key.equalsIgnoreCase("tn_league")) {
            return getTitanTasks();
        }
        return new ArrayList<>();
    }
    
    /**
     * Non-static inner class, so each task needs an enclosing LeagueManager; all mutable state is
     * kept in LeaguePrefs, not in fields.
     */
    public class LeagueTask {
        /**
         * Appended to key to name the boolean flag that blocks further updates once the task is
         * done.
         */
        private final String doneSuffix;
        /**
         * Appended to key to name a separate long counter used by addWatchProgress.
         */
        private final String watchSuffix;
        private String key;
        private String title;
        private String description;
        private long target;
        private int points;
        
        public LeagueTask(String key, String title, String description, long target, int points) {
            doneSuffix = "_SN";
            watchSuffix = "_SRW";
            this.key = key;
            this.title = title;
            this.description = description;
            this.target = target;
            this.points = points;
        }
        
        /**
         * Sets stored progress to the target, which marks the task done unless it is already
         * flagged done.
         */
        public void finish() {
            setProgress(this.target);
        }
        
        /**
         * Stores value as the new progress through setProgress and returns whether the task is now
         * done.
         */
        public boolean isCompleted(long value) {
            return setProgress(value);
        }

        /**
         * Passes value to addWatchProgress, so 0 resets the counter and positive values advance
         * it.
         */
        public boolean updateStreak(long value) {
            return addWatchProgress(value);
        }

        /**
         * Adds to the stored progress; with target 50 and stored 45, adding 10 passes 55 and
         * setProgress stores 50 and returns true.
         */
        public boolean addProgress(long amount) {
            return setProgress(LeaguePrefs.getInstance().getLongPref(this.key) + amount);
        }
        
        /**
         * Stores value as progress, capped at target, and sets the done flag once progress reaches
         * target.
         */
        public boolean setProgress(long value) {
            // Once the done flag is set, every later call returns false without writing, even if
            // the value would complete the task again.
            if (LeaguePrefs.getInstance().getBooleanPref(this.key + doneSuffix)) return false;
            // Values above target are clamped, so stored progress never exceeds target through
            // this path; values below zero are stored as given.
            if (value <= this.target) {
                LeaguePrefs.getInstance().putLongPref(this.key, value);
            } else {
                LeaguePrefs.getInstance().putLongPref(this.key, this.target);
            }
            // True here is the only way the flag gets set, so the first completing call returns
            // true and every later call returns false.
            boolean a = isDone();
            if (a) {
                LeaguePrefs.getInstance().putBooleanPref(this.key + doneSuffix, true);
            }
            return a;
        }
        
        /**
         * Accumulates value in a side counter and converts each time it reaches 3 into one unit of
         * main progress.
         */
        public boolean addWatchProgress(long value) {
            if (LeaguePrefs.getInstance().getBooleanPref(this.key + doneSuffix)) return false;
            // A value of 0 resets the counter instead of adding.
            if (value == 0) {
                LeaguePrefs.getInstance().putLongPref(this.key + watchSuffix, 0);
            } else {
                LeaguePrefs.getInstance().putLongPref(this.key + watchSuffix,
                        LeaguePrefs.getInstance().getLongPref(this.key + watchSuffix) + value);
            }
            // With counter 2 and value 1 the counter hits 3, resets to 0 and adds 1 to progress;
            // with counter 1 and value 5 it reaches 6 but still adds only 1, as the excess is
            // dropped.
            if (LeaguePrefs.getInstance().getLongPref(this.key + watchSuffix) >= 3) {
                LeaguePrefs.getInstance().putLongPref(this.key + watchSuffix, 0);
                return addProgress(1);
            }
            // Below 3 no progress is added, and the result reflects whether stored progress
            // already meets target.
            return isDone();
        }
        
        public int getPoints() {
            return this.points;
        }
        
        /**
         * Reads stored progress; a stored value at or above target is reported as the target
         * itself.
         */
        public long getProgress() {
            long r = LeaguePrefs.getInstance().getLongPref(this.key);
            if (r >= getTarget()) {
                if (isDone()) {
                    return getTarget();
                } else {
                    setProgress(r);
                }
            }
            return r;
        }
        
        public String getDescription() {
            return this.description;
        }
        
        /**
         * Truncated percentage of target; for progress 15 of target 40, 0.375 times 100 gives 37.5
         * and the cast returns 37.
         */
        public int getPercent() {
            float r = (float) getProgress() / target;
            r = r * 100;
            return (int) (r);
        }
        
        public String getTitle() {
            return this.title;
        }
        
        public long getTarget() {
            return this.target;
        }
        
        /**
         * Compares the stored progress with target directly, so it does not depend on the done
         * flag that setProgress writes.
         */
        public boolean isDone() {
            return target <= LeaguePrefs.getInstance().getLongPref(this.key);
        }
        
    }
    
}
