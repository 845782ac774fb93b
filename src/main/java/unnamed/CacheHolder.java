package unnamed;

/** Cache flags of the wheel images; NONE keeps no cached copy. */
public final class CacheHolder {
    public static final int NONE = 0;
}
