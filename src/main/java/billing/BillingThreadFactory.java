/*
 * Creates threads with the default JDK factory and names them PlayBillingLibrary-1,
 * PlayBillingLibrary-2 and so on. The atomic counter keeps names distinct when threads are
 * requested concurrently.
 */
package billing;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class BillingThreadFactory implements ThreadFactory {

  private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
  private final AtomicInteger threadCount = new AtomicInteger(1);

  @Override
  public final Thread newThread(Runnable runnable) {
    Thread thread = defaultFactory.newThread(runnable);
    thread.setName("PlayBillingLibrary-" + this.threadCount.getAndIncrement());
    return thread;
  }
}
