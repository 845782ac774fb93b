package com.garrobex.mobile.sdk.renderer;

/**
 * A subtitle track that the renderer found in a video; empty when it has no cues.
 */
public final class TextTrack {
    public final String language;
    public final boolean isEmpty;

    public TextTrack(String language, boolean isEmpty) {
        this.language = language;
        this.isEmpty = isEmpty;
    }
}
