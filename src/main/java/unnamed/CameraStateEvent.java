package unnamed;

/** Posted on the page's bus when a plug-in's camera starts (true) or is released (false). */
public class CameraStateEvent {
    public final boolean active;

    public CameraStateEvent(boolean active) {
        this.active = active;
    }
}
