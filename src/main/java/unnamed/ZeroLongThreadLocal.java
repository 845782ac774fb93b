/*
 * A per-thread Long that reads as 0 until it is set on that thread.
 */
package unnamed;

public final class ZeroLongThreadLocal extends ThreadLocal<Long> {
  @Override
  public final Long initialValue() {
    return (long) 0;
  }
}
