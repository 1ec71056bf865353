/*
 * Client that sends TelemetryData through a service API registered as "ClientTelemetry.API". The
 * static block builds a single ApiDescriptor that pairs a TelemetryClientBuilder with a
 * ServiceKey, and each instance uses it with default options and settings.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

import app.itemanimation.ServiceKey;

import binder.Features;

import clientapi.ApiDescriptor;
import clientapi.ApiSettings;
import clientapi.ServiceApi;

import clientconfig.TelemetryOptions;

import tasks.AsyncResult;

public final class TelemetryClient extends ServiceApi {
    public static final int apiVersion;
    private static final ApiDescriptor API;

    static {
        apiVersion = 0;
        ServiceKey serviceKey = new ServiceKey();
        TelemetryClientBuilder builder = new TelemetryClientBuilder();
        API = new ApiDescriptor("ClientTelemetry.API", builder, serviceKey);
    }

    public TelemetryClient(Context context) {
        super(context, API, TelemetryOptions.DEFAULT, ApiSettings.DEFAULT);
    }

    /**
     * Wraps the data in a kind-0 TelemetryTask, whose execute sends it through the service proxy,
     * and returns the AsyncResult from runWrite.
     */
    public final AsyncResult sendTelemetry(TelemetryData data) {
        com.google.android.gms.common.api.internal.b_2 builder = com.google.android.gms.common.api.internal.c_2.a();
        builder.d(Features.TELEMETRY);
        builder.c();
        builder.b(new TelemetryTask(0, data));
        return runWrite(builder.a());
    }
}
