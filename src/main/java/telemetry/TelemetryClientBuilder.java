/*
 * Factory held by TelemetryClient's ApiDescriptor that creates a TelemetryServiceClient for the
 * given context and looper.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import clientapi.ApiClient;
import clientapi.ClientBuilder;
import clientapi.ClientOptions;

import clientcall.ConnectionFailureListener;
import clientcall.ConnectionListener;

import clientconfig.ClientConfig;
import clientconfig.TelemetryOptions;

final class TelemetryClientBuilder extends ClientBuilder {
    @Override
    public final ApiClient buildClient(Context context, Looper looper, ClientConfig config, ClientOptions options, ConnectionListener connectionListener, ConnectionFailureListener failureListener) {
        // The options must be TelemetryOptions, as TelemetryClient supplies
        // TelemetryOptions.DEFAULT; any other type throws ClassCastException.
        TelemetryOptions telemetryOptions = (TelemetryOptions) options;
        return new TelemetryServiceClient(context, looper, config, telemetryOptions, connectionListener, failureListener);
    }
}
