package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card frame that holds one content view and remembers the size it was given, so the row
 * layout can size the frame to it.
 */
public class ContainerView extends FrameLayout {
    public View contentView;
    public int contentWidth;
    public int contentHeight;

    public ContainerView(Context context) {
        super(context);
    }

    public int getViewWidth() {
        return contentWidth;
    }

    public int getViewHeight() {
        return contentHeight;
    }
}
