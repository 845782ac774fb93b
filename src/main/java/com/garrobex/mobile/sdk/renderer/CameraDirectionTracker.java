/*
 * Turns absolute orientation readings into angles measured from a captured origin and reports them
 * through VideoVM.Callbacks. The origin is set on the first call while it is null. Nothing is
 * reported until both callbacks and lastDirection are non-null.
 */
package com.garrobex.mobile.sdk.renderer;

import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;

public final class CameraDirectionTracker {

    public Origin origin;
    public Direction lastDirection;
    public VideoVM.Callbacks callbacks;

    public final void updateDirection(double azimuth, double x, double y) {
        if (origin == null) {
            origin = lastDirection == null ? new Origin(azimuth, x, y) : new Origin(AngleUtil.normalize(azimuth + lastDirection.angleX), x, AngleUtil.normalize(y + lastDirection.angleY));
        }
        if (callbacks == null || lastDirection == null) return;
        // Only positionX and positionZ are read here, so the x argument stored in positionY has no
        // effect on the reported angles.
        lastDirection = new Direction(AngleUtil.normalize(origin.positionX - azimuth), AngleUtil.normalize(origin.positionZ - y));
        callbacks.onCameraDirectionChanged(lastDirection.angleX, lastDirection.angleY);
    }


    public static final class Origin {
        public final double positionX, positionY, positionZ;

        public Origin(double positionX, double positionY, double positionZ) {
            this.positionX = positionX;
            this.positionY = positionY;
            this.positionZ = positionZ;
        }
    }


    public static final class Direction {
        public final double angleX, angleY;

        public Direction(double angleX, double angleY) {
            this.angleX = angleX;
            this.angleY = angleY;
        }
    }
}
