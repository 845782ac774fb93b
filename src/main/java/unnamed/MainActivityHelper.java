/*
 * ActivityHelper.Base subclass whose constructor takes a TVMainActivity but keeps no reference to
 * it.
 */
package unnamed;

import com.fenvoro.appTV.ui.TVMainActivity;

public class MainActivityHelper extends ActivityHelper.Base {

    public MainActivityHelper(final TVMainActivity tvMainActivity) {
    }
}
