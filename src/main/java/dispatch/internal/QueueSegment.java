/*
 * Fixed-capacity ring buffer serving as one segment of LockFreeQueue. A single 64-bit _state word
 * packs the head index (bits 0–29), the tail index (bits 30–59), a frozen bit (60) and a closed
 * bit (61), and every change to it goes through compare-and-set. When the segment is full it
 * freezes and copies its live slots into a successor of twice the capacity. Callers that see the
 * frozen bit get a code telling them to continue on _next.
 */
package dispatch.internal;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import symbols.NamedSymbol;

/**
 * Internal data structure for {@link LockFreeQueue}.
 */
public final class QueueSegment {

    /**
     * Returned by removeFirst when this segment is frozen, so the caller moves on to the
     * successor.
     */
    public static final NamedSymbol removedMarker = new NamedSymbol("REMOVE_FROZEN");

    private static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(QueueSegment.class, Object.class, "_next");

    private static final AtomicLongFieldUpdater stateUpdater = AtomicLongFieldUpdater.newUpdater(QueueSegment.class, "_state");

    private final int capacity;
    private final boolean singleProducer;
    /**
     * Capacity must be a power of two so that index & mask wraps; for example capacity 8 gives
     * mask 7, and index 9 maps to slot 1.
     */
    private final int mask;

    private volatile Object _next;
    private volatile long _state;

    private AtomicReferenceArray array;

    public QueueSegment(int capacity, boolean singleProducer) {
        this.capacity = capacity;
        this.singleProducer = singleProducer;
        mask = capacity - 1;
        this._next = null;
        this._state = 0;
        this.array = new AtomicReferenceArray(capacity);

        // The mask must fit the 30-bit index field, and capacity must be a power of two: 8 & 7 is
        // 0, but 6 & 5 is 4 and fails.
        if (!(mask <= MAX_CAPACITY_MASK)) {
            throw new IllegalStateException("Check failed.");
        }
        if (!((mask & capacity) == 0)) {
            throw new IllegalStateException("Check failed.");
        }
    }

    public final int addLast(Object elem) {
        while (true) {
            long state = _state;
            if ((state & QueueSegment.FROZEN_MASK) != 0) {
                // FROZEN_MASK covers both bits, so a closed segment returns 2 and a frozen one
                // returns 1.
                return ((state & QueueSegment.STATE_CLOSED_OUT_MASK) != 0) ? 2 : 1;
            }
            int head = (int) ((state & QueueSegment.HEAD_MASK) >> QueueSegment.HEAD_SHIFT);
            int tail = (int) ((state & QueueSegment.TAIL_MASK) >> QueueSegment.TAIL_SHIFT);
            // The segment counts as full two slots early. Example: capacity 8, head 0, tail 6
            // gives 8 & 7 == 0, so at most 6 elements are held.
            if ((tail + 2 & mask) == (head & mask)) {
                return 1;
            }
            // A slot still set at tail means a consumer has moved head but not yet cleared the
            // slot. Small or more-than-half-full segments give up and let the queue grow; others
            // retry.
            if (!singleProducer && array.get(mask & tail) != null) {
                if (capacity < 1024 || (MAX_CAPACITY_MASK & (tail - head)) > (capacity >> 1)) {
                    return 1;
                }
                continue;
            }
            int newTail = tail + 1 & QueueSegment.MAX_CAPACITY_MASK;
            long newState = (state & ~QueueSegment.TAIL_MASK) | ((long) newTail << QueueSegment.TAIL_SHIFT);

            // The compare-and-set reserves the slot, and the element is written only afterwards,
            // so a consumer can briefly see null here.
            if (stateUpdater.compareAndSet(this, state, newState)) {
                array.set(mask & tail, elem);
                QueueSegment cur = this;
                // If the segment froze between the reservation and the write, the copy holds a
                // Placeholder for this index. The element is carried into every successor whose
                // slot still has that exact Placeholder.
                while (((cur._state) & QueueSegment.STATE_FROZEN_OUT_MASK) != 0) {
                    cur = cur.allocateNext();
                    Object slot = cur.array.get(cur.mask & tail);

                    if (slot instanceof Placeholder && ((Placeholder) slot).index == tail) {
                        cur.array.set(cur.mask & tail, elem);
                    } else {
                        cur = null;
                    }

                    if (cur == null) {
                        break;
                    }
                }
                return 0;
            }
        }
    }

    /**
     * Returns true when the segment is closed, whether it was already closed or is closed now, and
     * false when it is frozen and the caller must go on to _next.
     */
    public final boolean close() {
        while (true) {
            long state = _state;
            if (((state & (QueueSegment.STATE_CLOSED_OUT_MASK)) != 0)) {
                return true;
            }
            if ((state & (QueueSegment.STATE_FROZEN_OUT_MASK)) != 0) {
                return false;
            }
            long newState = state | QueueSegment.STATE_CLOSED_OUT_MASK;
            if (stateUpdater.compareAndSet(this, state, newState)) {
                return true;
            }
        }
    }

    /**
     * The frozen bit is set first so that adds and removes on this segment stop changing head and
     * tail before the copy is made.
     */
    public final QueueSegment allocateNext() {
        while (true) {
            long state = _state;
            if ((state & QueueSegment.STATE_FROZEN_OUT_MASK) == 0) {
                long newState = state | QueueSegment.STATE_FROZEN_OUT_MASK;
                if (!stateUpdater.compareAndSet(this, state, newState)) {
                    continue;
                }
                state = newState;
            }
            while (true) {
                QueueSegment next = (QueueSegment) _next;
                if (next != null) {
                    return next;
                }
                // The successor has twice the capacity. Each element keeps its absolute index
                // under the new mask, and a reserved but unwritten slot becomes a Placeholder
                // carrying that index.
                QueueSegment newNext = new QueueSegment(capacity * 2, singleProducer);

                int head = (int) ((state & QueueSegment.HEAD_MASK) >> QueueSegment.HEAD_SHIFT);
                int tail = (int) ((state & QueueSegment.TAIL_MASK) >> QueueSegment.TAIL_SHIFT);

                while (((mask & head) != (mask & tail))) {
                    Object elem = array.get(mask & head);
                    if (elem == null) {
                        elem = new Placeholder(head);
                    }
                    newNext.array.set(newNext.mask & head, elem);
                    head++;
                }
                // The head, the tail and the closed bit carry over; the frozen bit is cleared.
                newNext._state = ~QueueSegment.STATE_FROZEN_OUT_MASK & state;
                // Only one successor is published; a thread that loses loops again and returns the
                // winner's _next.
                while (!nextUpdater.compareAndSet(this, null, newNext) && nextUpdater.get(this) == null) {
                }
            }
        }
    }

    /**
     * Returns the element, null when the segment is empty or its head slot is not yet written, or
     * removedMarker when the segment is frozen.
     */
    public final Object removeFirst() {
        while (true) {
            long state = _state;
            if ((state & QueueSegment.STATE_FROZEN_OUT_MASK) != 0) {
                return QueueSegment.removedMarker;
            }
            int head = (int) ((state & QueueSegment.HEAD_MASK) >> QueueSegment.HEAD_SHIFT);
            if ((mask & head) == ((int) ((state & QueueSegment.TAIL_MASK) >> QueueSegment.TAIL_SHIFT) & mask)) {
                return null;
            }
            Object elem = array.get(mask & head);
            // With several producers, a null head slot is a reservation still being written, so
            // the loop spins until it fills.
            if (elem == null) {
                if (singleProducer) {
                    return null;
                }
                continue;
            }
            if (elem instanceof Placeholder) {
                return null;
            }
            long newHead = (long) ((head + 1 & QueueSegment.MAX_CAPACITY_MASK) << QueueSegment.HEAD_SHIFT);
            // The slot is cleared only after head moves, which is what the non-null check in
            // addLast relies on.
            if (stateUpdater.compareAndSet(this, state, (state & ~QueueSegment.HEAD_MASK) | newHead)) {
                array.set(mask & head, null);
                return elem;
            }
            // The element is already read, so when this compare-and-set fails, head is moved
            // forward in whichever segment now holds it, following any freezes.
            if (singleProducer) {
                // Move the head forward in this segment or in the segment it was frozen into
                QueueSegment cur = this;
                while (true) {
                    long curState = cur._state;
                    int curHead = (int) ((curState & QueueSegment.HEAD_MASK) >> QueueSegment.HEAD_SHIFT);
                    if ((curState & QueueSegment.STATE_FROZEN_OUT_MASK) != 0) {
                        cur = cur.allocateNext();
                    } else {
                        if (stateUpdater.compareAndSet(cur, curState, (curState & ~QueueSegment.HEAD_MASK) | newHead)) {
                            cur.array.set(cur.mask & curHead, null);
                            cur = null;
                        }
                    }
                    if (cur == null) {
                        return elem;
                    }
                }
            }
        }
    }

    /**
     * Masking handles wrap-around: with head 1073741822 and tail 1, (1 - 1073741822) &
     * MAX_CAPACITY_MASK gives 3.
     */
    public final int getSize() {
        long state = _state;
        int tail = (int) ((state & QueueSegment.TAIL_MASK) >> QueueSegment.TAIL_SHIFT);
        int head = (int) ((state & QueueSegment.HEAD_MASK) >> QueueSegment.HEAD_SHIFT);
        return tail - head & MAX_CAPACITY_MASK;
    }

    public final boolean isEmpty() {
        long state = _state;
        return (int) (((QueueSegment.HEAD_MASK) & state) >> QueueSegment.HEAD_SHIFT) == (int) (((QueueSegment.TAIL_MASK) & state) >> QueueSegment.TAIL_SHIFT);
    }

    /**
     * 2^30 - 1 is the largest value the 30-bit head and tail fields can hold.
     */
    private static final int MAX_CAPACITY_MASK = 1073741823;
    private static final int HEAD_SHIFT = 0;
    private static final long HEAD_MASK = 1073741823L << 0;
    static final int TAIL_SHIFT = 30;
    private static final long TAIL_MASK = 1073741823L << 30;
    // Frozen or closed.
    private static final long FROZEN_MASK = 3L << 60;
    private static final long STATE_FROZEN_OUT_MASK = 0x1L << 60;
    private static final long STATE_CLOSED_OUT_MASK = 0x2L << 60;
}
