/*
 * A BaseContentLayout subclass that adds no members and overrides nothing.
 */
package unnamed;

public class SimpleContentLayout extends BaseContentLayout {
}
