/*
 * Stand-in for Google Sign-In's client (GoogleSignIn.getClient / GoogleSignInClient), whose
 * service is not on this host. Silent sign-in succeeds only for the account that the sign-in
 * page (SignInActivity) signed in before, as GoogleSignIn keeps it; the sign-in intent opens
 * that page.
 */
package signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SignInClients {

    private final Activity activity;
    private final GoogleSignInOptions options;

    private SignInClients(final Activity activity, final GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public static SignInClients getClient(final Activity activity, final GoogleSignInOptions options) {
        return new SignInClients(activity, options);
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInActivity.class).putExtra(SignInActivity.EXTRA_OPTIONS, options);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);

        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }
}
