package com.garrobex.mobile.sdk;

/**
 * Turns an object into a string. Failures surface as a checked Exception.
 */
public interface Encoder<T> {
    String encode(T object) throws Exception;
}
