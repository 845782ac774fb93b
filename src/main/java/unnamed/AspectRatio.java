/*
 * Immutable width-to-height ratio with both sides required to be positive, compared by exact float
 * values; UNIT is 1:1.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class AspectRatio {
    public static final AspectRatio UNIT = new AspectRatio(1.0F, 1.0F);

    public final float width;
    public final float height;
    public final int scaledWidthKey;

    public AspectRatio(float width, float height) {
        Preconditions.checkArgument(width > 0.0f);
        Preconditions.checkArgument(height > 0.0f);
        this.width = width;
        this.height = height;
        // Width times 1000, rounded: 1.5 gives 1500 and 0.0004 gives 0.
        this.scaledWidthKey = Math.round(width * 1000.0f);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && AspectRatio.class == obj.getClass()) {
            AspectRatio ar = (AspectRatio) obj;
            return this.width == ar.width && this.height == ar.height;
        } else {
            return false;
        }
    }

    public int hashCode() {
        int hash = 17;
        // The hash is 31 * (31 * 17 + widthBits) + heightBits on raw float bits; since both sides
        // are positive, equal floats always have equal bits, so this agrees with equals.
        hash = 31 * (31 * hash + Float.floatToRawIntBits(this.width));
        hash += Float.floatToRawIntBits(this.height);
        return hash;
    }
}
