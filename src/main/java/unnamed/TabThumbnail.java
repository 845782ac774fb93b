/*
 * Holds a tab together with a bitmap thumbnail of it; both references are stored exactly as given.
 */
package unnamed;

import android.graphics.Bitmap;

import com.fenvoro.app.Tab;

public class TabThumbnail {
    public final Tab tab;
    public final Bitmap thumbnail;

    public TabThumbnail(final Tab tab, final Bitmap thumbnail) {
        this.tab = tab;
        this.thumbnail = thumbnail;
    }
}
