package com.garrobex.mobile.sdk;

import java.util.Random;

/**
 * A fresh random number for each pixel, so that no cache answers it.
 */
public final class CacheBuster {
    private static final Random random = new Random();

    public static String next() {
        return String.valueOf(random.nextInt(Integer.MAX_VALUE));
    }
}
