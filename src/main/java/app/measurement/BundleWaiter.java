package app.measurement;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Sink for results from asynchronous Measurement service methods. Captures a
 * complete Bundle and makes it available for further processing. Use
 * {@link #waitForBundle(long)} to obtain the captured Bundle.
 */
public final class BundleWaiter extends BundleReceiverStub {

  /**
   * Hold the Bundle arriving at onBundleReceived.
   */
  private final AtomicReference bundleRef;
  /**
   * A flag set when a bundle is delivered.
   */
  private boolean bundleReceived;

  public BundleWaiter() {
    this.bundleRef = new AtomicReference();
  }

  /**
   * Casts the value stored under key "r" in a bundle to the specified type.
   * @param type
   *          the desired type.
   * @param source
   *          the Bundle to take from.
   * @return an object of the requested type, or {@code null}.
   * @throws ClassCastException
   *           if the requested class is not assignable from the type bound to the
   *           key.
   */
  public static final Object castFromBundle(final Class type, final Bundle source) {
    // A null bundle or a missing "r" entry yields null. A wrong type is logged and rethrown.
    if (source != null) {
      final Object obj = source.get("r");
      if (obj != null) {
        try {
          return type.cast(obj);
        }
        catch (final ClassCastException cause) {
          Log.w("AM",
              String.format("Unexpected object type. Expected, Received: %s, %s",
                  type.getCanonicalName(), obj.getClass().getCanonicalName()),
              cause);
          throw cause;
        }
      }
    }
    return null;
  }

  /**
   * Wait for a Bundle to be delivered, or for a specified amount of time to
   * elapse.
   * @param millis
   *          the time to wait.
   * @return The Bundle if received, or {@code null} if the timeout elapsed or
   *         the wait was interrupted.
   */
  public final Bundle waitForBundle(final long millis) {
    // bundleReceived is read under the same lock that onBundleReceived holds. A bundle delivered
    // before this call is returned without waiting.
    synchronized (this.bundleRef) {
      if (!this.bundleReceived) {
        try {
          // Returns after the timeout even if nothing arrived; the reference then still holds
          // null.
          this.bundleRef.wait(millis);
        }
        catch (final InterruptedException ie) {
          // An interruption yields null, the same as a timeout.
          return null;
        }
      }
      return (Bundle) this.bundleRef.get();
    }
  }

  public final void onBundleReceived(final Bundle bundle) {
    synchronized (this.bundleRef) {
      try {
        // Delivering null still sets the flag, so a later waitForBundle returns at once with null.
        this.bundleRef.set(bundle);
        this.bundleReceived = true;
      }
      finally {
        // notify wakes one waiter; each instance is meant to serve a single wait.
        this.bundleRef.notify();
      }
    }
  }

  /**
   * Wait for a String value from a bundle.
   * @param timeout
   *          the time to wait.
   * @return the String, or {@code null} if not found or the timeout elapsed.
   */
  public final String waitForString(final long timeout) {
    // A non-String "r" value throws ClassCastException rather than returning null.
    return (String) castFromBundle(String.class, this.waitForBundle(timeout));
  }
}
