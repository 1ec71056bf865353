package de.peldatec.common.game.android.googleplay;

import static org.robolectric.Shadows.shadowOf;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import de.peldatec.mobilesudoku.MobileSudokuFree;
import signin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayDebugTest {
    @Test
    public void debug() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(c)).addAccount(new Account("player@example.com", "com.google"));
        MobileSudokuFree act = Robolectric.buildActivity(MobileSudokuFree.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent signIn = shadowOf(act).getNextStartedActivity();
        System.out.println("DBG signIn=" + signIn + " extras=" + signIn.getExtras());
        Activity page = Robolectric.buildActivity(SignInActivity.class, signIn).create().get();
        System.out.println("DBG result=" + shadowOf(page).getResultCode() + " " + shadowOf(page).getResultIntent().getExtras());
        System.out.println("DBG last=" + GoogleSignIn.getLastSignedInAccount(c) + " / " + GoogleSignIn.getLastSignedInAccount(act));
        MobileSudokuFree act2 = Robolectric.buildActivity(MobileSudokuFree.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG signedIn2=" + act2.isSignedIn());
    }
}
