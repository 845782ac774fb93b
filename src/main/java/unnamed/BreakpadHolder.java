package unnamed;

/** Holds the one crash recorder, started by BrowserLifecycleManager on the first activity. */
public class BreakpadHolder {
    public final CrashHandlerBase breakpad = new CrashHandlerBase();

    public static class InstanceHolder {
        public static final BreakpadHolder instance = new BreakpadHolder();
    }
}
