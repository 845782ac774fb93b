/*
 * Dialog dismiss listener bound to a TVMainFragment; on dismissal it ends by setting the
 * fragment's urlInput to null.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.appTV.ui.TVMainFragment;

public class MainFragmentDismissListener implements DialogInterface.OnDismissListener {
    public final TVMainFragment fragment;

    public MainFragmentDismissListener(TVMainFragment tvMainFragment) {
        this.fragment = tvMainFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ((ControlHost.ServiceRegistryHolder) null).registry.setActive(false);
        this.fragment.urlInput = null;
    }
}
