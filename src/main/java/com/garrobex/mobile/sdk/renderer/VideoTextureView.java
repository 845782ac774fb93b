package com.garrobex.mobile.sdk.renderer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

@SuppressLint("ViewConstructor")
public final class VideoTextureView extends TextureView {

    public VideoTextureView(
            Context context,
            final VideoSurfaceListener listener) {
        super(context);

        setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The listener gets the new Surface before the first size report.
                surface = new Surface(surfaceTexture);
                listener.onVideoSurfaceAvailable(surface);
                listener.onVideoSurfaceResized(width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                listener.onVideoSurfaceResized(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The null check turns a repeated destroy into a no-op.
                if (surface != null) {
                    // The Surface is already released when the listener hears about it, so the
                    // listener must not draw into it. Returning true lets TextureView release the
                    // SurfaceTexture.
                    surface.release();
                    listener.onVideoSurfaceReleased(surface);
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                //do nothing
            }
        });
    }
}
