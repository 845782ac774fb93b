package unnamed;

import java.io.File;

import rx.functions.Action0;

/** After a save, keeps the cache to the newest 20 thumbnails. */
public class CacheCompletionAction implements Action0 {
    public static final int MAX_THUMBNAILS = 20;
    public final TabThumbnailCache cache;

    public CacheCompletionAction(TabThumbnailCache cache) {
        this.cache = cache;
    }

    @Override
    public void call() {
        File[] files = this.cache.dir.listFiles();
        if (files == null || files.length <= MAX_THUMBNAILS) {
            return;
        }
        java.util.Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (int i = MAX_THUMBNAILS; i < files.length; i++) {
            files[i].delete();
        }
    }
}
