/*
 * Stand-in for Google Sign-In's client (GoogleSignIn.getClient / GoogleSignInClient), whose
 * service is not on this host. Silent sign-in succeeds only for the account that the sign-in
 * page (SignInActivity) signed in before; the sign-in intent opens that page.
 */
package signin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SignInClients {

    private final Activity activity;

    private SignInClients(final Activity activity) {
        this.activity = activity;
    }

    /** The options are not looked at: the stand-in signs in for the games scope alone. */
    public static SignInClients getClient(final Activity activity, final GoogleSignInOptions options) {
        return new SignInClients(activity);
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInActivity.class);
    }

    /**
     * Returns a task that is already complete; GoogleSignInClient's silentSignIn may complete
     * later, after contacting the service.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        final String name = activity.getSharedPreferences("signin", Context.MODE_PRIVATE).getString("account", null);

        if (name == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(GoogleSignInAccount.fromAccount(new Account(name, "com.google")));
    }
}
