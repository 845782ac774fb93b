package unnamed;

/** The lock MemoryManager's work holds; trimming memory waits for it. */
public class MemoryLock {
}
