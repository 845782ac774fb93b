package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * FrameLayout base for views tied to an object id; subclasses supply the id.
 */
public abstract class ObjectFrameLayout extends FrameLayout {

    public ObjectFrameLayout(Context context) {
        super(context);
    }

    public abstract long getObjectId();

    /**
     * @return The frame bounds; an empty rectangle unless overridden.
     */
    public Rect getFrameRect() {
        // Returns a new Rect on each call, so callers may change it.
        return new Rect();
    }
}
