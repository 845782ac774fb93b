package unnamed;

/** Posted on the page's bus when the user moves the pointer over the page. */
public class MotionActivityEvent {
}
