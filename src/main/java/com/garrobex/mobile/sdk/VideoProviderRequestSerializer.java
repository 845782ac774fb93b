/*
 * Encodes a VideoProviderRequest as JSON text with a single "player" object. The request id
 * becomes the player context, enabled becomes autoplay and path becomes sitesection. The optional
 * params, urls and baseUrl are written as extra, videoIds and playlistId only when they are
 * non-null.
 */
package com.garrobex.mobile.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoProviderRequestSerializer implements Encoder {
    @Override
    public String encode(final Object object) throws Exception {
        final VideoProviderRequest request = (VideoProviderRequest) object;
        final JSONObject result = new JSONObject();
        final JSONObject player = new JSONObject();

        player.put("context", new JSONObject(request.id));
        player.put("autoplay", request.enabled);
        // sitesection is always present and holds an empty string when path is null.
        player.put("sitesection", request.path != null ? request.path : "");

        if (request.params != null) {
            player.put("extra", request.params);
        }

        if (request.urls != null) {
            JSONArray videoIds = new JSONArray();
            // Array order is kept. An empty array still writes an empty videoIds array, while a
            // null array omits the key.
            for (int i = 0; i < request.urls.length; i++) {
                videoIds.put(request.urls[i]);
            }
            player.put("videoIds", videoIds);
        }

        if (request.baseUrl != null) {
            player.put("playlistId", request.baseUrl);
        }

        result.put("player", player);
        return result.toString();
    }
}
