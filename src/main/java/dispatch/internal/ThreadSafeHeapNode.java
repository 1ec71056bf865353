/*
 * Entry that a ThreadSafeHeap tells which heap holds it and at what index.
 */
package dispatch.internal;

public interface ThreadSafeHeapNode {

    public void setHeap(ThreadSafeHeap heap);
    public void setIndex(int index);

}
