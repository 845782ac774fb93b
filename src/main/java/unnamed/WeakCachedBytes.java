/*
 * Lazily builds bytes with the subclass's createBytes and caches them through a weak reference,
 * regenerating them after the garbage collector clears it.
 */
package unnamed;

import java.lang.ref.WeakReference;

public abstract class WeakCachedBytes extends ByteArrayHolder
{
    public static final WeakReference<byte[]> EMPTY_REF;
    public WeakReference<byte[]> cachedBytes;
    
    static {
        EMPTY_REF = new WeakReference<byte[]>(null);
    }
    
    public WeakCachedBytes(final byte[] array) {
        super(array);
        this.cachedBytes = WeakCachedBytes.EMPTY_REF;
    }
    
    public abstract byte[] createBytes();
    
    @Override
    public final byte[] getBytes() {
        synchronized (this) {
            byte[] createBytes;
            // EMPTY_REF holds null, so the first call creates bytes; the lock keeps concurrent
            // callers from each swapping in their own reference.
            if ((createBytes = this.cachedBytes.get()) == null) {
                createBytes = this.createBytes();
                this.cachedBytes = new WeakReference<byte[]>(createBytes);
            }
            return createBytes;
        }
    }
}
