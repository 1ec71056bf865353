/*
 * Wraps a throwable in a Failure result after checking it against null through Preconditions.
 */
package billing;

import result.Failure;

import runtime.Preconditions;

public final class ErrorResultFactory {

  public static final Failure toResult(Throwable th) {
    Preconditions.checkNotNull("exception", th);
    return new Failure(th);
  }
}
