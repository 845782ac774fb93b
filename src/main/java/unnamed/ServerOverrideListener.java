package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVMainFragment;

/** OK of the development dialog: stores the site-list override and loads the site rows again. */
public class ServerOverrideListener implements DialogInterface.OnClickListener {
    public final TVMainFragment fragment;
    public final EditText input;

    public ServerOverrideListener(TVMainFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JicamaClient.setSiteListOverride(input.getText().toString());
        TVMainFragment.cachedCategories = null;
        fragment.loadSiteList();
    }
}
