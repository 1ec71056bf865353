/*
 * Stand-in for the Play Games call that tells the client which view to show its popups in
 * (method key 6617). Kind 1 is that view call, the only kind the app sends.
 */
package popups;

import android.view.View;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.callback.ViewCallbackClient;

public final class PopupViewCall implements RemoteCall<ViewCallbackClient, TaskCompletionSource<Void>> {

    private final View view;

    public PopupViewCall(final int kind, final View view) {
        this.view = view;
    }

    @Override
    public void accept(final ViewCallbackClient client, final TaskCompletionSource<Void> result) {
        client.applyView(view);
        result.setResult(null);
    }
}
