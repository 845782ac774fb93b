package com.garrobex.mobile.sdk.renderer;

public final class AngleUtil {
    /** Brings an angle in radians into [-PI, PI). */
    public static double normalize(double angle) {
        double turn = 2 * Math.PI;
        return angle - turn * Math.floor((angle + Math.PI) / turn);
    }
}
