package unnamed;

/** Opens what the search screen returned (a URL, or words the page's search takes) in a new tab. */
public class SearchQueryTask2 implements Runnable {
    public final TvController controller;
    public final String query;

    public SearchQueryTask2(TvController controller, String query) {
        this.controller = controller;
        this.query = query;
    }

    @Override
    public void run() {
        this.controller.openNewTab(this.query);
    }
}
