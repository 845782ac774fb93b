/*
 * Adapts an AppComponents instance to ComponentProvider by forwarding each getter to a field or
 * getter of the wrapped host. The host is fixed at construction and may not be null. pause and
 * resume act on whatever app context the host returns at the time of the call.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;

public class DelegatingComponents implements ComponentProvider {
    public final AppComponents host;

    public DelegatingComponents(AppComponents app) {
        // Throws a NullPointerException with the given message when app is null, so every later
        // forward can dereference host.
        this.host = Objects.requireNonNull(app, "null reference");
    }

    @Override
    public Context getContext() {
        return host.context;
    }

    @Override
    public AppContext getCore() {
        return host.getAppContext();
    }

    @Override
    public AppSettings getSettings() {
        return host.settings;
    }

    @Override
    public AppLogHolder getConfig() {
        return host.logHolder;
    }

    @Override
    public LogSink getStorage() {
        return host.getLogSink();
    }

    public void pause() {
        host.getAppContext().pause();
    }

    public void resume() {
        host.getAppContext().resume();
    }

    public HelperProvider getHelper() {
        return host.getHelperProvider();
    }

    public LayoutHelper getLayoutHelper() {
        return host.getLayoutHelper();
    }

    public PersistedConfig getMediaHelper() {
        return host.getPersistedConfig();
    }
}
