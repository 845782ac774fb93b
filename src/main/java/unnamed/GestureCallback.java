package unnamed;

/** The gesture callbacks' base type; GestureCallbackCompat is its deprecated name. */
public interface GestureCallback {
}
