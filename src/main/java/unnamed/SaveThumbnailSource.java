package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Completable;
import rx.CompletableSubscriber;

/** Writes one thumbnail to its path in the cache, then completes (or reports the error). */
public class SaveThumbnailSource implements Completable.OnSubscribe {
    public final TabThumbnailCache cache;
    public final String path;
    public final boolean incognito;
    public final Bitmap bitmap;

    public SaveThumbnailSource(TabThumbnailCache cache, String path, boolean incognito, Bitmap bitmap) {
        this.cache = cache;
        this.path = path;
        this.incognito = incognito;
        this.bitmap = bitmap;
    }

    @Override
    public void call(CompletableSubscriber subscriber) {
        File file = new File(this.path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            subscriber.onError(e);
            return;
        }
        subscriber.onCompleted();
    }
}
