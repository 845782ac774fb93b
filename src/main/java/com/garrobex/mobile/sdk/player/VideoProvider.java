package com.garrobex.mobile.sdk.player;

import com.garrobex.mobile.sdk.ErrorInfo;
import com.garrobex.mobile.sdk.PlayerHost;
import com.garrobex.mobile.sdk.ResponseHandler;
import com.garrobex.mobile.sdk.VideoProviderRequest;
import com.garrobex.mobile.sdk.VideoProviderRequestSerializer;
import com.garrobex.mobile.sdk.VideoProviderResponseParser;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig;

/**
 * Looks playlists up at the video service that the config names.
 */
public final class VideoProvider {

    /** Called on the main thread. */
    public interface Callback {
        void success(VideoProviderResponse response);

        void error(Exception e);
    }

    private final PlayerHost host;
    private final SdkConfig.Services.Video service;

    public VideoProvider(PlayerHost host, SdkConfig.Services.Video service) {
        this.host = host;
        this.service = service;
    }

    public void requestPlaylist(String playlistId, final Callback callback) {
        VideoProviderRequest request = new VideoProviderRequest(service.context, null, false, null, null, playlistId);
        host.send(service.url, request, new VideoProviderRequestSerializer(), new VideoProviderResponseParser(), new ResponseHandler() {
            @Override
            public void onResponse(Object response) {
                callback.success((VideoProviderResponse) response);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.error(errorInfo.exception);
            }
        });
    }
}
