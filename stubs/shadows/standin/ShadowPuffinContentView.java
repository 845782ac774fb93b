// Stand-in for the native engine's surface peer: a Robolectric shadow of
// com.fenvoro.lemonade.PuffinContentView whose nativeInit gives a non-zero handle; its other
// natives do nothing.
package standin;

import com.fenvoro.lemonade.PuffinContentView;

import org.chromium.ui.base.WindowAndroid;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.atomic.AtomicLong;

@Implements(PuffinContentView.class)
public class ShadowPuffinContentView extends ShadowSurfaceView {
    private static final AtomicLong handles = new AtomicLong();

    @Implementation
    protected long nativeInit(WindowAndroid window) {
        return handles.incrementAndGet();
    }
}
