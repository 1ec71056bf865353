/*
 * Settles a TaskCompleter from a DataHolder according to its status code. Code 10003 fails the
 * task with an exception built from a 26703 status that carries the service's resolution intent.
 * Codes 0 and 3 complete it with an AnnotatedResult holding the first entry, and any other code is
 * handed to StatusFailures.failTask.
 */
package app.callback;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import api.AnnotatedResult;
import api.ApiExceptions;
import api.StatusMessages;
import data.EntityBuffer;
import data.EntityData;
import status.StatusFailures;
import tasks.TaskCompleter;

/**
 * Completes a task with the first entry of a {@link DataHolder}, or fails it according to the
 * holder's status code.
 */
final class DataHolderCallback extends BaseCallback {
    private final TaskCompleter completer;

    final GamesServiceClient client;

    DataHolderCallback(GamesServiceClient client, TaskCompleter completer) {
        this.client = client;
        this.completer = completer;
    }

    @Override
    public final void onResult(DataHolder dataHolder) {
        int status = dataHolder.getStatusCode();
        // Status 3 takes the same path as 0 below, so its data is still read and returned.
        boolean transientError = status == 3;
        if (status == 10003) {
            try {
                GamesService service = (GamesService) client.getService();
                PendingIntent intent = service.getResolutionIntent();
                completer.setException(
                        ApiExceptions.fromStatus(
                                new Status(
                                        26703,
                                        intent,
                                        StatusMessages.forCode(26703))));
            } catch (RemoteException e) {
                // A RemoteException while reaching the service fails the task with that exception
                // instead, and the holder is closed on both paths.
                completer.setException(e);
            }
            dataHolder.close();
            return;
        }
        if (status == 0 || transientError) {
            EntityBuffer buffer = new EntityBuffer(dataHolder);
            EntityData entity;
            try {
                // An empty buffer completes the task with a null entity rather than failing it.
                if (buffer.getCount() > 0) {
                    entity = new EntityData(buffer.get(0));
                } else {
                    entity = null;
                }
            } catch (Throwable th) {
                // On a throw, the buffer is released and the original throwable is rethrown. A
                // failure during release is attached as suppressed through reflection, and any
                // error from that reflective call is ignored.
                try {
                    buffer.release();
                } catch (Throwable releaseError) {
                    try {
                        Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(th, releaseError);
                    } catch (Exception e) {
                    }
                }
                throw th;
            }
            buffer.release();
            completer.setResult(new AnnotatedResult(entity));
        } else {
            StatusFailures.failTask(status, completer);
            dataHolder.close();
        }
    }

}
