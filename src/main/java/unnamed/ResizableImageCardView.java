/*
 * Leanback image card that remembers the size last given to its main image and reports selection
 * changes to the shared SelectionLayoutHelper instance.
 */
package unnamed;

import android.content.Context;

import androidx.leanback.widget.ImageCardView;

import com.fenvoro.lemonade.LemonUtilities;

public class ResizableImageCardView extends ImageCardView {
    public int width;
    public int height;

    public ResizableImageCardView(Context context) {
        super(context, null);
        width = 0;
        height = 0;
    }

    /**
     * Sizes the main image; its other layout settings are kept.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        setMainImageDimensions(width, height);
    }

    /**
     * Returns the width last passed to setSize, or 0 before any call.
     */
    public int getViewWidth() {
        return this.width;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Below Lollipop, attaching also refreshes the layout through the helper, passing false.
        if (!LemonUtilities.isSdkAtLeast(android.os.Build.VERSION_CODES.LOLLIPOP)) {
            SelectionLayoutHelper.refreshLayout(this, false);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        SelectionLayoutHelper.instance.setSelectedView(this, selected);
    }
}
