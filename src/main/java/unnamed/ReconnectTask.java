package unnamed;

import com.fenvoro.lemonade.BrowserClient;

/** Menu result 16: asks the engine to reconnect to its server. */
public class ReconnectTask implements Runnable {
    public final TvController controller;

    public ReconnectTask(TvController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        BrowserClient.sInstance.orc();
    }
}
