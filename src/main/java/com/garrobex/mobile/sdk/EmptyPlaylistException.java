package com.garrobex.mobile.sdk;

/**
 * The video service answered with no videos.
 */
public final class EmptyPlaylistException extends Exception {
    public EmptyPlaylistException() {
        super("Empty playlist");
    }
}
