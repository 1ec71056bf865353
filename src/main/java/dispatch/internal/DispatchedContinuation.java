/*
 * Task that also acts as a Continuum: it reports itself as its own caller frame, and it keeps a
 * reusable cancellable continuation in a volatile slot that is changed atomically through a field
 * updater.
 */
package dispatch.internal;

import coroutine.Continuum;
import coroutine.ExecutionContext;
import engine.DispatchTask;
import ui.SystemBarStyler;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class DispatchedContinuation extends DispatchTask implements Continuum {

    /**
     * Reused cancellable continuation.
     */
    private volatile Object _reusableCancellableContinuation;

    /**
     * The updater looks the field up by its name string, so renaming
     * _reusableCancellableContinuation or dropping its volatile modifier makes class
     * initialization fail.
     */
    private static final AtomicReferenceFieldUpdater reusableCancellableContinuationUpdater =
        AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "_reusableCancellableContinuation");

    public DispatchedContinuation() {
        super();
        throw null;
    }

    @Override
    public final Continuum getCallerFrame() {
        return this;
    }

    @Override
    public final ExecutionContext getContext() {
        throw null;
    }

    @Override
    public final String toString() {
        return "DispatchedContinuation[" + null + ", " + SystemBarStyler.safeToString(null) + "]";
    }
}
