package unnamed;

/**
 * The app's settings store. LemonUtilities creates only the default implementation, and its
 * callers only check that one exists.
 */
public abstract class SettingsStore {
    public static class Impl extends SettingsStore {
    }
}
