package unnamed;

/** Something that belongs to the browser screen: its host is that screen's controller. */
public class ActivityOwner {
    public final BrowserPageController host;

    public ActivityOwner(BrowserPageController host) {
        this.host = host;
    }
}
