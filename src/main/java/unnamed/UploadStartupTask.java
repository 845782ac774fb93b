/*
 * Starts the measurement database's upload components on its worker thread, then restores upload
 * state and schedules uploads. The state, worker and scheduler components are built, initialized
 * and stored on the database in that order. The dispatch component is stored without being
 * initialized.
 */
package unnamed;

import java.util.Objects;

public final class UploadStartupTask implements Runnable {
  public final MeasurementDatabase owner;
  public final ApplicationContextHolder2 allowD;

  public UploadStartupTask(MeasurementDatabase measurementDatabase, ApplicationContextHolder2 applicationContextHolder2) {
    this.owner = measurementDatabase;
    this.allowD = applicationContextHolder2;
  }

  @Override
  public void run() {
    MeasurementDatabase measurementDatabase = owner;
    measurementDatabase.host.getCore().assertWorkerThread();
    UploadStateComponent uploadStateComponent = new UploadStateComponent(measurementDatabase);
    uploadStateComponent.initialize();
    measurementDatabase.uploadState = uploadStateComponent;
    // The process info's task source is pointed at the upload config before the worker and
    // scheduler are created.
    measurementDatabase.host.processInfo.taskSource = measurementDatabase.uploadConfig;
    UploadWorkerComponent uploadWorkerComponent = new UploadWorkerComponent(measurementDatabase);
    uploadWorkerComponent.initialize();
    measurementDatabase.uploadWorker = uploadWorkerComponent;
    UploadSchedulerComponent uploadSchedulerComponent = new UploadSchedulerComponent(measurementDatabase);
    uploadSchedulerComponent.initialize();
    measurementDatabase.uploadScheduler = uploadSchedulerComponent;
    measurementDatabase.uploadDispatch = new UploadDispatchComponent(measurementDatabase);
    // Compares counters kept on the database; a shortfall is only logged, and startup continues.
    if (measurementDatabase.initializedCount != measurementDatabase.expectedCount) {
      measurementDatabase.host.getLogger().logger.warn("Not all upload components initialized", Integer.valueOf(measurementDatabase.initializedCount), Integer.valueOf(measurementDatabase.expectedCount));
    }
    measurementDatabase.started = true;
    MeasurementDatabase measurementDatabase2 = owner;
    measurementDatabase2.host.getCore().assertWorkerThread();
    measurementDatabase2.getUploadState().restore();
    // When the stored upload time is 0, the current wall-clock time is saved before uploads are
    // scheduled.
    if (measurementDatabase2.host.getConfig().uploadTime.getValue() == 0) {
      CachedLongPreference uploadTime = measurementDatabase2.host.getConfig().uploadTime;
      SystemClockSource systemClockSource = (SystemClockSource) measurementDatabase2.host.clock;
      Objects.requireNonNull(systemClockSource);
      uploadTime.setValue(System.currentTimeMillis());
    }
    measurementDatabase2.scheduleUploads();
  }
}
