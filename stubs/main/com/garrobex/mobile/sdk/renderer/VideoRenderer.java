// Stand-in for the SDK's GL video renderer (drawing a video on a mesh is not rebuilt here): it
// draws nothing, keeps the camera angles and passes the surface size on to the listener.
package com.garrobex.mobile.sdk.renderer;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class VideoRenderer implements GLSurfaceView.Renderer {
    public final Camera camera = new Camera();
    private final VideoSurfaceListener listener;

    public VideoRenderer(MeshData meshData, VideoSurfaceListener listener) {
        this.listener = listener;
    }

    public void refreshFrame() {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        listener.onVideoSurfaceResized(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public static final class Camera {
        public double x, y;

        public void rotate(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
