// Stand-in for Play Games' LeaderboardsClient: submitted scores are kept in memory (the best one per
// leaderboard and player). c(id) is the shortened name of the leaderboard screen's intent, a(id,
// score) that of a score submit.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.p.b_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private static final Map<String, Long> bestScores = new HashMap<>();

    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Intent> c(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<b_2> a(String leaderboardId, long score) {
        String key = leaderboardId + "/" + account.getId();
        Long best = bestScores.get(key);
        if (best == null || score > best)
            bestScores.put(key, score);
        return Tasks.forResult(new b_2(leaderboardId, account.getId()));
    }

    /** The best score kept for the leaderboard and player, or null when none was submitted. */
    public static Long getSubmittedScore(String leaderboardId, String playerId) {
        return bestScores.get(leaderboardId + "/" + playerId);
    }
}
