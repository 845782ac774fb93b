package unnamed;

/** Asks the page's camera capture to switch to the next camera. */
public class CameraSwitchEvent {
}
