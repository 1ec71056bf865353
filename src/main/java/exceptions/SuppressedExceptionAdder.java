/*
 * Attaches one throwable to another as suppressed, after Preconditions checks that both are
 * non-null.
 */
package exceptions;

import checks.Preconditions;
import platform.ThrowableHandler;

public class SuppressedExceptionAdder extends ThrowableHandler {
    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        Preconditions.checkNotNull("cause", cause);
        Preconditions.checkNotNull("exception", exception);
        cause.addSuppressed(exception);
    }
}
