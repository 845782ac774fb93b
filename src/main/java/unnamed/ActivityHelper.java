package unnamed;

/** Per-activity helpers; Base is what an activity's own helper (MainActivityHelper) extends. */
public class ActivityHelper {
    public static class Base {
    }
}
