package unnamed;

/** A Back press that no second press followed within 500 ms: goes back, closes the tab or goes home. */
public class SinglePressRunnable implements Runnable {
    public final TvController controller;

    public SinglePressRunnable(TvController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.awaitingDoublePress = false;
        this.controller.handleGoBack();
    }
}
