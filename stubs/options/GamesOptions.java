/*
 * Stand-in for Play Games' API options (Games.GamesOptions): the signed-in account the Play Games
 * API clients act for.
 */
package options;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GamesOptions {

    private final GoogleSignInAccount account;

    private GamesOptions(final GoogleSignInAccount account) {
        this.account = account;
    }

    public static GamesOptions forAccount(final GoogleSignInAccount account) {
        return new GamesOptions(account);
    }

    public GoogleSignInAccount getAccount() {
        return account;
    }
}
