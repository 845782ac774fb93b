/*
 * Click handler for the edit button in the bookmark popup. It closes the open dialog and opens a
 * one-field text dialog prefilled with the site's title. Its OK button hands the field,
 * preferences, site and index to BookmarkTitleSaveListener, and dismissing it notifies
 * MainFragmentDismissListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.fenvoro.appTV.model.Site;
import com.fenvoro.appTV.ui.TVMainFragment;

public final class BookmarkEditClickListener implements View.OnClickListener {
    public final TVMainFragment fragment;
    public final Site site;
    public final SharedPreferences prefs;
    public final int index;

    public BookmarkEditClickListener(TVMainFragment fragment, Site site, SharedPreferences prefs, int index) {
        this.fragment = fragment;
        this.site = site;
        this.prefs = prefs;
        this.index = index;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TVMainFragment tVMainFragment = this.fragment;
        tVMainFragment.dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(tVMainFragment.getActivity());
        EditText editText = new EditText(tVMainFragment.getActivity());
        // Input type 1 is the plain text class.
        editText.setInputType(1);
        builder.setView(editText);
        editText.setText(this.site.title);
        builder.setPositiveButton("OK", new BookmarkTitleSaveListener(tVMainFragment, editText, this.prefs, this.site, this.index));
        builder.setNegativeButton("Cancel", CancelDialogListener.INSTANCE);
        builder.setOnDismissListener(new MainFragmentDismissListener(tVMainFragment));
        builder.show();
        ControlHost.ServiceRegistryHolder.instance.setEnabled(true);
        // The editor is stored on the fragment only after the dialog is shown, so urlInput refers
        // to the field of the newest edit dialog.
        tVMainFragment.urlInput = editText;
    }
}
