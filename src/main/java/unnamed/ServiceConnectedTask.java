/*
 * A Runnable that, while holding the holder's lock, clears holder.a and reads the holder's c. Only
 * when that object's x() returns false does it log the connection, store the non-null service in d
 * and call g, A and F in that order.
 */
package unnamed;

import java.util.Objects;

public final class ServiceConnectedTask implements Runnable {
    public final hs0 service;
    public final vv0 holder;

    public ServiceConnectedTask(vv0 holder, hs0 service) {
        this.holder = holder;
        this.service = service;
    }

    @Override
    public final void run() {
        synchronized (this.holder) {
            this.holder.a = false;
            jv0 serviceClient = this.holder.c;
            if (!serviceClient.x()) {
                serviceClient.e().m.a("Connected to remote service");
                hs0 remoteService = this.service;
                serviceClient.g();
                // A null service throws NullPointerException("null reference") after g() has run
                // but before d is assigned.
                Objects.requireNonNull(remoteService, "null reference");
                serviceClient.d = remoteService;
                serviceClient.A();
                serviceClient.F();
                return;
            }
        }
    }
}
