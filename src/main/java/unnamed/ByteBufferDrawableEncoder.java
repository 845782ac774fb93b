/*
 * A Glide ResourceDecoder that accepts any input, casts it to a GifDecoder, and wraps that
 * decoder's next frame in a BitmapResource backed by the shared bitmap pool. The requested width
 * and height are not used.
 */
package unnamed;

import java.io.IOException;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class ByteBufferDrawableEncoder implements ResourceDecoder {
    public final BitmapPool bitmapPool;

    public ByteBufferDrawableEncoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(Object object, Options options) throws IOException {
        return true;
    }

    @Override
    public Resource decode(Object object, int n, int n2, Options options) throws IOException {
        return BitmapResource.obtain(((GifDecoder) object).getNextFrame(), bitmapPool);
    }
}
