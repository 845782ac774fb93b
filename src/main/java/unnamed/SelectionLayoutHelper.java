/*
 * Resizes card rows on SDK levels below 21; every entry point returns at once on 21 or later.
 * setSelectedView tracks the selected ResizableImageCardView and calls refreshLayout.
 * refreshLayout finds the enclosing RecyclerView and schedules a RefreshTask 100 ms later on a
 * shared Handler. Only the task held in currentLayoutTask may run, so each new schedule supersedes
 * the pending one. The task runs doRefreshLayout, which sizes each card, its holder and the row's
 * RecyclerView from the card sizes, then clears currentLayoutTask. All state is static, and the
 * synchronized methods lock on the class.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

public class SelectionLayoutHelper {
  public static SelectionLayoutHelper instance = null;

  static {
    instance = new SelectionLayoutHelper();
  }

  /**
   * The card last reported as selected. It is cleared only when that same card is deselected.
   */
  public static View selectedView = null;

  /**
   * Created during class initialisation, so it uses the looper of the thread that first loads this
   * class.
   */
  public static Handler handler = new Handler();

  public static class RefreshTask implements Runnable {
    public ViewGroup container;

    /**
     * lastElementCount and afterDelay are not stored; run always passes 0 and false.
     */
    public RefreshTask(ViewGroup container, int lastElementCount, boolean afterDelay) {
      this.container = container;
    }

    @Override
    public void run() {
      // A task replaced by a newer one does nothing when it fires.
      if (getCurrentLayoutTask() != this) {
        return;
      }
      doRefreshLayout(this, container, 0, false);
    }
  }

  /**
   * The pending or running task, or null when there is none.
   */
  public static RefreshTask currentLayoutTask = null;

  synchronized public static RefreshTask getCurrentLayoutTask() {
    return currentLayoutTask;
  }

  synchronized public static void setCurrentLayoutTask(RefreshTask task) {
    currentLayoutTask = task;
  }

  synchronized public static void refreshLayout(View view, boolean afterDelay) {
    if (LemonUtilities.isSdkAtLeast(21)) {
      setCurrentLayoutTask(null);
      return;
    }

    // Walk up from the view to the enclosing RecyclerView.
    ViewGroup parent = (ViewGroup) view.getParent();
    if (parent == null) {
      return;
    }
    parent = (ViewGroup) parent.getParent();
    if (parent == null) {
      return;
    }
    // The RecyclerView test starts at the third ancestor up, so a direct parent or grandparent is
    // never matched.
    parent = (ViewGroup) parent.getParent();
    if (parent == null) {
      return;
    }
    while (!(parent instanceof RecyclerView)) {
      parent = (ViewGroup) parent.getParent();
      if (parent == null) {
        return;
      }
    }
    String logString = "refreshLayout selected=" + afterDelay + " sSelectedView=" + selectedView + " sCurrentLayoutTask=" + getCurrentLayoutTask();
    // Deselection schedules only when nothing is pending. Selection always restarts the timer and
    // replaces the pending task.
    if (!afterDelay && getCurrentLayoutTask() != null) {
      return;
    }
    handler.removeCallbacks(getCurrentLayoutTask());;
    RefreshTask task = new RefreshTask(parent, 0, false);
    setCurrentLayoutTask(task);
    // Fires after 100 ms; a refresh scheduled within that time replaces it.
    handler.postDelayed(task, 100);
  }

  // Resizes every card row to its cards' sizes; stops as soon as a newer task has replaced this one.
  synchronized private static void doRefreshLayout(RefreshTask task, ViewGroup container, int lastElementCount, boolean afterDelay) {
    if (LemonUtilities.isSdkAtLeast(21)) {
      return;
    }
    String logString = "doRefreshLayout sSelectedView=" + selectedView + " lastElementCount=" + lastElementCount + " afterDelay=" + afterDelay;

    // Each child of container must be a LinearLayout whose last child holds a RecyclerView at
    // index 0. Other shapes make the casts throw.
    for (int i = 0; i < container.getChildCount(); i++) {
      LinearLayout verticalLayout = (LinearLayout)container.getChildAt(i);
      ViewGroup curTimeHolder = (ViewGroup)verticalLayout.getChildAt(verticalLayout.getChildCount() - 1);
      RecyclerView recyclerView = (RecyclerView)curTimeHolder.getChildAt(0);

      // True when any card in this row is focused or selected. Only then can an activated card
      // gain the info field's height.
      boolean hasSelectedView = false;
      for (int j = 0; j < recyclerView.getChildCount(); j++) {
        ViewGroup container2 = (ViewGroup)recyclerView.getChildAt(j);
        for (int k = container2.getChildCount() - 1; k >= 0; k--) {
          View child = container2.getChildAt(k);
          if (child.isFocused() || child.isSelected()) {
            hasSelectedView = true;
          }
        }
      }

      // width and height carry over between cards. Holders and the row take the size of the last
      // card handled, which is index 0 because k counts down. A child of another type reuses the
      // previous size.
      int width = 0;
      int height = 0;
      for (int j = 0; j < recyclerView.getChildCount(); j++) {
        ViewGroup container2 = (ViewGroup)recyclerView.getChildAt(j);
        for (int k = container2.getChildCount() - 1; k >= 0; k--) {
          // Checked for each card, so a newer task stops this pass midway.
          if (getCurrentLayoutTask() != task) {
            return;
          }
          View child = container2.getChildAt(k);

          if (child instanceof ContainerView) {
            ContainerView containerView = (ContainerView) child;
            width = containerView.getViewWidth();
            height = containerView.getViewHeight();
          } else if (child instanceof ResizableImageCardView) {
            ResizableImageCardView cardView = (ResizableImageCardView) child;
            width = cardView.getViewWidth();

            View videoInfoLayout = cardView.findViewById(R.id.info_field);
            View titleTextView = cardView.findViewById(R.id.title_text);
            int extraHeight = 0;
            if (videoInfoLayout != null && titleTextView != null && videoInfoLayout.getVisibility() == View.VISIBLE &&
                    titleTextView.getVisibility() == View.VISIBLE && cardView.isActivated() && hasSelectedView) {
              extraHeight = videoInfoLayout.getMeasuredHeight();
            }
            // For example, a card height of 200 with a shown 40 px info field gives 240.
            height = cardView.height + extraHeight;
          }
          ViewGroup.LayoutParams params = child.getLayoutParams();
          int origWidth = params.width;
          params.width = width;
          params.height = height;
          child.setLayoutParams(params);
          child.requestLayout();
        }
        ViewGroup.LayoutParams params = container2.getLayoutParams();
        int origWidth = params.width;
        params.width = width;
        params.height = height;
        container2.setLayoutParams(params);
        container2.requestLayout();
      }

      ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
      // The row is 120% of the last card height, so 240 becomes 288; integer division truncates.
      int recyclerViewHeight = height * 12 / 10;
      int origWidth = params.height;
      params.height = recyclerViewHeight;
      recyclerView.setLayoutParams(params);
      recyclerView.requestLayout();
    }

    container.requestLayout();
    // Clears only its own entry, leaving a newer task in place.
    if (getCurrentLayoutTask() == task) {
      setCurrentLayoutTask(null);
    }
  }

  public void setSelectedView(View view, boolean selected) {
    if (LemonUtilities.isSdkAtLeast(21)) {
      return;
    }
    // Only ResizableImageCardView changes affect the layout.
    if (!(view instanceof ResizableImageCardView)) {
      return;
    }
    String logString = "setSelectedView view=" + view + " selected=" + selected + " sSelectedView=" + selectedView;
    if (selected) {
      selectedView = view;
      refreshLayout(view, true);
    } else {
      // Deselecting a card other than the tracked one does nothing.
      if (selectedView == view) {
        selectedView = null;
        refreshLayout(view, false);
      }
    }
  }
}
