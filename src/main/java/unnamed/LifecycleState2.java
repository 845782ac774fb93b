package unnamed;

/** The browser activities' current lifecycle state. */
public class LifecycleState2 {
    public static LifecycleState state = LifecycleState.INIT;
}
