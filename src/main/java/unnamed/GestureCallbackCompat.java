package unnamed;

/** @deprecated */
@Deprecated
public interface GestureCallbackCompat extends GestureCallback {
}
