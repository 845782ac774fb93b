package unnamed;

/** Menu result 6 (Search): opens the search screen, as the remote's Search key does. */
public class GoBackTask implements Runnable {
    public final TvController controller;

    public GoBackTask(TvController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.activity.onSearchRequested();
    }
}
