/*
 * Base for components that belong to a MeasurementDatabase. Each one adds itself to the database's
 * componentCount when constructed and to its initializedCount when initialize() succeeds, and it
 * returns the owner's store and upload state on request.
 */
package unnamed;

public abstract class BaseComponent extends DelegatingComponents implements ComponentProvider {
    public final MeasurementDatabase owner;
    public boolean initialized;

    public BaseComponent(MeasurementDatabase database) {
        super(database.host);
        this.owner = database;
        database.componentCount++;
    }

    public final void ensureInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public MeasurementStore getPrimaryService() {
        return this.owner.getStore();
    }

    public UploadStateComponent getSecondaryService() {
        return this.owner.getUploadState();
    }

    /**
     * onInitialize runs before the count and flag change, so if it throws, the component stays
     * uninitialized and can be initialized again. Its boolean result is not read here.
     */
    public final void initialize() {
        if (!this.initialized) {
            onInitialize();
            this.owner.initializedCount++;
            this.initialized = true;
            return;
        }
        throw new IllegalStateException("Can't initialize twice");
    }

    public abstract boolean onInitialize();
}
