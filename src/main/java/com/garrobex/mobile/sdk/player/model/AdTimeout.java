package com.garrobex.mobile.sdk.player.model;

/**
 * An ad that did not start in time.
 */
public final class AdTimeout {
}
