/*
 * Stand-in for Google Play services' availability check (GoogleApiAvailability). The real check
 * looks on the device for the Play services app signed by Google, which this host does not have;
 * this one answers that the services are present.
 */
package playservices;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class PlayServicesAvailability {

    private static final PlayServicesAvailability INSTANCE = new PlayServicesAvailability();

    public static PlayServicesAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Always returns SUCCESS and ignores the context; GoogleApiAvailability checks the device and
     * can report the services missing.
     */
    public int isGooglePlayServicesAvailable(final Context context) {
        return ConnectionResult.SUCCESS;
    }
}
