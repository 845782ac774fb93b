package unnamed;

public class SystemClockSource implements Clock {
    public static final SystemClockSource INSTANCE = new SystemClockSource();

    public final long now() {
        return System.currentTimeMillis();
    }
}
