package com.garrobex.mobile.sdk;

/**
 * Receives a parsed response or an error, on the main thread.
 */
public interface ResponseHandler {
    void onResponse(Object response);

    void onError(ErrorInfo errorInfo);
}
