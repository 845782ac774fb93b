/*
 * Lifecycle stages in declaration order, INIT with ordinal 0 through DESTROYED with ordinal 6.
 */
package unnamed;

public enum LifecycleState {
    INIT,
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED;
}
