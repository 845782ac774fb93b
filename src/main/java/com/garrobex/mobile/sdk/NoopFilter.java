package com.garrobex.mobile.sdk;

/**
 * Passes the response body on as it came, as a String.
 */
public final class NoopFilter implements Parser {
    @Override
    public Object parse(String json) {
        return json;
    }
}
