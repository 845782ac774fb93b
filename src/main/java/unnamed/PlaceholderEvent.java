package unnamed;

/** An event type the plug-in view subscribes to; nothing posts it. */
public class PlaceholderEvent {
}
