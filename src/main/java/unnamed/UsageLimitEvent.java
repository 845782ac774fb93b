package unnamed;

/** A usage-limit (freemium) event from the engine: its type and value. */
public class UsageLimitEvent {
    /** The engine's event codes in order; only the first and the fifth are named by their use. */
    public enum Type { LIMIT_REACHED, TYPE_1, TYPE_2, TYPE_3, NAVIGATION_BLOCKED, OTHER }

    public final Type type;
    public final long value;

    public UsageLimitEvent(int event, long entitledBits) {
        this.type = event >= 0 && event < Type.OTHER.ordinal() ? Type.values()[event] : Type.OTHER;
        this.value = entitledBits;
    }
}
