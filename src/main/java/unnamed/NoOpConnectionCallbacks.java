package unnamed;

/**
 * The controller argument is ignored and the class declares no members.
 */
public class NoOpConnectionCallbacks implements DialogBuilder.ConnectionCallbacks {
    public NoOpConnectionCallbacks(TvController controller) {

    }
}
