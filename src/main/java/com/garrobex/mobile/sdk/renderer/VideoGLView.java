/*
 * GLSurfaceView that draws continuously with a GLES 2.0 VideoRenderer. It forwards frame refreshes
 * and camera rotations to the GL thread with queueEvent, so the renderer is only touched there.
 */
package com.garrobex.mobile.sdk.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

public final class VideoGLView extends GLSurfaceView {
    private double lastX, lastY;



    private final VideoRenderer renderer;

    public VideoGLView(Context context, final MeshData meshData, final VideoSurfaceListener videoSurfaceListener) {
        super(context);
        // The client version must be set before setRenderer, and the render mode only after it.
        setEGLContextClientVersion(2);
        renderer = new VideoRenderer(meshData, videoSurfaceListener);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    public void refreshFrame() {
        queueEvent(renderer::refreshFrame);
    }

    private void rotateCamera(double lastX, double lastY) {
        renderer.camera.rotate(lastX, lastY);
    }

    public void setDirection(final double x, final double y) {
        // Repeated directions are skipped. Because lastX and lastY start at 0, a first call with
        // (0, 0) is skipped too.
        if (x == lastX && y == lastY) return;
        lastX = x;
        lastY = y;
        queueEvent(() -> rotateCamera(x, y));
    }
}
