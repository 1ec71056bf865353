/*
 * A ClientCall whose kind picks its work. Kind 0 casts the client to TelemetryServiceClient and
 * sends the TelemetryData payload through its service proxy, and any other kind passes the View
 * payload to a ViewCallbackClient. Both branches then complete the result with null.
 */
package telemetry;

import android.view.View;

import com.google.android.gms.common.internal.TelemetryData;

import app.callback.ViewCallbackClient;

import clientapi.ApiClient;

import clientcall.ClientCall;

import tasks.ResultSink;

public final class TelemetryTask implements ClientCall {
    public final int kind;
    public final Object payload;

    public TelemetryTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void execute(ApiClient client, ResultSink result) {
        // The payload and client types must match the kind. A mismatch throws ClassCastException
        // before the result is set.
        switch (kind) {
            case 0:
                TelemetryData data = (TelemetryData) payload;
                com.google.android.gms.common.internal.b_2 serviceClient = (TelemetryServiceClient) client;
                // Reading the field makes sure TelemetryClient is initialised
                int apiVersion = TelemetryClient.apiVersion;
                TelemetryServiceProxy service = (TelemetryServiceProxy) serviceClient.getService();

                service.sendTelemetryData(data);
                result.setResult(null);
                return;
            default:
                View view = (View) payload;
                ViewCallbackClient viewClient = (ViewCallbackClient) client;
                viewClient.applyView(view);
                result.setResult(null);
                return;
        }
    }
}
