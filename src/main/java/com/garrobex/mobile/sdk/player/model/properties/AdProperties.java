package com.garrobex.mobile.sdk.player.model.properties;

import com.garrobex.mobile.sdk.player.model.ErrorState;

public final class AdProperties {
    public boolean isLoading, isPlaying, canBePlayed, isFinished, isBuffering, isVideoStreamPlaying, isAdClicked,
            isScalable, isMaintainAspectRatio;
    public ErrorState errorState;
    public TimeProperties time;
    public String url, targetUrl;
}
