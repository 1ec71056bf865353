/*
 * Stand-in for Google's sign-in page (SignInHubActivity), which the sign-in intent of
 * SignInClients names. It signs in the first Google account on the device, keeps its name in
 * the app's "signin" preferences for later silent sign-ins and returns it in the result extras
 * the real page uses; without a Google account it returns a failed status.
 */
package signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

public final class SignInActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        final Intent data = new Intent();

        if (accounts.length == 0) {
            data.putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED));
            setResult(RESULT_CANCELED, data);
        } else {
            final GoogleSignInAccount account = GoogleSignInAccount.fromAccount(accounts[0]);

            getSharedPreferences("signin", MODE_PRIVATE).edit().putString("account", accounts[0].name).apply();
            data.putExtra("googleSignInAccount", account);
            data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
