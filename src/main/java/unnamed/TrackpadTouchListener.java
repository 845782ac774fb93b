/*
 * Trackpad listener holding the cursor pad it was built for, with a pressed flag that starts
 * false.
 */
package unnamed;

import com.fenvoro.mousepad.TrackpadView;

public class TrackpadTouchListener extends TrackpadView.TrackpadListener {

    public boolean pressed = false;
    public final PuffinMouseCursorPad cursorPad;

    public TrackpadTouchListener(PuffinMouseCursorPad owner) {
        this.cursorPad = owner;
    }

}
