package unnamed;

/** Posted when a plug-in's large Flash area becomes visible. */
public class BigFlashEvent {
}
