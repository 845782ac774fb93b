/*
 * Keeps a handler, a shared result reference and four request values, then, when run, queues a
 * UserPropertiesFetcher on the handler's host measurement service. Before building that task it
 * calls validateState, then checkExecutorThread, then getAppInstanceInfo(false), and passes the
 * result to the fetcher along with the kept values.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzh;

import java.util.concurrent.atomic.AtomicReference;

public final class ConfigUpdateRunnable implements Runnable {

    public ConfigUpdateRunnable(ChatCommandHandler owner, AtomicReference resultRef, String name, String category, String action, boolean enabled) {
        this.owner = owner;
        this.resultRef = resultRef;
        this.name = name;
        this.category = category;
        this.action = action;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        AppMeasurementService service = owner.host.getMeasurementService();
        // Copies the final fields into locals, so the fetcher gets exactly the values given to the
        // constructor.
        AtomicReference resultRef = this.resultRef;
        String name = this.name;
        String category = this.category;
        String action = this.action;
        boolean enabled = this.enabled;
        service.validateState();
        service.checkExecutorThread();
        zzh appInfo = service.getAppInstanceInfo(false);
        service.runTask(new UserPropertiesFetcher(service, resultRef, name, category, action, enabled, appInfo));
    }

    /**
     * Passed on to the fetcher as is; this class never reads or sets what it holds.
     */
    public final AtomicReference resultRef;
    public final ChatCommandHandler owner;
    public final String name;
    public final String category;
    public final String action;
    public final boolean enabled;
}
