// Stand-in for Play Games' score submission result (b_2 is the shortened name the code uses;
// a() gives the leaderboard id, b() the player id).
package com.google.android.gms.games.p;

public class b_2 {
    private final String leaderboardId;
    private final String playerId;

    public b_2(String leaderboardId, String playerId) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
    }

    public String a() {
        return leaderboardId;
    }

    public String b() {
        return playerId;
    }
}
