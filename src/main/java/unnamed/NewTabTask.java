package unnamed;

/** Menu result 19: opens a new tab on the homepage. */
public class NewTabTask implements Runnable {
    public final TvController controller;

    public NewTabTask(TvController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.openNewTab(null);
    }
}
