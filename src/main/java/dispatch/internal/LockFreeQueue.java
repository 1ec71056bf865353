/*
 * Unbounded task queue built from a chain of ring-buffer QueueSegments. _cur holds the segment now
 * in use. When that segment reports that it is full or frozen, any caller moves _cur on to the
 * segment's successor and retries there.
 */
package dispatch.internal;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlinx.coroutines.scheduling.Task;

public class LockFreeQueue {

    private static final AtomicReferenceFieldUpdater curUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur");

    private volatile Object _cur = new QueueSegment(8, false);

    public final boolean addLast(Task element) {
        while (true) {
            QueueSegment cur = (QueueSegment) _cur;

            int res = cur.addLast(element);
            // QueueSegment.addLast returns 0 when the task was stored, 1 when the segment is full
            // or frozen, and 2 when the queue is closed, which ends the call with false.
            switch (res) {
                case 0:
                    return true;

                case 1: {
                    // Move on to the next segment unless another thread already did
                    QueueSegment next = cur.allocateNext();
                    // This spins until this thread swaps cur for next, or until it sees that
                    // another thread has already moved _cur away from cur.
                    while (!curUpdater.compareAndSet(this, cur, next) && curUpdater.get(this) == cur) {
                    }
                    break;
                }

                case 2:
                    return false;

            }
        }
    }

    public final void close() {
        while (true) {
            QueueSegment cur = (QueueSegment) _cur;
            // close returns false only when the segment was frozen first, in which case closing is
            // retried on the successor.
            if (cur.close()) {
                return;
            }
            QueueSegment next = cur.allocateNext();
            while (!curUpdater.compareAndSet(this, cur, next) && curUpdater.get(this) == cur) {
            }
        }
    }

    public final Object removeFirst() {
        while (true) {
            QueueSegment cur = (QueueSegment) _cur;
            Object node = cur.removeFirst();
            // removedMarker means the segment is frozen and the head now lives in its successor;
            // null means empty.
            if (node != QueueSegment.removedMarker) {
                return node;
            }
            QueueSegment next = cur.allocateNext();
            while (!curUpdater.compareAndSet(this, cur, next) && curUpdater.get(this) == cur) {
            }
        }
    }

    /**
     * Only the current segment is counted.
     */
    public final int getSize() {
        return ((QueueSegment) _cur).getSize();
    }

}
