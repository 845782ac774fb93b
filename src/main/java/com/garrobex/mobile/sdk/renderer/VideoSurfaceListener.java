/*
 * Callbacks through which a view hands its drawing Surface and its size changes to a consumer.
 */
package com.garrobex.mobile.sdk.renderer;

import android.view.Surface;

public interface VideoSurfaceListener {
    void onVideoSurfaceAvailable(Surface surface);

    void onVideoSurfaceReleased(Surface surface);

    void onVideoSurfaceResized(int resultWidth, int resultHeight);
}
