/*
 * Encodes a LocalConfig into JSON text shaped as a single "context" object holding "client",
 * "device", "sdk" and an optional "extra" section. Client fields come from the config's manifest,
 * device fields from its settings, and the sdk section from its sdk version and renderer list.
 * Keys are optional only where the code checks for null: advertisementId and extra are left out
 * when null, and every other value is written as read.
 */
package com.garrobex.mobile.sdk;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocalConfigSerializer implements Encoder {
    @Override
    public String encode(final Object object) throws Exception {
        // Any argument that is not a LocalConfig fails here with ClassCastException before any
        // JSON is built.
        final LocalConfig localConfig = (LocalConfig) object;
        final JSONObject json = new JSONObject();
        final JSONObject context = new JSONObject();

        final JSONObject clientObject = new JSONObject();
        clientObject.put("id", localConfig.manifest.id);
        final String advertisementId = localConfig.manifest.advertisementId;
        if (advertisementId != null) {
            clientObject.put("advertisementId", advertisementId);
        }
        clientObject.put("name", localConfig.manifest.name);
        clientObject.put("version", localConfig.manifest.version);
        context.put("client", clientObject);

        final JSONObject deviceObject = new JSONObject();
        deviceObject.put("platform", localConfig.settings.platform);
        deviceObject.put("model", localConfig.settings.model);
        deviceObject.put("os", localConfig.settings.os);
        context.put("device", deviceObject);

        final JSONObject sdkObject = new JSONObject();
        sdkObject.put("version", localConfig.sdk.version);
        final JSONArray rendererArray = new JSONArray();
        final List<Sdk.Renderer> renderers = localConfig.sdk.renderers;
        // Renderer order is kept. Each renderer becomes an object holding its name under "id" and
        // its url under "version". An empty list still writes an empty "renderers" array.
        for (int i = 0; i < renderers.size(); i++) {
            final JSONObject rendererObject = new JSONObject();
            rendererObject.put("id", renderers.get(i).name);
            rendererObject.put("version", renderers.get(i).url);
            rendererArray.put(rendererObject);
        }
        sdkObject.put("renderers", rendererArray);
        context.put("sdk", sdkObject);

        final JSONObject extra = localConfig.json;
        // The extra object is nested under context as is, and only when the config carries one.
        if (extra != null) {
            context.put("extra", extra);
        }

        json.put("context", context);
        return json.toString();
    }
}
