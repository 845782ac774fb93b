package unnamed;

/** Owns the memory work's lock, which MemoryTrimListener takes when the system asks to trim. */
public class MemoryManager {
    public final Object lock = new MemoryLock();
}
