/*
 * On a click, closes any open context popup on the page first, then puts the page into edit mode
 * and tells it the selection changed.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.PuffinPage;

public class PageClickListener implements View.OnClickListener {
    public final PuffinPage page;

    public PageClickListener(PuffinPage puffinPage) {
        this.page = puffinPage;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.page.contextPopupShowing) {
            this.page.dismissContextPopups();
        }
        this.page.activateEdit();
        this.page.onSelectionChanged();
    }
}
