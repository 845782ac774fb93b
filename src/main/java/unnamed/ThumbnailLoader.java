package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import rx.SingleSubscriber;
import rx.Single;

/** Reads a tab's saved thumbnail, scaled down by sampleSize; null when none was saved. */
public class ThumbnailLoader implements Single.OnSubscribe<Bitmap> {
    public final TabThumbnailCache store;
    public final String path;
    public final int sampleSize;

    public ThumbnailLoader(TabThumbnailCache store, String path, int sampleSize) {
        this.store = store;
        this.path = path;
        this.sampleSize = sampleSize;
    }

    @Override
    public void call(SingleSubscriber<? super Bitmap> subscriber) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        subscriber.onSuccess(BitmapFactory.decodeFile(path, options));
    }
}
