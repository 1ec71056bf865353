/*
 * Proxy over an IBinder for the client telemetry service interface that writes a TelemetryData
 * into a parcel and hands it to sendParcel.
 */
package telemetry;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.TelemetryData;

import binder.ParcelHelper;
import binder.ServiceProxy;

public final class TelemetryServiceProxy extends ServiceProxy {
    public final void sendTelemetryData(TelemetryData data) {
        final Parcel parcel = obtainParcel();
        final int i = ParcelHelper.token;

        // A leading 0 marks null and a 1 means the data follows, so the reader can tell the two
        // cases apart.
        if (data == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            data.writeToParcel(parcel, 0);
        }
        sendParcel(parcel);
    }

    TelemetryServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
