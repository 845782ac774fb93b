/*
 * Holds the SDK version and its renderer list, where each renderer pairs a name with a URL.
 */
package com.garrobex.mobile.sdk;

import java.util.Collections;
import java.util.List;

/**
 * SDK related portion of config
 */
public final class Sdk {
// ------------------------------------------>

    public final List<Renderer> renderers;

    public final String version;

// ------------------------------------------>

    public static final class Renderer {
        public String name;
        public String url;

        public Renderer(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

// ------------------------------------------>

    public Sdk(String version, List<Renderer> renderers) {
        // A read-only view: it cannot be modified through this field, but changes to the original
        // list still show, and a null list throws NullPointerException.
        this.renderers = Collections.unmodifiableList(renderers);
        this.version = version;
    }
}
