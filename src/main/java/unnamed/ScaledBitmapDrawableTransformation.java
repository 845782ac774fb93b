/*
 * Applies a Bitmap transformation to a Drawable. It first converts the drawable to a pooled bitmap
 * resource, then runs the wrapped transformation, and wraps the result back into a
 * BitmapDrawableResource. Equality, hash code and the disk cache key all come from the wrapped
 * transformation alone, so two instances that differ only in isRequired count as equal.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.security.MessageDigest;

public class ScaledBitmapDrawableTransformation implements Transformation<Drawable> {
    public final Transformation<Bitmap> bitmapTransformation;
    public final boolean isRequired;

    public ScaledBitmapDrawableTransformation(Transformation<Bitmap> bitmapTransformation, boolean isRequired) {
        this.bitmapTransformation = bitmapTransformation;
        this.isRequired = isRequired;
    }

    @Override
    public Resource<Drawable> transform(Context context, Resource<Drawable> resource, int outWidth, int outHeight) {
        Resource<Bitmap> bitmapResource;
        BitmapPool bitmapPool = ImageManagers.get(context).bitmapPool;
        Drawable drawable = resource.get();

        // When the drawable cannot be turned into a bitmap, the original resource is returned if
        // the transformation is optional; if it is required, an IllegalArgumentException is
        // thrown.
        if ((bitmapResource = DrawableUtils.toBitmapResource(bitmapPool, drawable, outWidth, outHeight)) == null) {
            if (!this.isRequired) {
                return resource;
            }
            throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
        }
        Resource<Bitmap> transformedBitmapResouce = this.bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
        // If the transformation returned its input unchanged, the intermediate bitmap is recycled
        // and the original drawable resource is returned instead of a new wrapper.
        if (transformedBitmapResouce.equals(bitmapResource)) {
            transformedBitmapResouce.recycle();
            return resource;
        }
        Bitmap bitmap = transformedBitmapResouce.get();
        Resources resources = context.getResources();
        BitmapPool drawableBitmapPool = ImageManagers.get(context).bitmapPool;
        return (Resource<Drawable>) (Resource) new BitmapDrawableResource(resources, drawableBitmapPool, bitmap);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.bitmapTransformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ScaledBitmapDrawableTransformation) {
            ScaledBitmapDrawableTransformation other = (ScaledBitmapDrawableTransformation) object;
            return this.bitmapTransformation.equals(other.bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.bitmapTransformation.hashCode();
    }
}
