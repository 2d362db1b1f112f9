package atomicsets;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the atomic-sets runtime's OrderedLock, which no registry serves: a monitor for
 * synchronized blocks that carries a number unique to each lock, so code holding two locks can take
 * them in one global order.
 */
public class OrderedLock {
  private static final AtomicInteger counter = new AtomicInteger();

  private final int index = counter.incrementAndGet();

  public int getIndex() {
    return index;
  }
}
