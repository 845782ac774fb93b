package com.garrobex.mobile.sdk.player;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

public interface PlayerStateObserver {
    void onPlayerStateChanged(Properties properties);
}
