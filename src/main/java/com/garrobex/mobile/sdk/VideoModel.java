package com.garrobex.mobile.sdk;

import androidx.core.util.Pair;

import com.garrobex.mobile.sdk.player.VideoProviderResponse;

import java.util.Map;

/**
 * One playlist entry as the player keeps it; all null for an entry without a video.
 */
public final class VideoModel {
    public final String id, url, title, renderer, subtitlesUrl;
    public final Map<Pair<Integer, Integer>, String> thumbnails;

    public VideoModel(VideoProviderResponse.PlaylistItem item) {
        VideoProviderResponse.Video video = item.video;
        id = video == null ? null : video.id;
        url = video == null ? null : video.url;
        title = video == null ? null : video.title;
        renderer = video == null ? null : video.renderer;
        subtitlesUrl = video == null ? null : video.subtitlesUrl;
        thumbnails = video == null ? null : video.thumbnails;
    }
}
