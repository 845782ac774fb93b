package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * The small view that ContentOverlayLayout places over the page for an input helper; it holds the
 * helper's listener weakly.
 */
public class InputAdapter extends FrameLayout {
    public interface InputAdapterListener {
    }

    public WeakReference<InputAdapterListener> listenerRef;

    public InputAdapter(Context context) {
        super(context);
    }

    public void onListenerChanged() {
        setVisibility(listenerRef != null && listenerRef.get() != null ? VISIBLE : GONE);
    }

    public void onInputConnectionCreated() {
        requestLayout();
    }

    /** Drops the listener; true if there was one. */
    public boolean dismiss() {
        boolean hadListener = listenerRef != null && listenerRef.get() != null;
        listenerRef = null;
        onListenerChanged();
        return hadListener;
    }
}
