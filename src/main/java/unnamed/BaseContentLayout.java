package unnamed;

/** Base of the content layouts; SimpleContentLayout is its concrete form. */
public class BaseContentLayout {
}
