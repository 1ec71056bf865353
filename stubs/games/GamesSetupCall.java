/*
 * Stand-in for the Play Games call that sets up the games session after sign-in (method key
 * 6616). The stand-in service needs no setup, so the call just completes.
 */
package games;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GamesSetupCall implements RemoteCall<GamesClient, TaskCompletionSource<Void>> {

    @Override
    public void accept(final GamesClient client, final TaskCompletionSource<Void> result) {
        result.setResult(null);
    }
}
