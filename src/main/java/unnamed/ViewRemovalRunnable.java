/*
 * Detaches a touch feedback view from its parent when run. If the view has no parent, as on a
 * second run, it does nothing.
 */
package unnamed;

import android.view.ViewGroup;

public class ViewRemovalRunnable implements Runnable {
    public final TouchFeedbackView view;

    public ViewRemovalRunnable(TouchFeedbackView touchFeedbackView) {
        this.view = touchFeedbackView;
    }

    @Override // java.lang.Runnable
    public void run() {
        ViewGroup viewGroup = (ViewGroup) this.view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this.view);
        }
    }
}
