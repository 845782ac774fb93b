/*
 * Extends the delegating provider with more accessors on the same host, and overrides pause and
 * resume with the same forwarding. The media store and session tracker getters run the host's
 * initialization check on the field before returning it. failUnsupported reports to the host and
 * then throws.
 */
package unnamed;

public class ExtendedComponents extends DelegatingComponents implements ComponentProvider {
    public ExtendedComponents(AppComponents host) {
        super(host);
    }

    @Override
    public void pause() {
        this.host.getAppContext().pause();
    }

    @Override
    public void resume() {
        this.host.getAppContext().resume();
    }

    public void failUnsupported() {
        this.host.reportUnsupported();
        // Throwing null raises a NullPointerException, so this method never returns normally after
        // reporting.
        throw null;
    }

    public AdExposureTracker getDatabase() {
        return this.host.getAdExposureTracker();
    }

    public ChatCommandHandler getPrefsStore() {
        return this.host.getChatCommandHandler();
    }

    public AccountManager getAccount() {
        return this.host.getAccountManager();
    }

    public AppMeasurementService getLocation() {
        return this.host.getAppMeasurementService();
    }

    public NetworkMonitor getNetwork() {
        return this.host.getNetworkMonitor();
    }

    public MediaStore getMediaStore() {
        AppComponents host = this.host;
        // Runs on every call, before the field is read and returned.
        AppComponents.ensureInitialized(host.mediaStore);
        return host.mediaStore;
    }

    public SessionTracker getDownloadStore() {
        AppComponents host = this.host;
        AppComponents.ensureInitialized(host.sessionTracker);
        return host.sessionTracker;
    }
}
