package com.garrobex.mobile.sdk.renderer;

/**
 * An audio track that the renderer found in a video.
 */
public final class AudioTrack {
    public final String language;

    public AudioTrack(String language) {
        this.language = language;
    }
}
