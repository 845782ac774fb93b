package unnamed;

/** Navigation became blocked or unblocked by the subscription state. */
public class NavigationBlockEvent {
    public final boolean blocked;

    public NavigationBlockEvent(boolean blocked) {
        this.blocked = blocked;
    }
}
