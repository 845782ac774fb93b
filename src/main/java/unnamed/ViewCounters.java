package unnamed;

/**
 * Static fields, so every counter is shared across the whole process.
 */
public final class ViewCounters
extends BaseCounters {
    public static int firstCount;
    public static int secondCount;
    public static int thirdCount;
}
