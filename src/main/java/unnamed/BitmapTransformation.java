/*
 * Base class for Glide bitmap transformations. transform checks the requested size and replaces
 * the original-size marker with the bitmap's own dimensions. It then hands the work to
 * transformBitmap and wraps any new bitmap in a resource tied to the pool.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int width, int height) {
        // Glide accepts positive sizes and the original-size marker, so a request such as 0 by 300
        // throws here.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + width + " or height: " + height + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap bitmap = resource.get();
        // Integer.MIN_VALUE means "use the original size"
        if (width == Integer.MIN_VALUE) {
            width = bitmap.getWidth();
        }
        if (height == Integer.MIN_VALUE) {
            height = bitmap.getHeight();
        }
        Bitmap bitmap2 = this.transformBitmap(pool, bitmap, width, height);
        // If the subclass returns the same bitmap, the input resource is returned unchanged; a
        // different bitmap gets a new resource backed by the pool.
        if (!bitmap.equals(bitmap2)) {
            resource = BitmapResource.obtain(bitmap2, pool);
        }
        return resource;
    }

    /**
     * The width and height passed here are never the original-size marker.
     */
    public abstract Bitmap transformBitmap(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}
