/*
 * Signs the player in to Google Play Games for one activity, keeps the resulting account, submits
 * a score to the leaderboard and opens the leaderboard screen. signIn either tries silent sign-in,
 * which submits the score on success, or launches the interactive sign-in intent. The activity
 * must pass the result of that intent to onActivityResult, which stores the account and, for
 * request code 1000 (the code the interactive path uses), opens the leaderboard. signedInAccount
 * is the shared state: both sign-in paths set it and isSignedIn reads it.
 */
package solvanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import tg777.casino.R;

import utility.GamePreferences;

public class GoogleSignInHelper {

    private Activity activity;
    /**
     * Null until a silent or interactive sign-in succeeds; isSignedIn tests only this field.
     */
    private GoogleSignInAccount signedInAccount;
    /**
     * Public and static, and used as the log tag for every message in this class.
     */
    public static String leaderboardTag = "LeaderBoardTag";

    public GoogleSignInHelper(Activity activity) {
        this.activity = activity;
    }

    public GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }

    public boolean isSignedIn() {
        return signedInAccount != null;
    }

    /**
     * Expects the intent returned for a sign-in request. requestCode 1000 marks the interactive
     * sign-in started by signIn(false), and 1004 marks the fallback after a failed silent sign-in;
     * only 1000 goes on to open the leaderboard.
     */
    public void onActivityResult(Intent data, int requestCode) {

        GoogleSignInResult task = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        Log.d(leaderboardTag, "on Activity Result : " + task);
        if (task != null && task.isSuccess()) {
            signedInAccount = task.getSignInAccount();

            if (requestCode == 1000) {
                showLeaderboard(signedInAccount);
            }

        } else {
            // A null result, or one without a status message, falls back to the localized sign-in
            // failure text, so the dialog never shows an empty message.
            String message = task != null ? task.getStatus().getStatusMessage() : null;
            if (message == null || message.isEmpty()) {
                message = activity.getString(R.string.sign_in_failed);
            }
            new AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Loads the leaderboard intent asynchronously and launches it with request code 0 once the
     * task succeeds; failures are not handled here.
     */
    public void showLeaderboard(GoogleSignInAccount signedInAccount) {
        Games.getLeaderboardsClient(activity, signedInAccount)
                .getLeaderboardIntent(activity.getString(R.string.google_leaderboard_id))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        if (intent != null && activity != null) {
                            activity.startActivityForResult(intent, 0);
                        }
                    }
                });
    }

    /**
     * If isSilentSing is true, tries silent sign-in and falls back to the interactive flow; if
     * false, goes straight to the interactive flow. Does nothing when the activity is missing or
     * finishing.
     */
    public void signIn(boolean isSilentSing) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final GoogleSignInClient client = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        if (isSilentSing) {// try silent sign-in first
            client.silentSignIn()
                    .addOnCompleteListener(
                            activity,
                            new OnCompleteListener<GoogleSignInAccount>() {
                                @Override
                                public void onComplete(Task<GoogleSignInAccount> task) {
                                    // A successful silent sign-in submits the score right away,
                                    // because no activity result will follow.
                                    if (task.isSuccessful()) {
                                        signedInAccount = task.getResult();
                                        Log.d(leaderboardTag, "on SilentSign in Complete: " + signedInAccount.toString());
                                        submitChipsScore();
                                    } else {
                                        Log.d(leaderboardTag, "on SilentSign in Failed: ");
                                        Intent intent = client.getSignInIntent();
                                        // With request code 1004, onActivityResult stores the
                                        // account but does not open the leaderboard.
                                        activity.startActivityForResult(intent, 1004);
                                    }
                                }
                            });
        } else {
            Log.d(leaderboardTag, "on SilentSign Ask For Login: ");
            Intent intent = client.getSignInIntent();
            activity.startActivityForResult(intent, 1000);
        }
    }


    /**
     * Submits GamePreferences.getEventTime() as the score only when an account is found. The
     * submission outcome is only logged, and any exception thrown while starting it is caught and
     * printed.
     */
    public void submitChipsScore() {
        try {
            GoogleSignInAccount lastSignedInAccount;
            if (isSignedIn()) {
                lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
            } else {
                lastSignedInAccount = getSignedInAccount();
            }

            // Updating the score on the leaderboard
            if (lastSignedInAccount != null) {
                Log.d(leaderboardTag, "OnChips Update:--- ");
                Games.getLeaderboardsClient(activity.getApplicationContext(), lastSignedInAccount)
                        .submitScoreImmediate(activity.getResources().getString(R.string.google_leaderboard_id), GamePreferences.getEventTime())
                        .addOnCompleteListener(new OnCompleteListener<ScoreSubmissionData>() {
                            @Override
                            public void onComplete(Task<ScoreSubmissionData> task) {
                                Log.d(leaderboardTag, "onComplete: ");
                            }
                        }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.d(leaderboardTag, "onCanceled: ");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(leaderboardTag, "onFailure: " + e.getMessage());
                    }
                }).addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                    @Override
                    public void onSuccess(ScoreSubmissionData scoreResult) {
                        Log.d(leaderboardTag, "onSuccess: " + scoreResult.getLeaderboardId());
                        Log.d(leaderboardTag, "onSuccess: " + scoreResult.getPlayerId());
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
