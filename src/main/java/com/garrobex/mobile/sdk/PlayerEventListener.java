package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

public interface PlayerEventListener {
    void handleEvent(PlayerEvent event, Properties properties);
}
