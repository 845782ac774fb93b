package unnamed;

/** Sends the reports of recorded crashes; its handler is the crash recorder BreakpadHolder holds. */
public class CrashReporter {
    public final CrashHandlerBase crashHandler = BreakpadHolder.InstanceHolder.instance.breakpad;

    public static class CrashReporterHolder {
        public static final CrashReporter instance = new CrashReporter();
    }
}
