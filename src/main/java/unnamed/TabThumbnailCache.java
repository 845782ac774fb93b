package unnamed;

import com.fenvoro.lemonade.LemonUtilities;

import java.io.File;

/** Where the tabs' thumbnails are saved: one PNG per tab id in the app's cache folder. */
public class TabThumbnailCache {
    public final File dir = new File(LemonUtilities.appContext.getCacheDir(), "thumbnails");

    public static class Holder {
        public static final TabThumbnailCache instance = new TabThumbnailCache();
    }

    public String getThumbnailPath(int tabId, boolean incognito) {
        return new File(this.dir, (incognito ? "incognito_" : "") + tabId + ".png").getPath();
    }
}
