// Part of the engine stand-in: clears the engine's process-wide state (the one client and what
// hangs on it) before each test's application is set up, as a new process would start. Robolectric
// finds it through META-INF/services (a lifecycle plugin), since it calls @Resetter methods of its
// own shadows only.
package standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class EngineStandInReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowBrowserClient.reset();
    }
}
