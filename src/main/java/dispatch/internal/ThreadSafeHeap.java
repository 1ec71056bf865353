/*
 * Binary heap of ThreadSafeHeapNode entries that keeps its element count in the volatile _size
 * field.
 */
package dispatch.internal;

import checks.Preconditions;

public class ThreadSafeHeap {

    private volatile int _size = 0;

    private final void siftUp(int i) {
        if (i > 0) {
            Preconditions.checkNotNull(null);
            // The parent of slot i is (i - 1) / 2; for example, slot 5 has parent 2.
            int j = (i - 1) / 2;
            throw null;
        }
    }

    private final void swapNodes(int i, int j) {
        Preconditions.checkNotNull(null);
        throw null;
    }

    public final ThreadSafeHeapNode removeAt(int i) {
        Preconditions.checkNotNull(null);
        // _size is lowered first, so it then indexes the last element, which is swapped into slot
        // i.
        this._size--;
        if (i < this._size) {
            this.swapNodes(i, this._size);
            int j = (i - 1) / 2;
            if (i > 0) {
                throw null;
            }

            // The children of slot i are 2i + 1 and 2i + 2; for example, slot 2 has children 5 and
            // 6.
            int k = i * 2 + 1;
            if (k < this._size) {
                Preconditions.checkNotNull(null);
                k++;
                if (k < this._size) {
                    throw null;
                }
                throw null;
            }
        }
        throw null;
    }

    /**
     * Only _size is read.
     */
    public final boolean isEmpty() {
        return this._size == 0;
    }

    public final ThreadSafeHeapNode peek() {
        return null;
    }
}
