/*
 * Converts a player `Properties` snapshot into the JSON text passed to the script's
 * `processor.props`. Under `item.available` it writes ad state, content state, the content model,
 * subtitles and camera angles. It also writes top-level `playlist`, `session`, `dimensions` and
 * playback flags. Several keys are written as fixed constants rather than taken from the snapshot.
 * With org.json, `put` of a null value removes the key, so every field set to null below is absent
 * from the output rather than present as JSON null.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.properties.AdProperties;
import com.garrobex.mobile.sdk.player.model.properties.CameraProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.util.Pair;

public final class PropertiesSerializer {

    /**
     * Throws `JSONException` as the org.json `put` methods do, for example if a numeric value
     * being written is NaN or infinite. `JsProcessorThread` reports that as a props-serialization
     * error.
     */
    public static String serialize(final Properties properties) throws JSONException {
        final JSONObject jsProps = new JSONObject();
        final JSONObject avail = new JSONObject();

        // Ad
        final AdProperties adProps = properties.ad;
        final JSONObject ad = new JSONObject();
        // The ad kind is always "Static". Seeking is always false, and the buffered progress
        // inside the ad time is always 0.
        ad.put("kind", "Static");
        // Readiness is derived only as the negation of loading: an ad with `isLoading` true
        // reports `isPlaybackReady` false.
        ad.put("isPlaybackReady", !adProps.isLoading);
        ad.put("isLoading", adProps.isLoading);
        ad.put("isPlaying", adProps.isPlaying);
        ad.put("isPaused", adProps.canBePlayed);
        ad.put("isFinished", adProps.isFinished);
        // The enum constant name is written, and when no error is set the key is left out.
        ad.put("error", adProps.errorState == null ? null : adProps.errorState.name());
        ad.put("hasTime", adProps.time != null);
        ad.put("isSeeking", false);
        ad.put("isBuffering", adProps.isBuffering);
        ad.put("isSeekable", false);
        ad.put("isStreamPlaying", adProps.isVideoStreamPlaying);
        // `hasTime` and the `time` object share the same null test, so `hasTime` is true exactly
        // when `time` is present.
        if (adProps.time != null) {
            final JSONObject time = new JSONObject();
            time.put("current", adProps.time.current);
            time.put("lastPlayedDecile", adProps.time.decile);
            time.put("bufferedProgress", 0);
            time.put("progress", adProps.time.progress);
            time.put("lastPlayedQuartile", adProps.time.quartile);
            time.put("duration", adProps.time.duration);
            time.put("remaining", adProps.time.remaining);
            ad.put("time", time);
        } else {
            ad.put("time", null);
        }
        avail.put("ad", ad);

        // True only when a video exists and its `subtitles` object is non-null. It does not look
        // at the subtitles URL, which the `subtitles` block further down checks instead.
        avail.put("hasSubtitles", properties.playlistItem.video == null ? false : (properties.playlistItem.video.subtitles == null ? false : true));

        final CameraProperties camera = properties.camera;
        // Angles are omitted only when both coordinates are zero. For latitude 0 and longitude 15
        // the output is horizontal 15, vertical 0, with longitude mapping to horizontal and
        // latitude to vertical.
        if (camera.latitude != 0 || camera.longitude != 0) {
            final JSONObject videoAngles = new JSONObject();
            videoAngles.put("horizontal", properties.camera.longitude);
            videoAngles.put("vertical", properties.camera.latitude);
            avail.put("videoAngles", videoAngles);
        } else {
            avail.put("videoAngles", null);
        }

        avail.put("isClickThroughToggled", adProps.isAdClicked);

        // The ad model and `hasAdModel` both key off the ad media URL, so they are present or
        // absent together. The target URL is written as `clickthrough`.
        if (adProps.url != null) {
            final JSONObject adModel = new JSONObject();
            adModel.put("scalable", adProps.isScalable);
            adModel.put("maintainAspectRatio", adProps.isMaintainAspectRatio);
            adModel.put("clickthrough", adProps.targetUrl);
            adModel.put("mediaFile", adProps.url);
            avail.put("adModel", adModel);
        } else {
            avail.put("adModel", null);
        }

        avail.put("hasAdModel", adProps.url != null);
        avail.put("isLastVideo", properties.playlist.isLastVideo);
        avail.put("hasActiveAds", false);

        if (properties.playlistItem.video != null) {
            avail.put("isReplayable", properties.playlistItem.video.canBeReplayed);
            avail.put("title", properties.playlistItem.video.title);
            avail.put("url", properties.playlistItem.video.url);
        } else {
            avail.put("isReplayable", false);

            avail.put("title", null);
            avail.put("url", null);
        }
        // These keys are set to null and so never appear in the output. The preroll count is
        // always 0.
        avail.put("isScalable", null);
        avail.put("isMaintainsAspectRatio", null);
        avail.put("playedPrerollsCount", 0);

        if (properties.playlistItem.video != null) {
            final VideoProperties videoProps = properties.playlistItem.video;
            final JSONObject content = new JSONObject();
            // The content kind comes from `isStatic`: "Static" when it is true, otherwise "Live".
            content.put("kind", videoProps.isStatic ? "Static" : "Live");
            content.put("isPlaybackReady", !videoProps.isLoading);
            content.put("isLoading", videoProps.isLoading);
            content.put("isPlaying", videoProps.isPlaying);
            content.put("isPaused", videoProps.canBePlayed);
            content.put("isFinished", videoProps.isFinished);
            // The content error comes from the snapshot-level `errorState`, not from the video
            // properties.
            content.put("error", properties.errorState == null ? null : properties.errorState.name());
            content.put("hasTime", videoProps.time != null);
            content.put("isSeeking", videoProps.isSeeking);
            content.put("isBuffering", videoProps.isBuffering);
            content.put("isSeekable", videoProps.canBeSeek);
            content.put("isStreamPlaying", videoProps.isVideoStreamPlaying);
            if (properties.playlistItem.video.time != null) {
                final JSONObject time = new JSONObject();
                time.put("current", videoProps.time.current);
                time.put("lastPlayedDecile", videoProps.time.decile);
                time.put("progress", videoProps.time.progress);
                time.put("lastPlayedQuartile", videoProps.time.quartile);
                time.put("duration", videoProps.time.duration);
                time.put("remaining", videoProps.time.remaining);
                // Converts a percentage to a fraction. For example, a `bufferedPercentage` of 45
                // gives 0.45.
                time.put("bufferedProgress", videoProps.bufferedPercentage / 100.0f);
                content.put("time", time);
            } else {
                content.put("time", null);
            }
            avail.put("content", content);
            // Subtitle state is fixed as active, not loading and loaded whenever a subtitles URL
            // is present.
            if (properties.playlistItem.video.subtitles.url != null) {
                final JSONObject subtitles = new JSONObject();
                subtitles.put("isActive", true);
                subtitles.put("isLoading", false);
                subtitles.put("isLoaded", true);
                avail.put("subtitles", subtitles);
            } else {
                avail.put("subtitles", null);
            }
            // The content model is built only when the video has a URL. When an ad URL also exists
            // it includes `adsInfo` with that URL.
            if (videoProps.url != null) {
                final JSONObject model = new JSONObject();
                model.put("title", videoProps.title);
                if (adProps.url != null) {
                    final JSONObject adInfo = new JSONObject();
                    adInfo.put("prerollCount", 0);
                    adInfo.put("url", adProps.url);
                    model.put("adsInfo", adInfo);
                } else {
                    model.put("adsInfo", null);
                }
                if (videoProps.renderer != null) {
                    final JSONObject renderer = new JSONObject();
                    // Reads the renderer string as "id@version", so "html5@2" yields id "html5"
                    // and version "2". Any further @-separated parts are ignored.
                    final String[] rendererSubstrings = videoProps.renderer.split("@");
                    renderer.put("id", rendererSubstrings[0]);
                    renderer.put("version", rendererSubstrings[1]);
                    model.put("renderer", renderer);
                } else {
                    model.put("renderer", null);
                }
                if (videoProps.model.thumbnails != null) {
                    final JSONArray thumbnails = new JSONArray();
                    // Each map key is a width/height pair that becomes a `size` object beside its
                    // URL. Array order follows the map's iteration order.
                    for (final Map.Entry<Pair<Integer, Integer>, String> entry : videoProps.model.thumbnails.entrySet()) {
                        final JSONObject thumbnail = new JSONObject();
                        final JSONObject size = new JSONObject();
                        size.put("width", entry.getKey().first);
                        size.put("height", entry.getKey().second);
                        thumbnail.put("size", size);
                        thumbnail.put("url", entry.getValue());
                        thumbnails.put(thumbnail);
                    }
                    model.put("thumbnails", thumbnails);
                } else {
                    model.put("thumbnails", null);
                }
                model.put("subtitles", properties.playlistItem.video.subtitles.url);
                avail.put("model", model);
            } else {
                avail.put("model", null);
            }
        } else {
            // With no video, a placeholder content object with kind "Unknown" and every flag false
            // is written, so the script still receives the same boolean keys.
            final JSONObject content = new JSONObject();
            content.put("kind", "Unknown");
            content.put("isPlaybackReady", false);
            content.put("isLoading", false);
            content.put("isPlaying", false);
            content.put("isPaused", false);
            content.put("isFinished", false);
            content.put("error", null);
            content.put("hasTime", false);
            content.put("isSeeking", false);
            content.put("isBuffering", false);
            content.put("isSeekable", false);
            content.put("isStreamPlaying", false);
            content.put("time", null);
            avail.put("content", content);
            avail.put("model", null);
            avail.put("subtitles", null);
        }

        // All per-item state is nested as `item.available` in the output.
        final JSONObject item = new JSONObject();
        item.put("available", avail);
        jsProps.put("item", item);

        final JSONObject playlist = new JSONObject();
        playlist.put("currentIndex", properties.playlist.currentIndex);
        playlist.put("hasPrevVideo", properties.playlist.hasPreviousVideo);
        playlist.put("hasNextVideo", properties.playlist.hasNextVideo);
        playlist.put("count", properties.playlist.count);
        jsProps.put("playlist", playlist);

        final JSONObject session = new JSONObject();
        session.put("id", properties.session.id);
        session.put("playbackDuration", properties.session.playbackDuration);
        jsProps.put("session", session);

        final JSONObject dimensions = new JSONObject();
        dimensions.put("width", properties.viewport.width);
        dimensions.put("height", properties.viewport.height);
        jsProps.put("dimensions", dimensions);

        jsProps.put("isAutoplayEnabled", properties.isAutoplay);
        jsProps.put("isMuted", properties.isMuted);
        jsProps.put("isSessionCompleted", properties.isSessionCompleted);
        jsProps.put("isPlaybackInitiated", properties.isPlaybackStarted);

        // Produces compact JSON text, which is spliced directly into a JavaScript call when it
        // reaches the script.
        return jsProps.toString();
    }
}
