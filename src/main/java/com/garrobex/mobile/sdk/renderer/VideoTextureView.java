/*
 * TextureView that wraps its SurfaceTexture in a Surface and reports that Surface's lifecycle and
 * size to a VideoSurfaceListener. The consumer gets the Surface, then its first size, then later
 * resizes, and finally the release.
 */
package com.garrobex.mobile.sdk.renderer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * Suppressed because the only constructor takes a listener, so this view cannot be inflated from
 * XML.
 */
@SuppressLint("ViewConstructor")
public final class VideoTextureView extends TextureView {

    public VideoTextureView(
            Context context,
            final VideoSurfaceListener listener) {
        super(context);

        setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            // Holds the one Surface created for the current SurfaceTexture. A destroy call with no
            // Surface skips the listener.
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                listener.onVideoSurfaceAvailable(surface);
                // The size is sent after the Surface, so the listener already has something to
                // size when the dimensions arrive.
                listener.onVideoSurfaceResized(width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                listener.onVideoSurfaceResized(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (surface != null) {
                    // The listener hears about it before the Surface is released, so it can stop
                    // drawing into it first. Returning true lets TextureView release the
                    // SurfaceTexture.
                    listener.onVideoSurfaceReleased(surface);
                    surface.release();
                    surface = null;
                }
                return true;
            }

            // Each new frame is ignored; only availability, size and destruction matter here.
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                //do nothing
            }
        });
    }
}
