/*
 * Growable int list filled from index 0 in a power-of-two array. push writes at head, and when
 * head wraps to 0 the array doubles and head moves to the old length. As a result size() is the
 * count pushed and get(i) returns the i-th pushed value.
 */
package unnamed;

public final class IntRingBuffer {
    public int head;
    public int mask;
    public int[] elements;

    public IntRingBuffer() {
        int initialSize = 8;

        // Rounds a size that is not a power of two up, so mask = size - 1 works; 8 passes
        // unchanged.
        if (Integer.bitCount(initialSize) != 1) {
            initialSize = Integer.highestOneBit(initialSize - 1) << 1;
        }

        this.mask = initialSize - 1;
        this.elements = new int[initialSize];
    }

    public void push(int element) {
        this.elements[this.head] = element;
        this.head = (this.head + 1) & mask;

        // Buffer is full: double its capacity
        if (this.head == 0) {
            int oldSize = this.elements.length;
            int previousSize  = oldSize;
            int newSize = oldSize << 1;
            // Doubling 2^30 overflows to a negative int, so capacity stops there.
            if (newSize < 0) {
                throw new RuntimeException("Max array capacity exceeded");
            }
            int[] data = new int[newSize];
            System.arraycopy(this.elements, 0, data, 0, previousSize);
            System.arraycopy(this.elements, 0, data, previousSize, 0);
            this.elements = data;
            // E.g. the 8th push wraps head to 0; the array grows to 16, head becomes 8 and mask
            // 15.
            this.head = oldSize;
            this.mask = newSize - 1;
        }
    }
    public int get(int index) {
        if (index < 0 || index >= size()) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            return this.elements[(mask) & (0 + index)];
        }
    }
    public int size() {
        return (0 + head) & mask;
    }
}
