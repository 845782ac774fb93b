/*
 * Hooks for handling an intent, a stop-self-result call, and stopping a job with a reschedule
 * flag.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobServiceHandler {
    void handleIntent(Intent intent);
    boolean callServiceStopSelfResult(int i);
    void stopJob(JobParameters jobParameters, boolean wantsReschedule);
}
