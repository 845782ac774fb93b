package com.garrobex.mobile.sdk;

/**
 * Ignores the body and always returns null, for responses that carry nothing needed.
 */
public final class EmptyResponseParser implements Parser {
    @Override
    public final Object parse(String json) throws Exception {
        return null;
    }
}
