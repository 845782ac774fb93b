package unnamed;

/** Posted on a page's bus just before the page reloads. */
public class ReloadEvent {
}
