package unnamed;

import android.content.DialogInterface;

import com.fenvoro.appTV.ui.TVMainFragment;

/** Cancel of the development dialog: the override stays, the cached site list is dropped. */
public class CancelOverrideListener implements DialogInterface.OnClickListener {
    public final TVMainFragment fragment;

    public CancelOverrideListener(TVMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TVMainFragment.cachedCategories = null;
        dialog.cancel();
    }
}
