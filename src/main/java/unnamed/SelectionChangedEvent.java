package unnamed;

/** Posted by the URL field when its selection moves. */
public class SelectionChangedEvent {
    public final int start;
    public final int end;

    public SelectionChangedEvent(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
