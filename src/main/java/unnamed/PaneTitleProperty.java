/*
 * View property whose framework read returns the view's accessibility pane title; the constructor
 * passes its arguments straight to ViewSupport.ViewProperty.
 */
package unnamed;

import android.view.View;

public class PaneTitleProperty extends ViewSupport.ViewProperty {

    public PaneTitleProperty(
            int id, Class type, int frameworkNonce, int minApi) {
        super(id, type, frameworkNonce, minApi);
    }

    @Override
    public Object frameworkGet(View view) {
        return view.getAccessibilityPaneTitle();
    }
}
