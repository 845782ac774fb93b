package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RingBufferTest {
    @Test
    public void dropsWrapAroundTheArrayEnds() {
        RingBuffer<Object> ring = new RingBuffer<>(5);
        assertEquals(8, ring.elements.length);
        ring.elements = new Object[] {"c", "d", "e", null, null, null, "a", "b"};
        ring.head = 6;
        ring.tail = 3;
        assertEquals(5, ring.size());

        ring.dropHead(3);
        assertEquals(1, ring.head);
        assertEquals(2, ring.size());

        ring.head = 6;
        ring.elements = new Object[] {"c", "d", "e", null, null, null, "a", "b"};
        ring.dropTail(4);
        assertEquals(7, ring.tail);
        assertEquals(1, ring.size());
        assertArrayEquals(new Object[] {null, null, null, null, null, null, "a", null}, ring.elements);
    }

    @Test
    public void growUnrollsAFullBufferFromItsHead() {
        RingBuffer<Object> ring = new RingBuffer<>(4);
        ring.elements = new Object[] {"c", "d", "a", "b"};
        ring.head = 2;
        ring.tail = 2;
        ring.grow();
        assertArrayEquals(new Object[] {"a", "b", "c", "d", null, null, null, null}, ring.elements);
        assertEquals(4, ring.size());
    }

    @Test
    public void intRingBufferKeepsItsValuesWhenItDoubles() {
        IntRingBuffer ints = new IntRingBuffer();
        for (int i = 0; i < 10; i++) {
            ints.push(i * 10);
        }
        assertEquals(10, ints.size());
        assertEquals(0, ints.get(0));
        assertEquals(70, ints.get(7));
        assertEquals(90, ints.get(9));
    }
}
