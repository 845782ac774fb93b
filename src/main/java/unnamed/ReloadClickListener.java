/*
 * Handles a click by calling applyAction and then onSelectionChanged on the page given at
 * construction, in that order, ignoring the clicked view.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.PuffinPage;

public class ReloadClickListener implements View.OnClickListener {
    public final PuffinPage page;

    public ReloadClickListener(PuffinPage puffinPage) {
        this.page = puffinPage;
    }

    @Override
    public void onClick(View view) {
        page.applyAction();
        page.onSelectionChanged();
    }
}
