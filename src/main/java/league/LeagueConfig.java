/*
 * Holds the tables of the currently selected league and answers per-league lookups for any league
 * key. On construction, and again on each reload call, applyLeagueConfig reads the league string
 * from LeaguePrefs and compares it case-insensitively against the league keys held by
 * LoadingDialog. It then runs the matching load method, which overwrites all ten table fields
 * together. The shared instance from getInstance therefore keeps the tables of whatever league was
 * current when it was built or last reloaded. The scalar lookups getPrize, getCap, getLimit and
 * getTier instead read the league again on every call, so they follow a league change without a
 * reload.
 */
package league;

import android.app.Activity;

import java.util.ArrayList;

import tg777.casino.R;

/**
 * Each per-league lookup tests the keys in the same order: BE, SR, GD, CL, MR, CS, TN. The league
 * string must be non-null, because every test calls equalsIgnoreCase on it and a null string
 * throws.
 */
public class LeagueConfig {

    /* ===== DATA ===== */
    private long[][] prizeTiers;
    /**
     * Twelve entries in every league. The second entry is always -1, and the entries from index 2
     * onward rise.
     */
    private Integer[] stakes;
    /**
     * Seven ascending values in every league.
     */
    private int[] xpThresholds;
    /**
     * Ascending values whose count depends on the league, from nine entries under BE_LEAGUE_KEY up
     * to twenty-four under TN_LEAGUE_KEY.
     */
    private int[] scoreLevels;
    /**
     * Four ascending values in every league.
     */
    private long[] jackpots;
    /**
     * Five ascending values in every league.
     */
    private int[] stageCounts;
    /**
     * Copied in from getRankPointsFor for the loaded league. The length varies, from fifteen
     * entries under BE_LEAGUE_KEY to twenty-four under CS and TN.
     */
    private int[] rankPoints;
    /**
     * Each load method builds a new list with a step loop and assigns it here. A reference taken
     * before reload keeps the old league's values.
     */
    private ArrayList<Integer> thresholds;
    /**
     * Copied in from getBonusesFor for the loaded league; four entries.
     */
    private Integer[] bonuses;
    /**
     * Copied in from getMilestonesFor for the loaded league; five entries.
     */
    private int[] milestones;

    /**
     * Stays null until the first getInstance call.
     */
    private static LeagueConfig instance;

    /**
     * Public, so separate instances can be made; each loads the tables for the league current at
     * that moment. If the stored league matches no key, every field stays null.
     */
    public LeagueConfig() {
        applyLeagueConfig();

    }

    /**
     * Every load method assigns all ten fields. The last three come from the ...For lookups with
     * this league's own key, so they always hit a known branch and never the fallback that returns
     * the current field.
     */
    private void loadBeLeague() {
        prizeTiers = new long[][] {

                {   100,   200,    300,    400,    500                     },
                {   500,   600,    700,    800,    900,    1000            },
                {   1000,  1500,   2000,   2500,   3000                    },
                {   3000,  5000,   7000,   9000,   11000,   13000,  15000  },
                {   15000, 20000,  25000,  30000                           },
                {   30000, 40000,  50000,  60000,  70000                   },
                {   70000, 90000,  110000, 130000, 150000                  },
                {   150000,170000, 190000, 210000, 230000, 250000          }

        };

        stakes = new Integer[] { 1,-1,10,30,50,100,150,200,225,250,300,350 };
        xpThresholds = new int[] { 30,50, 100, 200, 350, 500, 750 };
        scoreLevels = new int[] { 100,200,300,400,500,600,750,900,1000 };
        jackpots = new long[] { 15000,50000,250000,1000000 };
        stageCounts = new int[] { 5,20,40,100,150 };

        thresholds = new ArrayList<>();
        // The increment sits inside add, so the first value added is start plus step. The loop
        // also stops only after adding a value past the bound: i goes 0, 50, …, and at 500 the
        // check still passes and adds 550. That gives eleven entries, 50 to 550.
        for (int i = 0; i <= 500;) thresholds.add(i += 50);

        // Runs after the local tables are set; the three lookups only read their own key, not
        // these fields.
        bonuses = getBonusesFor(LoadingDialog.getInstance().BE_LEAGUE_KEY);

        rankPoints = getRankPointsFor(LoadingDialog.getInstance().BE_LEAGUE_KEY);

        milestones = getMilestonesFor(LoadingDialog.getInstance().BE_LEAGUE_KEY);

    }

    private void loadSrLeague() {
        prizeTiers = new long[][] {

                {   500,    600,    700,    800,    900,    1000            },
                {   1000,   1500,   2000,   2500,   3000,   3500,   4000   },
                {   4000,   5000,   6000,   7000,   8000,   9000,   10000  },
                {   10000,  15000,  20000,  25000,  30000,  35000,  40000  },
                {   40000,  50000,  60000,  70000,  80000,  90000,  100000 },
                {   100000, 120000, 140000, 160000, 180000, 200000         },
                {   200000, 220000, 240000, 260000, 280000, 300000         },
                {   300000, 350000, 400000, 450000, 500000                 }

        };

        stakes = new Integer[] { 1,-1,50,100,150,200,250,300,350,400,450,500 };
        xpThresholds = new int[] { 50,100,200,350,500,750,1000 };
        scoreLevels = new int[] { 100,200,300,400,500,750,1000,1200,1500,2000,2500 };
        jackpots = new long[] { 20000,60000,300000,1250000 };
        stageCounts = new int[] { 7,25,55,125,185 };

        thresholds = new ArrayList<>();
        // Same pattern with step 100: 100, 200, …, 1100, eleven entries.
        for (int i = 0; i <= 1000;) thresholds.add(i += 100);

        bonuses = getBonusesFor(LoadingDialog.getInstance().SR_LEAGUE_KEY);

        rankPoints = getRankPointsFor(LoadingDialog.getInstance().SR_LEAGUE_KEY);

        milestones = getMilestonesFor(LoadingDialog.getInstance().SR_LEAGUE_KEY);

    }

    private void loadGdLeague() {
        prizeTiers = new long[][] {

                {   1000,   1500,   2000,   2500,   3000,   3500,   4000       },
                {   4000,   5000,   6000,   7000,   8000,   9000,   10000      },
                {   10000,  12000,  14000,  16000,  18000,  20000              },
                {   20000,  30000,  40000,  50000,  60000,  70000,  80000,  90000,  100000 },
                {   100000, 120000, 140000, 160000, 180000, 200000             },
                {   200000, 220000, 240000, 260000, 280000, 300000             },
                {   300000, 330000, 360000, 390000, 410000, 440000, 470000, 500000          },
                {   500000, 600000, 700000, 800000, 900000, 1000000            }

        };

        stakes = new Integer[] { 2,-1,100,150,200,300,350,400,450,500,600,750 };
        xpThresholds = new int[] { 100,200,350,500,750,1000,1400 };
        scoreLevels = new int[] { 100,200,300,400,500,750,1000,1250,1500,2000,2500,3000,3500,4000,4500,5000 };
        jackpots = new long[] { 25000,75000,375000,1500000 };
        stageCounts = new int[] { 10,35,80,175,270 };

        thresholds = new ArrayList<>();
        // Starting at 125, the first value added is 250. When i reaches 1250 the check still
        // passes, so the list is 250, 375, …, 1375, ten entries.
        for (int i = 125; i <= 1250;) thresholds.add(i += 125);

        bonuses = getBonusesFor(LoadingDialog.getInstance().GD_LEAGUE_KEY);

        rankPoints = getRankPointsFor(LoadingDialog.getInstance().GD_LEAGUE_KEY);

        milestones = getMilestonesFor(LoadingDialog.getInstance().GD_LEAGUE_KEY);

    }

    private void loadClLeague() {
        prizeTiers = new long[][] {

                {   2000,   2500,   3000,   3500,   4000,   4500,   5000           },
                {   5000,   6000,   7000,   8000,   9000,   10000                  },
                {   10000,  15000,  20000,  25000,  30000,  35000,  40000,  45000,  50000 },
                {   50000,  60000,  70000,  80000,  90000,  100000                  },
                {   100000, 120000, 140000, 160000, 180000, 200000                  },
                {   200000, 250000, 300000, 350000, 400000, 450000, 500000          },
                {   500000, 600000, 700000, 800000, 900000, 1000000                 },
                {   1000000,1500000,2000000,2500000                                 }

        };

        stakes = new Integer[] { 2,-1,100,200,300,400,500,600,700,800,900,1000 };
        xpThresholds = new int[] { 200,350,500,750,1000,1400,1700 };
        scoreLevels = new int[] { 100,200,300,400,500,750,1000,1250,1300,1500,2000,2500,3000,3500,4000,4500,5000,6000,7000,8000 };
        jackpots = new long[] { 30000,100000,500000,1750000 };
        stageCounts = new int[] { 15,50,110,230,350 };
        // The list is created before the loop, as in the other leagues, because the loop only
        // appends.
        thresholds = new ArrayList<>();

        // Gives 500, 650, …, 1400, then 1550, because 1400 still passes the bound check; eight
        // entries.
        for (int i = 350; i <= 1500;) thresholds.add(i += 150);

        bonuses = getBonusesFor(LoadingDialog.getInstance().CL_LEAGUE_KEY);
        rankPoints = getRankPointsFor(LoadingDialog.getInstance().CL_LEAGUE_KEY);
        milestones = getMilestonesFor(LoadingDialog.getInstance().CL_LEAGUE_KEY);
    }

    private void loadMrLeague() {
        prizeTiers = new long[][] {

                {   5000,   5500,   6000,   6500,   7000,   7500,   10000              },
                {   10000,  12000,  14000,  16000,  18000,  20000                      },
                {   20000,  25000,  30000,  35000,  40000,  45000,  50000              },
                {   50000,  60000,  70000,  80000,  90000,  100000                     },
                {   100000, 120000, 140000, 160000, 180000, 200000                     },
                {   200000, 250000, 300000, 350000, 400000, 450000, 500000             },
                {   500000, 600000, 700000, 800000, 900000, 1000000                    },
                {   1000000,2000000,3000000,4000000,5000000                            }

        };

        stakes = new Integer[] { 3,-1,300,400,500,600,700,800,900,1000,1100,1250 };
        xpThresholds = new int[] { 300,500,750,1000,1300,1500,2000 };
        scoreLevels = new int[] { 100,200,300,500,750,1000,1250,1500,2000,2500,3000,4000,5000,6000,7000,8000,9000,10000 };
        jackpots = new long[] { 35000,125000,625000,2000000 };
        stageCounts = new int[] { 20,70,150,310,470 };
        thresholds = new ArrayList<>();

        // Gives 1000, 1200, …, 2000, then 2200; seven entries.
        for (int i = 800; i <= 2000;) thresholds.add(i += 200);

        bonuses = getBonusesFor(LoadingDialog.getInstance().MR_LEAGUE_KEY);
        rankPoints = getRankPointsFor(LoadingDialog.getInstance().MR_LEAGUE_KEY);
        milestones = getMilestonesFor(LoadingDialog.getInstance().MR_LEAGUE_KEY);
    }

    private void loadCsLeague() {
        prizeTiers = new long[][] {

                {   10000,  15000,  20000,  25000,  30000,  35000,  40000,  45000,  50000      },
                {   50000,  60000,  70000,  80000,  90000,  100000                             },
                {   100000, 110000, 120000, 130000, 140000, 150000                             },
                {   150000, 175000, 200000, 225000, 250000                                     },
                {   250000, 300000, 350000, 400000, 450000, 500000                             },
                {   500000, 600000, 700000, 800000, 900000, 1000000                            },
                {   1000000,2000000,3000000,4000000,5000000                                    },
                {   5000000,6000000,7000000,8000000,9000000,10000000                           }

        };

        stakes = new Integer[] { 3,-1,500,600,700,800,900,1000,1250,1500,1750,2000 };
        xpThresholds = new int[] { 350,600,850,1200,1500,1800,2200 };
        scoreLevels = new int[] { 100,200,300,400,500,1000,1500,2000,2500,3000,3500,4000,4500,5000,6000,7000,8000,9000,10000,11000,12000 };
        jackpots = new long[] { 40000,150000,750000,2500000 };
        stageCounts = new int[] { 25,85,180,370,560 };
        thresholds = new ArrayList<>();

        // Gives 1250, 1550, …, 2750, then 3050, because 2750 still passes the check; seven
        // entries.
        for (int i = 950; i <= 3000;) thresholds.add(i += 300);

        bonuses = getBonusesFor(LoadingDialog.getInstance().CS_LEAGUE_KEY);
        rankPoints = getRankPointsFor(LoadingDialog.getInstance().CS_LEAGUE_KEY);
        milestones = getMilestonesFor(LoadingDialog.getInstance().CS_LEAGUE_KEY);
    }

    private void loadTnLeague() {
        // The same values as the prize tiers in loadCsLeague; only the other tables differ between
        // these two leagues.
        prizeTiers = new long[][] {

                {   10000,  15000,  20000,  25000,  30000,  35000,  40000,  45000,  50000      },
                {   50000,  60000,  70000,  80000,  90000,  100000                             },
                {   100000, 110000, 120000, 130000, 140000, 150000                             },
                {   150000, 175000, 200000, 225000, 250000                                     },
                {   250000, 300000, 350000, 400000, 450000, 500000                             },
                {   500000, 600000, 700000, 800000, 900000, 1000000                            },
                {   1000000,2000000,3000000,4000000,5000000                                    },
                {   5000000,6000000,7000000,8000000,9000000,10000000                           }

        };

        stakes = new Integer[] { 4,-1,500,750,1000,1250,1500,1750,2000,2250,2500,3000 };
        xpThresholds = new int[] { 400,650,950,1300,1650,1900,2300 };
        scoreLevels = new int[] { 100,200,300,400,500,1000,1500,2000,2500,3000,3500,4000,4500,5000,6000,7000,8000,9000,10000,11000,12000,13000,14000,15000 };
        jackpots = new long[] { 50000,200000,1000000,3000000 };
        stageCounts = new int[] { 30,100,210,425,640 };
        thresholds = new ArrayList<>();

        // Uses a strict bound, yet 4500 passes and adds 5000. The list is 1500 to 5000 in steps of
        // 500, eight entries.
        for (int i = 1000; i < 5000;) thresholds.add(i += 500);

        bonuses = getBonusesFor(LoadingDialog.getInstance().TN_LEAGUE_KEY);
        rankPoints = getRankPointsFor(LoadingDialog.getInstance().TN_LEAGUE_KEY);
        milestones = getMilestonesFor(LoadingDialog.getInstance().TN_LEAGUE_KEY);
    }

    /**
     * Builds the instance on the first call, with the league current then, and returns that same
     * object afterwards. A later league change reaches its tables only through reload.
     */
    public static LeagueConfig getInstance() {
        if (instance == null) {
            instance = new LeagueConfig();
        }
        return instance;
    }

    /* ============================
     *  GETTERS
     * ============================ */

    public long getPrize() {
        // Looks the league up on each call instead of using the cached tables.
        String league = LeaguePrefs.getInstance().getLeague();
        return getPrizeFor(league);
    }

    /**
     * Returns a fixed amount per league key, rising from 1,150,000 for BE_LEAGUE_KEY to 3,450,000
     * for TN_LEAGUE_KEY.
     */
    public long getPrizeFor(String league) {
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().BE_LEAGUE_KEY)) {
            return 1_150_000;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().SR_LEAGUE_KEY)) {
            return 1_437_000;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().GD_LEAGUE_KEY)) {
            return 1_725_000;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CL_LEAGUE_KEY)) {
            return 2_012_500;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().MR_LEAGUE_KEY)) {
            return 2_300_000;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CS_LEAGUE_KEY)) {
            return 2_875_000;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().TN_LEAGUE_KEY)) {
            return 3_450_000;
        }
        // An unmatched league gives 0.
        return 0;
    }

    public int getCap() {
        String league = LeaguePrefs.getInstance().getLeague();
        return getCapFor(league);
    }

    /**
     * Returns a per-league count rising from 46 to 242; an unmatched league gives 0.
     */
    public int getCapFor(String league) {
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().BE_LEAGUE_KEY)) {
            return 46;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().SR_LEAGUE_KEY)) {
            return 64;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().GD_LEAGUE_KEY)) {
            return 92;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CL_LEAGUE_KEY)) {
            return 127;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().MR_LEAGUE_KEY)) {
            return 173;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CS_LEAGUE_KEY)) {
            return 207;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().TN_LEAGUE_KEY)) {
            return 242;
        }
        return 0;
    }

    /**
     * Returns the field itself, not a copy. Changes made by a caller alter the shared table until
     * the next reload replaces it.
     */
    public long[][] getPrizeTiers() {
        return prizeTiers;
    }

    /**
     * A constant, the same for every league.
     */
    public int getMaxSeats() {
        return 15;
    }

    public int getLimit() {
        String league = LeaguePrefs.getInstance().getLeague();
        return getLimitFor(league);
    }

    /**
     * Unlike getCapFor, an unmatched league here falls back to 250, the BE_LEAGUE_KEY value. So
     * this method alone cannot tell an unknown key from that league.
     */
    public int getLimitFor(String league) {
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().BE_LEAGUE_KEY)) {
            return 250;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().SR_LEAGUE_KEY)) {
            return 500;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().GD_LEAGUE_KEY)) {
            return 1000;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CL_LEAGUE_KEY)) {
            return 1500;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().MR_LEAGUE_KEY)) {
            return 2000;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CS_LEAGUE_KEY)) {
            return 2500;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().TN_LEAGUE_KEY)) {
            return 3000;
        }
        return 250;
    }

    public int getTier() {
        String league = LeaguePrefs.getInstance().getLeague();
        return getTierFor(league);
    }

    /**
     * Groups the seven keys into three tiers: BE, SR and GD give 1; CL and MR give 2; CS and TN
     * give 3. An unmatched league falls back to 1.
     */
    public int getTierFor(String league) {
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().BE_LEAGUE_KEY)) {
            return 1;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().SR_LEAGUE_KEY)) {
            return 1;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().GD_LEAGUE_KEY)) {
            return 1;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CL_LEAGUE_KEY)) {
            return 2;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().MR_LEAGUE_KEY)) {
            return 2;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CS_LEAGUE_KEY)) {
            return 3;
        }
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().TN_LEAGUE_KEY)) {
            return 3;
        }
        return 1;
    }

    /**
     * Returns the cached array of the loaded league.
     */
    public int[] getMilestones() {
        return milestones;
    }

    /**
     * Builds a new array on each call for a known key. For an unmatched key it returns the cached
     * milestones field instead, which belongs to the loaded league, or is null if no league has
     * loaded yet.
     */
    public int[] getMilestonesFor(String league) {
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().BE_LEAGUE_KEY)) return new int[] { 100, 200, 300, 400, 500 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().SR_LEAGUE_KEY)) return new int[] { 200, 300, 400, 500, 600 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().GD_LEAGUE_KEY)) return new int[] { 250, 350, 450, 550, 700 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CL_LEAGUE_KEY)) return new int[] { 300, 400, 500, 600, 800 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().MR_LEAGUE_KEY)) return new int[] { 350, 450, 550, 650, 1000 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CS_LEAGUE_KEY)) return new int[] { 400, 500, 600, 700, 1250 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().TN_LEAGUE_KEY)) return new int[] { 500, 600, 700, 800, 1500 };
        return milestones;
    }

    /**
     * Returns the shared array, so edits by callers persist until reload.
     */
    public Integer[] getStakes() {
        return stakes;
    }

    /**
     * Returns the shared array of the loaded league.
     */
    public int[] getXpThresholds() {
        return xpThresholds;
    }

    /**
     * Returns the shared array of the loaded league.
     */
    public int[] getScoreLevels() {
        return scoreLevels;
    }

    /**
     * Returns the cached array of the loaded league; getRankPointsFor gives a separate array for
     * any league.
     */
    public int[] getRankPoints() {
        return rankPoints;
    }

    /**
     * Builds a new array per known key. Not every list is ascending: the TN_LEAGUE_KEY list begins
     * 200, 150, and the CS_LEAGUE_KEY list begins with 150 twice.
     */
    public int[] getRankPointsFor(String league) {
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().BE_LEAGUE_KEY)) return new int[] { 10, 30, 50, 100, 125, 150, 175, 200, 225, 250, 300, 350, 400, 450, 500 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().SR_LEAGUE_KEY)) return new int[] { 25, 50, 100, 125, 150, 175, 200, 225, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700, 750 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().GD_LEAGUE_KEY)) return new int[] { 50, 100, 125, 150, 175, 200, 225, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700, 800, 900, 1000 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CL_LEAGUE_KEY)) return new int[] { 75, 100, 125, 150, 175, 200, 225, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700, 800, 900, 1000, 1100, 1250 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().MR_LEAGUE_KEY)) return new int[] { 100, 150, 200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700, 800, 900, 1000, 1100, 1250, 1350, 1450, 1500 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CS_LEAGUE_KEY)) return new int[] { 150, 150, 200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700, 800, 900, 1000, 1100, 1250, 1350, 1450, 1500, 1750, 1850, 2000 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().TN_LEAGUE_KEY)) return new int[] { 200, 150, 200, 250, 300, 350, 400, 450, 500, 600, 700, 800, 900, 1000, 1100, 1250, 1400, 1600, 1800, 2000, 2250, 2500, 2750, 3000 };
        // An unmatched key returns the cached field, which is null before any league has loaded.
        return rankPoints;
    }

    /**
     * Returns the shared list itself; callers that add or remove items change it for every reader.
     */
    public ArrayList<Integer> getThresholds() {
        return thresholds;
    }

    /**
     * Returns the cached array of the loaded league.
     */
    public Integer[] getBonuses() {
        return bonuses;
    }

    /**
     * Four ascending entries per league, built new on each call. An unmatched key returns the
     * cached bonuses field.
     */
    public Integer[] getBonusesFor(String league) {
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().BE_LEAGUE_KEY)) return new Integer[] { 50, 100, 200, 400 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().SR_LEAGUE_KEY)) return new Integer[] { 100, 200, 400, 800 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().GD_LEAGUE_KEY)) return new Integer[] { 150, 300, 600, 1000 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CL_LEAGUE_KEY)) return new Integer[] { 200, 400, 800, 1300 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().MR_LEAGUE_KEY)) return new Integer[] { 250, 500, 1000, 1500 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CS_LEAGUE_KEY)) return new Integer[] { 300, 600, 1200, 2000 };
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().TN_LEAGUE_KEY)) return new Integer[] { 350, 750, 1500, 3000 };
        return bonuses;
    }

    /**
     * BE, SR and GD build the list without the extra entry; CL, MR, CS and TN add it. An unmatched
     * league gets an empty list rather than a cached field.
     */
    public ArrayList<Benefit> getBenefits(Activity activity, String league) {
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().BE_LEAGUE_KEY)) return buildBenefits(activity, false);
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().SR_LEAGUE_KEY)) return buildBenefits(activity, false);
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().GD_LEAGUE_KEY)) return buildBenefits(activity, false);
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CL_LEAGUE_KEY)) return buildBenefits(activity, true);
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().MR_LEAGUE_KEY)) return buildBenefits(activity, true);
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().CS_LEAGUE_KEY)) return buildBenefits(activity, true);
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().TN_LEAGUE_KEY)) return buildBenefits(activity, true);
        return new ArrayList<>();
    }

    /**
     * Builds a new list on each call from the string resources of the given activity.
     */
    private ArrayList<Benefit> buildBenefits(Activity activity, boolean comingSoon) {
        ArrayList<Benefit> list = new ArrayList<>();
        String[] text = activity.getResources().getStringArray(R.array.lg_benefits);
        // Eleven drawable ids, indexed in step with the strings.
        int[] icons = new int[] {
                R.drawable.benefit_icon1, R.drawable.benefit_icon2,
                R.drawable.benefit_icon3, R.drawable.benefit_icon4,
                R.drawable.benefit_icon5, R.drawable.benefit_icon6,
                R.drawable.benefit_icon7, R.drawable.benefit_icon8,
                R.drawable.benefit_icon9, R.drawable.benefit_icon10,
                R.drawable.benefit_icon11,
        };
        // Pairs text[i] with icons[i], so the string array must hold at most eleven entries or the
        // loop reads past the end of icons.
        for (int i = 0; i < text.length; i++) {
            list.add(new Benefit(text[i], icons[i]));
        }
        if (comingSoon) {
            // The extra entry reuses icons[10], the last icon. When the string array has eleven
            // entries, it shares that image with the eleventh benefit.
            list.add(new Benefit(activity.getResources().getString(R.string.lg_benefits_extra), icons[10]));
        }
        return list;
    }

    /**
     * Package-private, so code in this package can apply the config again. An unmatched league
     * leaves every field as it was: null on first construction, the previous league's tables on
     * reload.
     */
    void applyLeagueConfig() {
        String league = LeaguePrefs.getInstance().getLeague();
        // The else-if chain stops at the first case-insensitive match, so at most one load method
        // runs per call.
        if (league.equalsIgnoreCase(LoadingDialog.getInstance().BE_LEAGUE_KEY)) loadBeLeague();
        else if (league.equalsIgnoreCase(LoadingDialog.getInstance().SR_LEAGUE_KEY)) loadSrLeague();
        else if (league.equalsIgnoreCase(LoadingDialog.getInstance().GD_LEAGUE_KEY)) loadGdLeague();
        else if (league.equalsIgnoreCase(LoadingDialog.getInstance().CL_LEAGUE_KEY)) loadClLeague();
        else if (league.equalsIgnoreCase(LoadingDialog.getInstance().MR_LEAGUE_KEY)) loadMrLeague();
        else if (league.equalsIgnoreCase(LoadingDialog.getInstance().CS_LEAGUE_KEY)) loadCsLeague();
        else if (league.equalsIgnoreCase(LoadingDialog.getInstance().TN_LEAGUE_KEY)) loadTnLeague();
    }

    /**
     * Call after the stored league changes, because the singleton's tables are otherwise fixed at
     * creation. Arrays or lists obtained earlier still point at the old league's data.
     */
    public void reload() {
        applyLeagueConfig();
        
    }

    /**
     * An inner, non-static class, so each Benefit keeps a reference to the LeagueConfig that
     * created it. The icon holds the drawable id chosen in buildBenefits.
     */
    public class Benefit {
        String text;
        int icon;

        public Benefit(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }

        public String getText() {
            return text;
        }

        public int getIcon() {
            return icon;
        }
    }

}
