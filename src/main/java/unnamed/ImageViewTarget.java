/*
 * Glide image-view target that shows each loaded resource, which must be a Drawable, in its
 * ImageView.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewTarget
extends com.bumptech.glide.request.target.ImageViewTarget {
    public ImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void setResource(Object resource) {
        // A resource that isn't a Drawable throws ClassCastException here.
        Drawable drawable = (Drawable) resource;
        ((ImageView)this.view).setImageDrawable(drawable);
    }
}
