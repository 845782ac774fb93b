package com.garrobex.mobile.sdk;

/**
 * Ignores both responses and errors, for requests whose outcome is not used.
 */
public final class EmptyResponseHandler implements ResponseHandler {
    @Override
    public final void onResponse(Object response) {
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
    }
}
