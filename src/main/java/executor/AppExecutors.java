/*
 * Process-wide singleton that forwards main-thread and background work to one AppExecutorImpl. It
 * also hands out a shared static executor for I/O.
 */
package executor;

import androidx.fragment.app.h0_2;

import java.util.concurrent.Executor;

public final class AppExecutors extends h0_2 {

    /**
     * Volatile for the double-checked creation in getInstance, so a reader that sees a non-null
     * value sees a fully constructed object.
     */
    private static volatile AppExecutors instance;

    private static final Executor ioExecutor = new IoExecutor();

    private AppExecutorImpl delegate = new AppExecutorImpl();

    private AppExecutors() {
    }

    public static AppExecutors getInstance() {
        AppExecutors localRef = instance;
        if (localRef != null) {
            return instance;
        }

        synchronized (AppExecutors.class) {
            localRef = instance;
            if (localRef == null) {
                // Assigned under the class lock, so concurrent first calls create only one
                // instance.
                instance = localRef = new AppExecutors();
            }
        }
        return localRef;
    }

    public static Executor getIoExecutor() {
        return ioExecutor;
    }

    public boolean isMainThread() {
        return this.delegate.isMainThread();
    }

    public void postToMainThread(final Runnable runnable) {
        this.delegate.postToMainThread(runnable);
    }

    public void executeInBackground(final Runnable runnable) {
        this.delegate.executeOnPool(runnable);
    }
}
