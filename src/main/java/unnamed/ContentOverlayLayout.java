/*
 * A FrameLayout that stacks a PuffinContentView, a hint image and, on demand, the content view's
 * input adapter. The hint image starts hidden, sits at the right edge, and on click passes its
 * Boolean tag to the active page's stt. setInputAdapter moves the adapter into this layout at the
 * top-left corner and stores its listener weakly. clearInputAdapter dismisses and detaches the
 * adapter, and the two share the inputAdapterView field. Key events close the active page's
 * autocomplete popup on key down. While an adapter is attached, Ctrl combinations are also sent
 * straight to the content view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinContentView;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class ContentOverlayLayout extends FrameLayout {
    public static final String TAG = ContentOverlayLayout.class.getCanonicalName();
    public PuffinContentView contentView;

    // Re-measures and re-lays out this view at its current size.
    public final Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            getWidth();
            getHeight();
            // Exact specs pin the measure pass to the current width and height, so the layout
            // keeps its size.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * The Handler is bound to the looper of the thread that constructs this view.
     */
    public Handler handler = new Handler();

    /**
     * Non-null only between setInputAdapter and clearInputAdapter. dispatchKeyEvent reads it to
     * decide whether to forward Ctrl keys.
     */
    public FrameLayout inputAdapterView;

    public ImageView hintImage;
    /**
     * Hides the hint image when run.
     */
    public Runnable hideImageTask = new Runnable() {
        @Override
        public void run() {
            hintImage.setVisibility(View.GONE);
        }
    };

    public ContentOverlayLayout(Context context) {
        super(context);

        // Touches are not split across the content view and the hint image; one touch stream goes
        // to one child.
        setMotionEventSplittingEnabled(false);

        hintImage = new ImageView(getContext());
        hintImage.setBackgroundColor(Color.TRANSPARENT);
        hintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag must hold a Boolean before any click. A null tag makes the unboxing cast
                // throw.
                boolean button_touched = (boolean)view.getTag();
                getActivePage().stt(button_touched);
            }
        });

        contentView = new PuffinContentView(context);
        addView(contentView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Sits vertically centred at the right edge, 8 dp in from it.
        lp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        lp.rightMargin = (int)getContext().getResources().getDimension(R.dimen.size_8_dp);
        addView(hintImage, lp);

        hintImage.setVisibility(GONE);
    }

    private PuffinPage getActivePage() {
        return contentView.getActivePage();
    }

    public boolean clearInputAdapter() {
        // The dismiss result is returned unchanged, even when no adapter view is attached here.
        boolean result = contentView.getInputAdapter().dismiss();

        // The adapter view is removed from whatever parent holds it, not only from this layout.
        if (inputAdapterView != null && inputAdapterView.getParent() != null) {
            ViewGroup parent = (ViewGroup) inputAdapterView.getParent();
            parent.removeView(inputAdapterView);
        }
        inputAdapterView = null;

        // On desktop, focus goes back to the content view so key input reaches it again.
        if (LemonUtilities.isDesktop()) {
            contentView.requestFocus();
        }
        return result;
    }

    public void setInputAdapter(InputAdapter.InputAdapterListener listener, boolean force) {
        InputAdapter adapter = contentView.getInputAdapter();
        // The adapter is re-attached only when it differs from the tracked one. A View can have
        // just one parent, so it is removed from any current parent before addView.
        if (inputAdapterView != adapter) {
            if (adapter.getParent() != null) {
                ViewGroup parent = (ViewGroup) adapter.getParent();
                parent.removeView(adapter);
            }

            inputAdapterView = adapter;
            // Attached as a 10×10 box at the top-left corner.
            LayoutParams layoutParams = new LayoutParams(10, 10);
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
            ContentOverlayLayout.this.addView(inputAdapterView, layoutParams);
        }

        // Unless forced, keep the adapter as it is when the listener has not changed.
        if (!force) {
            // Listeners are compared by identity. A cleared weak reference never matches a
            // non-null listener, so the new listener is then installed.
            WeakReference currentListener = adapter.listenerRef;
            if (currentListener != null && currentListener.get() == listener) {
                return;
            }
        }
        // The listener is held weakly, so the adapter does not keep it alive. onListenerChanged
        // runs after the reference is swapped.
        adapter.listenerRef = new WeakReference<>(listener);
        adapter.onListenerChanged();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            PuffinPage page = getActivePage();
            if (page != null) {
                page.dismissAutocompletePopup();
            }
        }
        // Ctrl combinations reach the content view directly and then still go through normal
        // dispatch. The result of the direct call is ignored.
        if (inputAdapterView != null && event.isCtrlPressed()) {
            contentView.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public PuffinContentView getContentView() {
        return contentView;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Throws NullPointerException after the layout request if LemonUtilities has no delegate.
        Objects.requireNonNull(LemonUtilities.getDelegate());
    }
}
