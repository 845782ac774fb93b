/*
 * Parses the remote SDK configuration JSON into an SdkConfig built from a user agent, the video
 * service, a tracking mode, telemetry and a VPAID document. Every value is read from the top-level
 * "config" object with get* calls, so a missing or mistyped required key aborts the parse with
 * JSONException. Tracking is chosen by which key is present, and an unknown shape is rejected.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.http.model.SdkConfig;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig.Services;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig.Telemetry;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig.Tracking;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig.Vpaid;

import org.json.JSONObject;

public final class RemoteConfigParser implements Parser {
    @Override
    public Object parse(final String json) throws Exception {
        // Everything else is read from this nested object, so the outer JSON must contain "config"
        // or parsing stops here.
        final JSONObject config = new JSONObject(json).getJSONObject("config");

        final JSONObject video = config.getJSONObject("video");
        final JSONObject tracking = config.getJSONObject("tracking");
        final JSONObject videoContext = video.getJSONObject("context");
        final JSONObject telemetry = config.getJSONObject("telemetry");
        // The telemetry context is kept as serialized JSON text, not mapped into fields; the same
        // holds for the video context below.
        final Telemetry telemetryObject = new Telemetry(telemetry.getJSONObject("context").toString(), telemetry.getString("url"));
        final String userAgent = config.getString("userAgent");
        final Services services = new Services(new Services.Video(videoContext.toString(), video.getString("url")));
        final SdkConfig.Tracking trackingObject;
        // "native" is checked first, so it wins when both keys are present, and its contents are
        // never read.
        if (tracking.has("native")) {
            trackingObject = new Tracking.Native();
        } else if (tracking.has("javascript")) {
            // JavaScript tracking requires a "source" string and its own telemetry block with both
            // "context" and "url".
            final JSONObject javascript = tracking.getJSONObject("javascript");
            final JSONObject javaScriptTelemetry = javascript.getJSONObject("telemetry");
            final Telemetry js = new Telemetry(javaScriptTelemetry.getJSONObject("context").toString(), javaScriptTelemetry.getString("url"));
            trackingObject = new Tracking.JavaScript(javascript.getString("source"), js);
        } else {
            // Neither supported key is present, so the whole tracking object is put into the
            // exception message.
            throw new RuntimeException("Not supported tracking found: " + tracking.toString());
        }
        // The "vpaid" object and its "document" string are required even though nothing else here
        // depends on them.
        final Vpaid vpaid = new Vpaid(config.getJSONObject("vpaid").getString("document"));
        return new SdkConfig(userAgent, services, trackingObject, telemetryObject, vpaid);
    }
}
