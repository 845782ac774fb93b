package com.garrobex.mobile.sdk;

/**
 * Settings part of a VrmState; it carries nothing yet.
 */
public final class VrmSettings {
}
