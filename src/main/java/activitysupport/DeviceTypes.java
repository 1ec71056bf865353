package activitysupport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputDevice;

@SuppressLint("ObsoleteSdkInt")
public final class DeviceTypes {

    /**
     * Determine the type of the device
     *
     * @return 3 for non-phone ui modes (e.g. television or car), 1 for large screens, otherwise 2
     */
    public static int getDeviceType(Context context) {
        // check device type
        {
            // Any bit of this uiMode mask yields 3. It is checked before screen size, so such
            // devices never report 1.
            if ((context.getResources().getConfiguration().uiMode & 6) != 0) {
                return 3;
            } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // Reached for large and every bigger size class, since the masked size is compared
                // with >=.
                return 1;
            }
        }

        return 2;
    }

    /**
     * Check if the device has a joystick-class input device which is not a touchscreen.
     *
     * @return if such an input device is available
     */
    public static boolean hasNonTouchInput() {
        boolean hasControllers = false;
        for (int deviceId : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(deviceId);
            int sources = device.getSources();
            int nonTouchSources = sources & InputDevice.SOURCE_CLASS_MASK;
            // The first joystick-class device whose name does not contain "touchscreen" (any case)
            // ends the search.
            if (((nonTouchSources & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) && !device.getName().toLowerCase().contains("touchscreen")) {
                hasControllers = true;
                break;
            }
        }

        return hasControllers;
    }
}
