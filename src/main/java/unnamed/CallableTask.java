/*
 * Runs a three-string query against the owner's service delegate, making sure the service is
 * initialized first, and returns the delegate's result as the Callable's value.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CallableTask implements Callable {
    public final AppMeasurementImpl owner;
    public final String firstArg;
    public final String secondArg;
    public final String thirdArg;

    public CallableTask(AppMeasurementImpl appMeasurementImpl, String str, String str2, String str3) {
        this.owner = appMeasurementImpl;
        this.firstArg = str;
        this.secondArg = str2;
        this.thirdArg = str3;
    }

    @Override
    public final Object call() throws Exception {
        // Initialization runs inside call, on whichever thread executes the task, before every
        // query.
        this.owner.service.initialize();
        return this.owner.service.getDelegate().query(this.firstArg, this.secondArg, this.thirdArg);
    }
}
