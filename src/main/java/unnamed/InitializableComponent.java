/*
 * Base for components that count themselves on their host when constructed and report to it once
 * initialized. initialize runs onInitialize and then notifies the host. initializeIfNeeded marks
 * the component ready without onInitialize unless needsDeferredInit returns true, which leaves the
 * work for a later initialize. Both throw if the component is already initialized.
 */
package unnamed;

public abstract class InitializableComponent extends DelegatingComponents {

  public boolean initialized;

  public InitializableComponent(AppComponents components) {
    super(components);
    host.componentCount++;
  }

  public final boolean isInitialized() {
    return this.initialized;
  }

  public final void checkInitialized() {
    if (!this.isInitialized()) {
      throw new IllegalStateException("Not initialized");
    }
  }

  public abstract boolean needsDeferredInit();

  public void onInitialize() {
    // by default do nothing
  }

  public final void initialize() {
    if (this.initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    this.onInitialize();
    host.notifyInitialized();
    this.initialized = true;
  }

  public final void initializeIfNeeded() {
    if (this.initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    if (!this.needsDeferredInit()) {
      host.notifyInitialized();
      this.initialized = true;
    }
  }
}
