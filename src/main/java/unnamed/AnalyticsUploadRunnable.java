/*
 * Runnable that logs that the last upload request was processed and then calls stopJob on the
 * wrapped service with the stored job parameters and false.
 */
package unnamed;

import android.app.job.JobParameters;

public final class AnalyticsUploadRunnable implements Runnable {
    public final JobServiceWrapper wrapper;
    public final LogSink logSink;
    public final JobParameters params;

    public AnalyticsUploadRunnable(JobServiceWrapper wrapper, LogSink logSink, JobParameters params) {
        this.wrapper = wrapper;
        this.logSink = logSink;
        this.params = params;
    }

    @Override
    public final void run() {
        this.logSink.logger.info("AppMeasurementJobService processed last upload request.");
        ((JobServiceHandler) this.wrapper.service).stopJob(this.params, false);
    }
}
