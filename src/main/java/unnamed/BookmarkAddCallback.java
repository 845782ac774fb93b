package unnamed;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVMainFragment;

/** Reply to the upload of the bookmark in slot; the bookmarks row is shown again. */
public class BookmarkAddCallback implements JicamaClient.OnResultCallback {
    public final TVMainFragment.ItemClickListener listener;
    public final int slot;

    public BookmarkAddCallback(TVMainFragment.ItemClickListener listener, int slot) {
        this.listener = listener;
        this.slot = slot;
    }

    @Override
    public void onResult(Object result) {
        listener.owner.refreshBookmarks();
    }

    @Override
    public void onError(String error) {
    }
}
