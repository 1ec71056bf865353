/*
 * Runs work either on a fixed pool of four background threads or on the main thread through a
 * Handler created on first use. postToMainThread builds that handler lazily under a lock, and
 * later calls reuse it.
 */
package executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.h0_2;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppExecutorImpl extends h0_2 {

    private final Object lock = new Object();

    private final ExecutorService threadPool = Executors.newFixedThreadPool(
            4,
            new PoolThreadFactory()
    );

    /**
     * Volatile, so the unlocked null check sees a fully built handler that another thread
     * published.
     */
    private volatile Handler mainHandler;

    private static Handler createMainHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // An asynchronous handler posts messages that synchronization barriers in the main
            // looper's queue do not hold back.
            return Handler.createAsync(looper);
        } else {
            try {
                // asynchronous handler via the hidden constructor
                return Handler.class
                        .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                        .newInstance(looper, null, true);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                // fall back to a plain handler
            } catch (InvocationTargetException e) {
                // fall back to a plain handler
            }
            // Reached when the reflection fails; the plain handler still posts to the main looper,
            // only without the asynchronous flag.
            return new Handler(looper);
        }
    }

    public void postToMainThread(Runnable runnable) {
        if (this.mainHandler == null) {
            synchronized (this.lock) {
                // Checked again inside the lock, so two callers racing here do not both create a
                // handler.
                if (this.mainHandler == null) {
                    this.mainHandler = AppExecutorImpl.createMainHandler(
                            Looper.getMainLooper()
                    );
                }
            }
        }

        this.mainHandler.post(runnable);
    }

    public void executeOnPool(Runnable runnable) {
        this.threadPool.execute(runnable);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
