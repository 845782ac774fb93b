/*
 * Accessibility view property whose read returns the view's state description;
 * View.getStateDescription exists from API 30.
 */
package unnamed;

import android.view.View;

public class StateDescriptionProperty extends ViewAccessibility.ViewProperty {

    public StateDescriptionProperty(int tagKey, Class type, int minSdk, int changeType) {
        super(tagKey, type, minSdk, changeType);
    }

    @Override
    public Object read(View view) {
        return view.getStateDescription();
    }
}
