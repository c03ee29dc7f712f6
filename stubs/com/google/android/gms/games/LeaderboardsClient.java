// Stand-in for Play Games' LeaderboardsClient: submitted scores are kept in memory (the best one per
// leaderboard and player).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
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

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        String key = leaderboardId + "/" + account.getId();
        Long best = bestScores.get(key);
        if (best == null || score > best)
            bestScores.put(key, score);
        return Tasks.forResult(new ScoreSubmissionData(leaderboardId, account.getId()));
    }

    /** The best score kept for the leaderboard and player, or null when none was submitted. */
    public static Long getSubmittedScore(String leaderboardId, String playerId) {
        return bestScores.get(leaderboardId + "/" + playerId);
    }
}
