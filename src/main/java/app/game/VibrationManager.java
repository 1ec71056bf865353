/*
 * Optional vibration support reached through reflection. The constructor loads a launcher class by
 * name and builds it with the context; if that fails, it logs and carries on with no launcher.
 * Pausing calls the launcher's no-argument stop; resume does nothing.
 */
package app.game;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public final class VibrationManager implements PausableService {

    private Object launcher = null;

    private VibrationManager(Context context) {
        try {
            Class<?> cls = Class.forName("com.immersion.uhl.Launcher");
            this.launcher = cls.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
        } catch (Throwable ex) {
            Log.i(VibrationManager.class.getSimpleName(), "Could not initialize vibration launcher. Continuing without vibration effects.");
        }
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void pause() {
        // Any failure here, including the case with no launcher, is ignored.
        try {
            final Class vibrationClass = this.launcher.getClass();
            final Method method = vibrationClass.getMethod("stop");
            method.invoke(this.launcher);
        } catch (Throwable ignore) {
            // silently ignore
        }
    }

    public static VibrationManager create(Context context) {
        return new VibrationManager(context);
    }

}
