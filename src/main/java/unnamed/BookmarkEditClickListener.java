package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.fenvoro.appTV.model.Site;
import com.fenvoro.appTV.ui.TVMainFragment;

/**
 * Edit button: opens a text dialog prefilled with the site title. OK passes the text, prefs, site
 * and stored count to BookmarkTitleSaveListener.
 */
public final class BookmarkEditClickListener implements View.OnClickListener {
    public final TVMainFragment fragment;
    public final Site site;
    public final SharedPreferences prefs;
    public final int index;

    public BookmarkEditClickListener(TVMainFragment tVMainFragment, Site site, SharedPreferences sharedPreferences, int i) {
        this.fragment = tVMainFragment;
        this.site = site;
        this.prefs = sharedPreferences;
        this.index = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TVMainFragment tVMainFragment = this.fragment;
        Site site = this.site;
        SharedPreferences sharedPreferences = this.prefs;
        int i = this.index;
        tVMainFragment.dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(tVMainFragment.getActivity());
        EditText editText = new EditText(tVMainFragment.getActivity());
        editText.setInputType(1);
        builder.setView(editText);
        editText.setText(site.title);
        builder.setPositiveButton("OK", new BookmarkTitleSaveListener(tVMainFragment, editText, sharedPreferences, site, i));
        builder.setNegativeButton("Cancel", CancelDialogListener.INSTANCE);
        // The dismiss listener is set on the builder, so it applies to the dialog created by
        // show().
        builder.setOnDismissListener(new MainFragmentDismissListener(tVMainFragment));
        builder.show();
        ControlHost.ServiceRegistryHolder.instance.setEnabled(true);
        // The fragment keeps a reference to the input field after the dialog is shown.
        tVMainFragment.urlInput = editText;
    }
}
