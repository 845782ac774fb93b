/*
 * Immutable left/top/right/bottom int insets with value equality, convertible to
 * android.graphics.Insets. of() returns the shared NONE instance for all-zero values and a new
 * object otherwise, and equals compares all four sides. Because of that, NONE equals any zero
 * instance built with the constructor, and identity checks are not a reliable test.
 */
package unnamed;

import android.graphics.Insets;

public final class RectInsets {
    public static final RectInsets NONE = new RectInsets(0, 0, 0, 0);
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public RectInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static RectInsets of(int left, int top, int right, int bottom) {
        return left == 0 && top == 0 && right == 0 && bottom == 0 ? NONE : new RectInsets(left, top, right, bottom);
    }

    /**
     * android.graphics.Insets exists from API 29, so this can only run on such devices.
     */
    public Insets toInsets() {
        return Insets.of(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && RectInsets.class == other.getClass()) {
            RectInsets insets = (RectInsets) other;

            if (this.bottom != insets.bottom) {
                return false;
            } else if (this.left != insets.left) {
                return false;
            } else if (this.right != insets.right) {
                return false;
            } else {
                return this.top == insets.top;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Hash of the sides in left, top, right, bottom order; e.g. (1, 2, 3, 4) gives ((1 * 31 +
        // 2) * 31 + 3) * 31 + 4 = 31810.
        int hashResult = this.left;
        hashResult = 31 * hashResult + this.top;
        hashResult = 31 * hashResult + this.right;
        hashResult = 31 * hashResult + this.bottom;
        return hashResult;
    }

    /**
     * The output is labelled Insets{...} and lists all four sides.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Insets{left=");
        builder.append(this.left);
        builder.append(", top=");
        builder.append(this.top);
        builder.append(", right=");
        builder.append(this.right);
        builder.append(", bottom=");
        builder.append(this.bottom);
        builder.append('}');
        return builder.toString();
    }
}
