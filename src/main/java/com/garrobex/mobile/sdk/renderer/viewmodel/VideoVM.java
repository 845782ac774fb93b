package com.garrobex.mobile.sdk.renderer.viewmodel;

public final class VideoVM {
    public interface Callbacks {
        void onCameraDirectionChanged(double azimuth, double elevation);
    }
}
