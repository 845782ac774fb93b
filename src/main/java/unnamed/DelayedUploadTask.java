/*
 * Deferred upload job. When execute runs, it first brings the upload scheduler component to a
 * ready state, logs the start, and only then asks the measurement database to begin uploading.
 */
package unnamed;

public final class DelayedUploadTask extends DelayedTask {
    public final UploadSchedulerComponent manager;
    public final MeasurementDatabase uploader;

    public DelayedUploadTask(UploadSchedulerComponent manager, ComponentProvider provider, MeasurementDatabase uploader) {
        super(provider);
        this.manager = manager;
        this.uploader = uploader;
    }

    @Override
    public final void execute() {
        this.manager.ensureReady();
        this.manager.getLogger().info.log("Starting upload from DelayedRunnable");
        this.uploader.startUpload();
    }
}
