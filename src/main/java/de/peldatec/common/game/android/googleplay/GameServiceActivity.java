/*
 * Game activity that signs in to Google Play Games and opens the achievements and leaderboards
 * screens. onStart tries a silent sign-in and registers the sign-in page launcher; when a silent
 * sign-in fails, the page is opened and its result comes back through handleSignInResult. Actions
 * that need an account are queued while signed out and run by onSignedIn once an account arrives.
 * onSignedIn then also sets up the games API, points its popups at the content view, resets the
 * attempt counter and runs the sign-in listener. Being signed in simply means an account is held.
 */
package de.peldatec.common.game.android.googleplay;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

import de.peldatec.common.game.android.GameActivity;

import app.dialog.DialogHelper;

import signin.SignInClients;

import api.ApiClient;

import games.AchievementIntentCall;
import games.AchievementsApi;
import games.GamesApi;
import games.GamesSetupCall;
import games.LeaderboardIntentCall;
import games.LeaderboardsApi;

import java.util.Iterator;
import java.util.LinkedHashSet;

import options.GamesOptions;

import popups.PopupViewCall;

import playservices.PlayServicesAvailability;

import playgames.AchievementsIntentListener;
import playgames.GameServices;
import playgames.LeaderboardsIntentListener;
import playgames.ShowAchievementsTask;
import playgames.SilentSignInListener;

public abstract class GameServiceActivity extends GameActivity {

    public static final int signInRequestCode = 0;
    protected ActivityResultLauncher signInLauncher;
    /**
     * Written by onSignedIn, which may run on a background thread, and read from the UI thread;
     * volatile makes the new account visible there.
     */
    private volatile GoogleSignInAccount account = null;
    /**
     * Actions waiting for a sign-in, run in insertion order; adding the same object again does not
     * queue it twice. Guarded by its own monitor.
     */
    private final LinkedHashSet pendingActions = new LinkedHashSet();
    /**
     * Counts sign-in page results that failed since the last success; while it is above zero, a
     * failed silent sign-in no longer opens the page.
     */
    private int signInAttempts = 0;
    private GameServices gamesClient = new GameServices(this);
    private Runnable signInListener;

    public static void handleSignInResult(GameServiceActivity gameServiceActivity, ActivityResult result) {
        // Every result with data is handled: the sign-in page returns a failure, and a cancel,
        // as RESULT_CANCELED with a status.
        if (result.getData() != null) {
            final Intent intent = result.getData();
            GoogleSignInResult googleSignInResult;

            if (intent == null) {
                googleSignInResult = new GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR);
            } else {
                final Status status = intent.getParcelableExtra("googleSignInStatus");
                final GoogleSignInAccount signInAccount = intent.getParcelableExtra("googleSignInAccount");

                // Without an account, the returned status, or an internal error if none was given,
                // makes the result a failure; with an account, the result counts as success.
                if (signInAccount == null) {
                    googleSignInResult = new GoogleSignInResult(null, status == null ? Status.RESULT_INTERNAL_ERROR : status);
                } else {
                    googleSignInResult = new GoogleSignInResult(signInAccount, Status.RESULT_SUCCESS);
                }
            }

            if (googleSignInResult.isSuccess()) {
                final GoogleSignInResult successfulResult = googleSignInResult;

                // onSignedIn runs on a new thread, so the queued actions run off the UI thread.
                new Thread(() -> {
                    gameServiceActivity.onSignedIn(successfulResult.getSignInAccount());
                }).start();
            } else {
                String errorMessage = googleSignInResult.getStatus().getStatusMessage();

                // Falls back to the app's string msg_unknownErrorGMS when the status carries no
                // message.
                if (errorMessage == null || errorMessage.isEmpty()) {
                    errorMessage = gameServiceActivity.getStringByName("msg_unknownErrorGMS");
                }
                DialogHelper.showToastOnUi(gameServiceActivity, errorMessage, Toast.LENGTH_LONG);
                // The raised counter stops handleSilentSignIn from reopening the page after this
                // failure.
                ++gameServiceActivity.signInAttempts;
            }
        }
    }

    public static void showAchievements(GameServiceActivity gameServiceActivity) {
        GoogleSignInAccount account = gameServiceActivity.getSignedInAccount();

        // Callers must be signed in; a null account fails fast before any API client is built.
        if (account == null) {
            throw new NullPointerException("GoogleSignInAccount must not be null");
        }

        ApiClient achievementsClient = new AchievementsApi(gameServiceActivity, GamesOptions.forAccount(account));
        TaskApiCall.Builder builder = TaskApiCall.builder();

        builder.run(AchievementIntentCall.INSTANCE);
        builder.setMethodKey(6630);

        // The read runs asynchronously and its result goes to the success listener; no failure
        // listener is attached.
        achievementsClient.doRead(builder.build()).addOnSuccessListener(new AchievementsIntentListener(gameServiceActivity));
    }

    public static void handleSilentSignIn(GameServiceActivity gameServiceActivity, Task task) {
        // A successful task yields the account directly; after a failure, the sign-in page opens
        // only if no page result has failed since the last success.
        if (task.isSuccessful()) {
            gameServiceActivity.onSignedIn((GoogleSignInAccount) task.getResult());
        } else if (gameServiceActivity.signInAttempts == 0) {
            // automatic sign in failed, try to present sign-in page
            final GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
            final Intent signInIntent = SignInClients.getClient(gameServiceActivity, signInOptions).getSignInIntent();

            gameServiceActivity.signInLauncher.launch(signInIntent);
        } else {
            // Later silent failures are only logged, with the task's exception.
            Log.d("GameServiceActivity", "Automatic sign in failed with result " + task.getException());
        }
    }

    public static void showLeaderboards(GameServiceActivity gameServiceActivity) {
        GoogleSignInAccount account = gameServiceActivity.getSignedInAccount();

        if (account == null) {
            throw new NullPointerException("GoogleSignInAccount must not be null");
        }

        ApiClient leaderboardsClient = new LeaderboardsApi(gameServiceActivity, GamesOptions.forAccount(account));
        TaskApiCall.Builder builder = TaskApiCall.builder();

        builder.run(LeaderboardIntentCall.INSTANCE);
        builder.setMethodKey(6601);

        leaderboardsClient.doRead(builder.build()).addOnSuccessListener(new LeaderboardsIntentListener(gameServiceActivity));
    }

    private void onSignedIn(GoogleSignInAccount googleSignInAccount) {
        // The account is stored even when it is null, which leaves the activity signed out.
        account = googleSignInAccount;

        if (googleSignInAccount != null) {
            // The queue is locked while it runs, since the UI thread may add to it meanwhile.
            synchronized (pendingActions) {
                Iterator iter = pendingActions.iterator();

                while (iter.hasNext()) {
                    final Runnable action = (Runnable) iter.next();

                    // Each action runs on this thread while the lock is held, so addPendingAction
                    // blocks until all of them have run.
                    action.run();
                }
                // The queue is cleared only after the loop, so if an action throws, the whole
                // queue stays in place, including the actions that already ran.
                pendingActions.clear();
            }

            final ApiClient gamesApiClient = new GamesApi(this, GamesOptions.forAccount(googleSignInAccount));
            TaskApiCall.Builder builder = TaskApiCall.builder();

            builder.run(new GamesSetupCall());
            builder.setMethodKey(6616);
            // The setup write runs asynchronously, and its outcome is not observed.
            gamesApiClient.doWrite(builder.build());

            // use the activity's content view for popups shown by the game services
            final View view = getWindow().getDecorView().findViewById(android.R.id.content);
            builder = TaskApiCall.builder();
            builder.run(new PopupViewCall(1, view));
            builder.setMethodKey(6617);
            gamesApiClient.doWrite(builder.build());

            // A success makes the sign-in page open again after later silent failures.
            signInAttempts = 0;
            // The sign-in listener must be set through setSignInListener before any sign-in
            // succeeds, because it is run here without a null check.
            signInListener.run();
        }
    }

    protected final void showAchievementsWhenSignedIn() {
        final ShowAchievementsTask action = new ShowAchievementsTask(this);

        // When signed out, the sign-in page opens right away instead of a silent attempt, and the
        // queued action runs once onSignedIn receives the account; signInLauncher must already be
        // registered by onStart.
        if (isSignedIn()) {
            action.run();
        } else {
            addPendingAction(action);

            final GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
            final Intent signInIntent = SignInClients.getClient(this, signInOptions).getSignInIntent();

            signInLauncher.launch(signInIntent);
        }
    }

    @Override
    protected final void showHighscore() {
        final Runnable action = () -> showLeaderboards(this);

        // The highscores are the leaderboards. Same pattern as showAchievementsWhenSignedIn: run now
        // if signed in, else queue the action and open the sign-in page.
        if (isSignedIn()) {
            action.run();
        } else {
            addPendingAction(action);

            final GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
            final Intent signInIntent = SignInClients.getClient(this, signInOptions).getSignInIntent();

            signInLauncher.launch(signInIntent);
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Silent sign-in is attempted only when Play services report success; an exception while
        // starting it is logged and the activity carries on.
        if (isGooglePlayAvailable()) {
            try {
                GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();

                // Binding the listener to this activity delivers completion on the UI thread and
                // drops the listener once the activity stops.
                SignInClients.getClient(this, signInOptions).silentSignIn().addOnCompleteListener(this, new SilentSignInListener(this));
            } catch (Exception e) {
                Log.w("GameServiceActivity", "Problem during sign in to Google Play", e);
            }
        }
        // The launcher is registered once; later onStart calls keep the existing one.
        if (signInLauncher == null) {
            registerResultLaunchers();
        }
    }

    protected final void registerResultLaunchers() {
        // Every result from the sign-in page goes to handleSignInResult.
        signInLauncher = registerForActivityResult(new StartActivityForResult(), result -> handleSignInResult(this, result));
    }

    protected final void addPendingAction(Runnable pendingAction) {
        synchronized (this.pendingActions) {
            this.pendingActions.add(pendingAction);
        }
    }

    public final boolean isGooglePlayAvailable() {
        // Any availability code other than SUCCESS, such as an update being required, counts as
        // unavailable.
        return PlayServicesAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    public final void setSignInListener(Runnable signInListener) {
        this.signInListener = signInListener;
    }

    public final GameServices getGamesClient() {
        return this.gamesClient;
    }

    public final GoogleSignInAccount getSignedInAccount() {
        return this.account;
    }

    public final boolean isSignedIn() {
        return this.account != null;
    }
}
