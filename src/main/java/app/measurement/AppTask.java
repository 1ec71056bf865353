package app.measurement;

import android.os.RemoteException;
import android.os.SystemClock;

/**
 * Task run against the measurement service of an {@link AppMeasurementImpl}.
 */
abstract class AppTask implements Runnable {

  /**
   * The service this task runs against; run() passes it to AppMeasurementImpl.shouldSkip and
   * logException.
   */
  final AppMeasurementImpl service;
  /**
   * Wall-clock time at construction. Tasks that send it report when they were created, not when
   * the queue ran them.
   */
  final long createdWallTime;
  /**
   * Elapsed realtime at construction. The activity tasks send this, so it is unaffected by
   * wall-clock changes while queued.
   */
  final long createdElapsedTime;
  final boolean isInternal;

  AppTask(AppMeasurementImpl service, boolean isInternal) {
    this.service = service;
    createdWallTime = System.currentTimeMillis();
    createdElapsedTime = SystemClock.elapsedRealtime();
    this.isInternal = isInternal;
  }

  @Override
  public final void run() {
    // finish() runs only when the task is skipped or execute() throws, never after a successful
    // execute().
    if (AppMeasurementImpl.shouldSkip(this.service)) {
      this.finish();
      return;
    }
    // RemoteException is an Exception, so binder failures are logged here and never reach the
    // executing thread.
    try {
      this.execute();
    }
    catch (final Exception exception) {
      AppMeasurementImpl.logException(this.service, exception, false, this.isInternal);
      this.finish();
    }
  }

  /**
   * Execute the task.
   */
  abstract void execute()
      throws RemoteException;

  /**
   * Called when the task is skipped or its execution fails.
   */
  protected void finish() {
  }
}
