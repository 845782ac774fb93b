package com.garrobex.mobile.sdk;

/**
 * Turns a response body into an object. Failures surface as a checked Exception.
 */
public interface Parser {
    Object parse(String json) throws Exception;
}
