package unnamed;

/** Asks the page's camera capture to pause or resume (each event toggles). */
public class CameraPauseEvent {
}
