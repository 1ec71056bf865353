package exceptions;

import checks.Preconditions;
import platform.ThrowableHandler;

public class SuppressedExceptionAdder extends ThrowableHandler {
    @Override
    public final void addSuppressed(Throwable main_exception, Throwable suppressed_exception) {
        // Both arguments must be non-null. The checks run before anything is attached to the main
        // exception.
        Preconditions.checkNotNull("cause", main_exception);
        Preconditions.checkNotNull("exception", suppressed_exception);
        main_exception.addSuppressed(suppressed_exception);
    }
}
