/*
 * Turns the video provider's JSON response into a VideoProviderResponse. parse reads the top-level
 * object and hands the "videos" array to parsePlaylistItems, which marks each entry as void or
 * passes it to parseVideo, and the "tracking" object to parseTrackingContext. The helpers are
 * static and share only the voidKeys table and parseStrings, which flattens JSON arrays into
 * String arrays. Required keys are read with get* calls, so one missing or mistyped key aborts the
 * whole parse with JSONException, while opt* reads and has() checks cover the optional keys.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.garrobex.mobile.sdk.player.VideoProviderResponse.AdInfo;
import com.garrobex.mobile.sdk.player.VideoProviderResponse.PlaylistItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.util.Pair;
import unnamed.StringUtils;

public final class VideoProviderResponseParser implements Parser {
    // Keys marking a playlist entry that carries no playable video.
    private static final String[] voidKeys = {
            "restricted",
            "missing",
            "invalid",
            "missingRenderer"
    };

    @Override
    public Object parse(final String json) throws Exception {
        // videos, tracking and adSettings are required. autoplay and features may be absent.
        final JSONObject response = new JSONObject(json);
        final PlaylistItem[] items = parsePlaylistItems(response.getJSONArray("videos"));
        final VideoProviderResponse.TrackingContext trackingContext = parseTrackingContext(response.getJSONObject("tracking"));
        final boolean autoplay;
        // A missing autoplay defaults to false, but a present value that is not a boolean still
        // throws.
        if (!response.has("autoplay")) {
            autoplay = false;
        } else {
            autoplay = response.getBoolean("autoplay");
        }
        // A missing features object yields all three flags false. Inside a present object,
        // optBoolean also gives false for any missing flag.
        final JSONObject f = response.optJSONObject("features");
        final VideoProviderResponse.Features features = f == null ? new VideoProviderResponse.Features(false, false, false) : new VideoProviderResponse.Features(
                f.optBoolean("embedClickThroughUrl"),
                f.optBoolean("showClickThroughClose"),
                f.optBoolean("isVPAIDAllowed")
        );
        final JSONObject adSettingsJson = response.getJSONObject("adSettings");
        // Each setting is multiplied by 1000 and truncated toward zero, so 2.5 becomes 2500 and
        // 1.2345 becomes 1234.
        final VideoProviderResponse.AdSettings adSettings = new VideoProviderResponse.AdSettings(
                (long) (adSettingsJson.getDouble("prefetchingOffset") * 1000.0),
                (long) (adSettingsJson.getDouble("hardTimeout") * 1000.0),
                (long) (adSettingsJson.getDouble("softTimeout") * 1000.0),
                (long) (adSettingsJson.getDouble("maxShowTime") * 1000.0),
                (long) (adSettingsJson.getDouble("startTimeout") * 1000.0)
        );

        return new VideoProviderResponse(autoplay, items, trackingContext, features, adSettings);
    }

    /**
     * An empty array is rejected with EmptyPlaylistException. Otherwise the result has one
     * PlaylistItem per entry, in the same order.
     */
    private static PlaylistItem[] parsePlaylistItems(final JSONArray items) throws JSONException, EmptyPlaylistException {
        final int length = items.length();
        if (length == 0) {
            throw new EmptyPlaylistException();
        }
        final PlaylistItem[] outcomes = new PlaylistItem[length];
        for (int i = 0; i < length; i++) {
            final JSONObject item = items.getJSONObject(i);
            VideoProviderResponse.VoidVideo voidVideo = null;
            // Keys are tried in voidKeys order and the first one present wins, so an entry with
            // both "restricted" and "missing" is reported as restricted. The matched key's object
            // must carry a "reason" string.
            for (final String key : voidKeys) {
                if (!item.has(key)) {
                    continue;
                }
                final String reason = item.getJSONObject(key).getString("reason");
                voidVideo = new VideoProviderResponse.VoidVideo(key, reason);
                break;
            }
            if (voidVideo != null) {
                outcomes[i] = new PlaylistItem(voidVideo);
            } else {
                // Only entries with no void key need a "video" object.
                outcomes[i] = new PlaylistItem(parseVideo(item));
            }
        }
        return outcomes;
    }

    private static VideoProviderResponse.Video parseVideo(final JSONObject item) throws JSONException {
        final JSONObject video = item.getJSONObject("video");

        final JSONArray thumbnails = video.getJSONArray("thumbnails");
        // Thumbnails are keyed by their width and height pair. If two thumbnails share the same
        // dimensions, the later url overwrites the earlier one.
        final HashMap<Pair<Integer, Integer>, String> thumbnailsMap = new HashMap<>();
        for (int i = 0; i < thumbnails.length(); i++) {
            final JSONObject thumbnail = thumbnails.getJSONObject(i);
            final Pair<Integer, Integer> key = new Pair<>(thumbnail.getInt("width"), thumbnail.getInt("height"));
            final String value = thumbnail.getString("url");
            thumbnailsMap.put(key, value);
        }

        final JSONArray pods = video.getJSONArray("pods");
        // With no preroll pod, preroll stays AdInfo(0, ""). With several preroll pods, the last
        // one wins.
        AdInfo preroll = new AdInfo(0, "");
        final List<AdInfo> mids = new ArrayList<>();
        for (int j = 0; j < pods.length(); j++) {
            final JSONObject pod = pods.getJSONObject(j);
            if (pod.getString("time").equals("preroll")) {
                preroll = new AdInfo(0, pod.getString("url"));
            } else {
                // Any other time must be a whole-number string: "30" gives 30, while a value like
                // "12.5" throws NumberFormatException. Mid-rolls keep array order and are not
                // sorted.
                mids.add(new AdInfo(Long.parseLong(pod.getString("time")), pod.getString("url")));
            }
        }

        final String id = video.getString("id");
        final String url = video.getString("url");
        final String name = video.getString("title");
        // A missing isScreenCastingEnabled flag gives false.
        final boolean showCastButton = video.optBoolean("isScreenCastingEnabled");

        String subtitles = null;
        String subtitlesLanguage = null;
        // Only the first subtitle entry is used. If it has a url, "language" is required;
        // otherwise both subtitle values stay null.
        if (video.has("externalSubtitles")) {
            final JSONArray externalSubtitles = video.getJSONArray("externalSubtitles");
            if (externalSubtitles.length() > 0) {
                final JSONObject subtitlesObject = externalSubtitles.getJSONObject(0);
                if (subtitlesObject.has("url")) {
                    subtitles = subtitlesObject.getString("url");
                    subtitlesLanguage = subtitlesObject.getString("language");
                }
            }
        }

        final JSONObject renderer = video.getJSONObject("renderer");
        final String renderers = StringUtils.concat(renderer.getString("id"), "@", renderer.getString("version"));

        final VideoProviderResponse.BrandedContent brandedContent;
        if (video.has("brandedContent")) {
            final JSONObject brandedContentJson = video.getJSONObject("brandedContent");
            // The trackers object is created even when the JSON has none. When "trackers" is
            // present, all seven arrays are required.
            final VideoProviderResponse.BrandedContent.Trackers trackers = new VideoProviderResponse.BrandedContent.Trackers();
            if (brandedContentJson.has("trackers")) {
                final JSONObject trackersJson = brandedContentJson.getJSONObject("trackers");
                trackers.impression = parseStrings(trackersJson.getJSONArray("impression"));
                trackers.view = parseStrings(trackersJson.getJSONArray("view"));
                trackers.click = parseStrings(trackersJson.getJSONArray("click"));
                trackers.quartile1 = parseStrings(trackersJson.getJSONArray("quartile1"));
                trackers.quartile2 = parseStrings(trackersJson.getJSONArray("quartile2"));
                trackers.quartile3 = parseStrings(trackersJson.getJSONArray("quartile3"));
                trackers.quartile4 = parseStrings(trackersJson.getJSONArray("quartile4"));
            }
            // clickUrl is optional and becomes null when absent, but advertisementText is
            // required.
            final String clickUrl = brandedContentJson.has("clickUrl") ? brandedContentJson.getString("clickUrl") : null;
            final String text = brandedContentJson.getString("advertisementText");
            brandedContent = new VideoProviderResponse.BrandedContent(
                    clickUrl,
                    text,
                    trackers
            );
        } else {
            brandedContent = null;
        }

        return new VideoProviderResponse.Video(thumbnailsMap,
                id,
                url,
                name,
                subtitlesLanguage,
                subtitles,
                renderers,
                preroll,
                mids,
                showCastButton,
                brandedContent);
    }

    private static VideoProviderResponse.TrackingContext parseTrackingContext(final JSONObject tracking) throws JSONException {
        // The listed string keys are required. bid, apid and sitesection become null when absent,
        // and mediaFileHosts becomes null when missing. Missing vcid or mpid arrays are replaced
        // by null-filled arrays the length of vid, so a vid of three ids yields three nulls. The
        // whole context is also kept as raw JSON text.
        final JSONObject context = tracking.getJSONObject("context");
        return new VideoProviderResponse.TrackingContext(
                context.getString("trkUrl"),
                context.getString("adUrl"),
                context.getString("playerVersion"),
                context.getString("sessionID"),
                context.getString("bcid"),
                context.has("bid") ? context.getString("bid") : null,
                context.getString("app_id"),
                context.getString("pid"),
                context.getString("uuid"),
                context.getString("referringURL"),
                context.getString("playerType"),
                context.getString("platformSupport"),
                context.getString("videoPlayType"),
                context.has("apid") ? context.getString("apid") : null,
                context.has("sitesection") ? context.getString("sitesection") : null,
                parseStrings(context.getJSONArray("vid")),
                context.optJSONArray("vcid") != null ? parseStrings(context.optJSONArray("vcid")) : new String[context.getJSONArray("vid").length()],
                context.optJSONArray("mpid") != null ? parseStrings(context.optJSONArray("mpid")) : new String[context.getJSONArray("vid").length()],
                context.has("mediaFileHosts") ? parseStrings(context.getJSONArray("mediaFileHosts")) : null,
                context.toString());
    }

    /**
     * A null array gives an empty result. JSON null elements become Java null, and other elements
     * go through optString, so the number 42 becomes "42".
     */
    private static String[] parseStrings(final JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        final int length = array.length();
        final String[] strings = new String[length];
        for (int i = 0; i < length; i++) {
            strings[i] = JSONObject.NULL.equals(array.opt(i)) ? null : array.optString(i);
        }
        return strings;
    }
}
