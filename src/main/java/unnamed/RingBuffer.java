package unnamed;

/** Ring buffer backed by an array whose length is a power of 2. */
public final class RingBuffer<E> {

    /** Underlying array representation */
    public E[] elements;

    /** Mask for computing offset = index & mask */
    public int mask;

    /** Index of the first element in the array */
    public int head;

    /** Index one past the last element of the array */
    public int tail;

    /** Construct a ring buffer with the given initial capacity, rounded
     * up to a power of 2. */
    @SuppressWarnings("unchecked")
    public RingBuffer(int initialCapacity) {
        if (initialCapacity < 1) {
            throw new IllegalArgumentException("capacity must be >= 1");
        }

        if (initialCapacity > 0x40000000) {
            throw new IllegalArgumentException("capacity must be <= 2^30");
        }

        // Find the lowest power of 2 >= initialCapacity.
        int v = initialCapacity;
        // Bit smearing sets every bit below the top bit. Example: 5 becomes 4, then 7, then 8. An
        // input of 1 stays 1.
        v--;
        v |= v >> 1;
        v |= v >> 2;
        v |= v >> 4;
        v |= v >> 8;
        v |= v >> 16;
        v++;
        // highestOneBit gives the same power of 2. Example: 4 << 1 = 8.
        if (v != initialCapacity) {
            v = Integer.highestOneBit(initialCapacity - 1) << 1;
        }

        // Hence v is a power of 2.
        mask = v - 1;
        // Example: a capacity of 8 gives mask 7.
        elements = (E[]) new Object[v];
    }

    /** Resize the allocated array. */
    @SuppressWarnings("unchecked")
    public final void grow() {
        int oldCapacity = elements.length;
        // The array is unrolled so that head moves to 0. Example: capacity 4 with head 2,
        // [c,d,a,b], becomes [a,b,c,d,_,_,_,_].
        int rightCount = oldCapacity - head;

        int newCapacity = oldCapacity << 1;
        // 2^30 << 1 overflows to a negative number, so 2^30 is the largest capacity.
        if (newCapacity < 0)
            throw new RuntimeException("Max array capacity exceeded");

        Object newElements[] = new Object[newCapacity];

        System.arraycopy(elements, head, newElements, 0, rightCount);
        System.arraycopy(elements, 0, newElements, rightCount, head);

        elements = (E[]) newElements;
        head = 0;
        // Setting tail to oldCapacity assumes every old slot was in use when grow was called.
        tail = oldCapacity;
        mask = newCapacity - 1;
    }

    /** Drop |count| number of elements from the tail of queue  */
    public void dropTail(int numberOfElements) {
        if (numberOfElements <= 0) {
            return;
        }

        // Dropping more than size() throws. Zero or a negative count does nothing.
        if (numberOfElements > size()) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // If tail is at least the count, clear [tail-count, tail). Otherwise clear [0, tail) and
        // wrap the remainder to the array end.
        final int delta = tail < numberOfElements ? 0 : tail - numberOfElements;

        // Erase the elements from delta to tail, therefore to make them
        // available for GC.
        for (int i = delta; i < tail; ++i) {
            elements[i] = null;
        }

        final int index = numberOfElements - (tail - delta);
        tail -= tail - delta;

        // Reach the head when moving |index| places
        if (index > 0) {
            tail = elements.length;

            // Example: capacity 8, tail 2, drop 3. Slots 0, 1 and 7 are cleared and tail becomes
            // 7.
            for (int i = tail - index; i < tail; ++i) {
                elements[i] = null;
            }

            tail -= index;
        }
    }

    /** Drop |number| elements from the head of queue. */
    public void dropHead(int numberOfElements) {
        if (numberOfElements <= 0) {
            return;
        }

        if (numberOfElements > size()) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // Erase the elements from head to |head + number_of_elements|,
        // therefore making them available for GC.
        final int maxIndex = numberOfElements < (elements.length - head) ?
            (head + numberOfElements) : elements.length;

        for (int i = head; i < maxIndex; ++i) {
            elements[i] = null;
        }

        // Reach the tail when moving |number_of_elements| places.
        final int beyondCapacity = numberOfElements - (maxIndex - head);
        // The mask wraps head to 0 when it reaches the array end.
        head = (head + (maxIndex - head)) & mask;

        if (beyondCapacity > 0) {
            // Example: capacity 8, head 6, drop 3. Slots 6, 7 and 0 are cleared and head becomes
            // 1.
            for (int i = 0; i < beyondCapacity; ++i) {
                elements[i] = null;
            }

            head = beyondCapacity;
        }
    }

    /** Return size of the buffer. */
    public int size() {
        // head == tail reads as 0, so a full array cannot be told from an empty one.
        return (tail - head) & mask;
    }
};
