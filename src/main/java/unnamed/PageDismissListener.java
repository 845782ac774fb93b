package unnamed;

import android.view.View;

import com.fenvoro.lemonade.PuffinPage;

/**
 * Click listener that calls applyDefault on the page and dismisses its insertion menu window.
 */
public class PageDismissListener implements View.OnClickListener {
    /**
     * Holds the page strongly for as long as this listener is attached.
     */
    public final PuffinPage page;

    public PageDismissListener(PuffinPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.applyDefault();
        page.insertionMenuWindow.dismiss();
    }
}
