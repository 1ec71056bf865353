/*
 * Stand-in for the base of the Play Games API clients (a GoogleApi): it runs each TaskApiCall
 * at once against the GamesClient of the options' account and returns the call's task.
 */
package api;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import games.GamesClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import options.GamesOptions;

public abstract class ApiClient {

    private final Activity activity;
    private final GamesOptions options;

    protected ApiClient(final Activity activity, final GamesOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public final Task doRead(final TaskApiCall call) {
        return execute(call);
    }

    public final Task doWrite(final TaskApiCall call) {
        return execute(call);
    }

    /**
     * Runs the call at once on the caller's thread, so the returned task is already complete. A
     * GoogleApi queues the call and completes the task later, after connecting to Play services.
     */
    private Task execute(final TaskApiCall call) {
        final TaskCompletionSource source = new TaskCompletionSource();

        try {
            // doExecute is how the services run a call; it is protected
            final Method doExecute = TaskApiCall.class.getDeclaredMethod("doExecute", Api.AnyClient.class, TaskCompletionSource.class);

            doExecute.setAccessible(true);
            doExecute.invoke(call, GamesClient.of(activity, options.getAccount()), source);
        } catch (InvocationTargetException e) {
            source.trySetException((Exception) e.getCause());
        } catch (ReflectiveOperationException e) {
            source.trySetException(e);
        }
        return source.getTask();
    }
}
