package unnamed;

/** Menu result 7 (theater mode): the page takes the whole screen, bars hidden. */
public class ReloadTask implements Runnable {
    public final TvController controller;

    public ReloadTask(TvController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.activity.setFullscreen(true);
    }
}
