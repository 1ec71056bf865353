package de.peldatec.common.game.android.googleplay;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.b_2;
import com.google.android.gms.common.api.internal.c_2;

import de.peldatec.common.game.android.GameActivity;

import app.dialog.DialogHelper;

import signin.SignInClients;
import signin.SignInResult;

import api.ApiClient;

import games.AchievementIntentCall;
import games.AchievementsApi;
import games.GamesApi;
import games.GamesSetupCall;
import games.LeaderboardIntentCall;
import games.LeaderboardsApi;

import activitysupport.ActivityTask;

import contracts.StartForResult;

import java.util.Iterator;
import java.util.LinkedHashSet;

import options.GamesOptions;

import popups.PopupViewCall;

import tasks.ApiTask;

import playgames.AchievementsIntentListener;
import playgames.GameServices;
import playgames.LeaderboardsIntentListener;
import playgames.SignedInTask;
import playgames.SilentSignInListener;

/**
 * Activity base that signs in to Google Play Games and holds back actions needing an account until
 * sign-in succeeds.
 */
public abstract class GameServiceActivity extends GameActivity {

    public static final int signInRequestCode = 0;
    protected ActivityResultLauncher signInLauncher;
    private GoogleSignInAccount account = null;
    /**
     * Actions waiting for sign-in. Insertion order is kept, and equal actions are queued only
     * once.
     */
    private final LinkedHashSet pendingActions = new LinkedHashSet();
    /**
     * Counts failed interactive sign-ins. A failed silent sign-in opens the sign-in page only
     * while this is 0.
     */
    private int signInAttempts = 0;
    private GameServices gamesClient = new GameServices(this);

    public static void handleSignInResult(GameServiceActivity gameServiceActivity, ActivityResult result) {
        // Only RESULT_OK with data is handled. A cancelled sign-in is neither reported nor
        // counted.
        if (result.getResultCode() == -1 && result.getData() != null) {
            final Intent intent = result.getData();
            SignInResult googleSignInResult;

            if (intent == null) {
                googleSignInResult = new SignInResult(null, Status.s);
            } else {
                final Status status = (Status) intent.getParcelableExtra("googleSignInStatus");
                final GoogleSignInAccount signInAccount = (GoogleSignInAccount) intent.getParcelableExtra("googleSignInAccount");

                if (signInAccount == null) {
                    // Without an account, the sent status is used, or a default status when none
                    // was sent.
                    googleSignInResult = new SignInResult(null, status == null ? Status.s : status);
                } else {
                    // An account in the extras counts as success whatever status was sent.
                    googleSignInResult = new SignInResult(signInAccount, Status.q);
                }
            }

            if (googleSignInResult.isSuccess()) {
                final SignInResult successfulResult = googleSignInResult;

                // onSignedIn runs on a new thread, so queued actions run off the UI thread.
                new Thread(() -> {
                    gameServiceActivity.onSignedIn(successfulResult.getAccount());
                }).start();
            } else {
                String errorMessage = googleSignInResult.getStatus().q0();

                if (errorMessage == null || errorMessage.isEmpty()) {
                    // A missing or empty status message is replaced by a localized generic
                    // message.
                    errorMessage = gameServiceActivity.getLocalizedString("msg_unknownErrorGMS");
                }
                DialogHelper.showToastOnUi(gameServiceActivity, errorMessage, 1);
                // This blocks handleSilentSignIn from opening the sign-in page again after a
                // failure.
                ++gameServiceActivity.signInAttempts;
            }
        }
    }

    public static void showAchievements(GameServiceActivity gameServiceActivity) {
        GoogleSignInAccount account = gameServiceActivity.getSignedInAccount();

        // Callers must be signed in first; without an account this throws.
        if (account == null) {
            throw new NullPointerException("GoogleSignInAccount must not be null");
        }

        ApiClient achievementsClient = new AchievementsApi(gameServiceActivity, GamesOptions.forAccount(account));
        b_2 builder = c_2.a();

        builder.b(AchievementIntentCall.INSTANCE);
        builder.e(6630);

        achievementsClient.executeRead(builder.a()).addSuccessListener(new AchievementsIntentListener(gameServiceActivity));
    }

    public static void handleSilentSignIn(GameServiceActivity gameServiceActivity, ApiTask task) {
        if (task.isSuccessful()) {
            gameServiceActivity.onSignedIn((GoogleSignInAccount) task.getResult());
        } else if (gameServiceActivity.signInAttempts == 0) {
            // automatic sign in failed, try to present sign-in page
            final GoogleSignInOptions signInOptions = GoogleSignInOptions.w;
            // The sign-in page opens only if no interactive attempt has failed yet. Later failures
            // are just logged.
            final Intent signInIntent = SignInClients.getClient(gameServiceActivity, signInOptions).getSignInIntent();

            gameServiceActivity.signInLauncher.launch(signInIntent);
        } else {
            Log.d("GameServiceActivity", "Automatic sign in failed with result " + task.getException());
        }
    }

    public static void showLeaderboards(GameServiceActivity gameServiceActivity) {
        GoogleSignInAccount account = gameServiceActivity.getSignedInAccount();

        // Callers must be signed in first; without an account this throws.
        if (account == null) {
            throw new NullPointerException("GoogleSignInAccount must not be null");
        }

        ApiClient leaderboardsClient = new LeaderboardsApi(gameServiceActivity, GamesOptions.forAccount(account));
        b_2 builder = c_2.a();

        builder.b(LeaderboardIntentCall.INSTANCE);
        builder.e(6601);

        leaderboardsClient.executeRead(builder.a()).addSuccessListener(new LeaderboardsIntentListener(gameServiceActivity));
    }

    private void onSignedIn(GoogleSignInAccount googleSignInAccount) {
        // A null account is stored too, which makes isSignedIn return false.
        account = googleSignInAccount;

        if (googleSignInAccount != null) {
            Iterator iter = pendingActions.iterator();

            while (iter.hasNext()) {
                final Runnable action = (Runnable) iter.next();

                // Actions run in insertion order on this thread. An exception here skips clearing
                // the queue and the setup below.
                action.run();
            }
            pendingActions.clear();

            final ApiClient gamesApiClient = new GamesApi(this, GamesOptions.forAccount(googleSignInAccount));
            b_2 builder = c_2.a();

            builder.b(new GamesSetupCall());
            builder.e(6616);
            gamesApiClient.executeWrite(builder.a());

            // use the activity's content view for popups shown by the game services
            final View view = getWindow().getDecorView().findViewById(android.R.id.content);
            builder = c_2.a();
            builder.b(new PopupViewCall(1, view));
            builder.e(6617);
            gamesApiClient.executeWrite(builder.a());

            // Reset so a later silent failure may open the sign-in page again.
            signInAttempts = 0;
        }
    }

    protected final void runWhenSignedIn() {
        final SignedInTask action = new SignedInTask(this);

        // When signed in, the action runs now. Otherwise it is queued and run by onSignedIn.
        if (isSignedIn()) {
            action.run();
        } else {
            addPendingAction(action);

            final GoogleSignInOptions signInOptions = com.google.android.gms.auth.api.signin.GoogleSignInOptions.w;
            final Intent signInIntent = SignInClients.getClient(this, signInOptions).getSignInIntent();

            // Needs onStart to have run, because signInLauncher is assigned only in
            // registerResultLaunchers.
            signInLauncher.launch(signInIntent);
        }
    }

    @Override
    protected final void requestGameServices() {
        final ActivityTask action = new ActivityTask(this, 1);

        // Same pattern as runWhenSignedIn: run now if signed in, else queue the action and open
        // the sign-in page.
        if (isSignedIn()) {
            action.run();
        } else {
            addPendingAction(action);

            final GoogleSignInOptions signInOptions = com.google.android.gms.auth.api.signin.GoogleSignInOptions.w;
            final Intent signInIntent = SignInClients.getClient(this, signInOptions).getSignInIntent();

            signInLauncher.launch(signInIntent);
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (isGooglePlayAvailable()) {
            // Sign-in problems are logged, not rethrown, so the launchers below still get
            // registered.
            try {
                GoogleSignInOptions signInOptions = new com.google.android.gms.auth.api.signin.a_2(GoogleSignInOptions.w).a();

                SignInClients.getClient(this, signInOptions).silentSignIn().addCompleteListener(this, new SilentSignInListener(this));
            } catch (Exception e) {
                Log.w("GameServiceActivity", "Problem during sign in to Google Play", e);
            }
        }
        registerResultLaunchers();
    }

    @Override
    protected final void registerResultLaunchers() {
        signInLauncher = s(result -> handleSignInResult(this, (ActivityResult) result), new StartForResult());
    }

    protected final void addPendingAction(Runnable pendingAction) {
        // Adding an action equal to one already queued has no effect.
        this.pendingActions.add(pendingAction);
    }

    public final boolean isGooglePlayAvailable() {
        return com.google.android.gms.common.a_2.f().g(this) == 0;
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
