package unnamed;

import com.fenvoro.lemonade.BrowserClient;

/** After a connection error, waits 5 s off the main thread, then lets the next error show again and reconnects. */
public class ConnectionRetryTask implements Runnable {
    public final BrowsingTvView view;
    public final int reason;

    public ConnectionRetryTask(BrowsingTvView view, int reason) {
        this.view = view;
        this.reason = reason;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            return;
        }
        this.view.handler.post(new Runnable() {
            @Override
            public void run() {
                view.retryScheduled = false;
                BrowserClient.sInstance.orc();
            }
        });
    }
}
