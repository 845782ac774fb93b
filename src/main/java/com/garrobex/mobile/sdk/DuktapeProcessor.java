/*
 * Runs a JavaScript analytics script inside an embedded Duktape engine and passes property
 * snapshots to it. The constructor loads the script and creates a global `processor` object whose
 * callbacks reach Java through a bridge. `processProps` feeds JSON text to that object, and URLs
 * the script sends come back through `listener`. Any script error reports an event and closes the
 * engine, after which `processProps` does nothing.
 */
package com.garrobex.mobile.sdk;

import com.squareup.duktape.Duktape;
import com.squareup.duktape.DuktapeException;

public final class DuktapeProcessor {

    public final ProcessorListener listener;
    private final ErrorReporter host;
    /**
     * Null once `close` has run, including after a failed init, so every method checks it before
     * use.
     */
    private Duktape engine;

    public DuktapeProcessor(final ErrorReporter host, final String config, final String script, final ProcessorListener listener) {
        this.listener = listener;
        this.host = host;
        try {
            engine = Duktape.create();
            // Exposes a `Bridge` under the global name `nativeBridge`. It must be bound before the
            // evaluation below, whose callback object calls `nativeBridge.sendUrl` and
            // `nativeBridge.print`.
            engine.set("nativeBridge", JsBridge.class, new Bridge());
            engine.evaluate(script);
            // `config` is spliced in as raw JavaScript source, so it must already be a valid
            // expression such as a JSON object literal. The second argument adapts the script's
            // `sendURL` and `print` callbacks to the bridge.
            engine.evaluate("var processor = onemobilesdk_analytics(" + config +
                     ", {" +
                     "   sendURL : function(url) {" +
                     "       nativeBridge.sendUrl(url)" +
                     "   }, " +
                     "print : function(value) {" +
                     "        nativeBridge.print(value)" +
                     "   }" +
                     "})");
        } catch (final DuktapeException exception) {
            final String details = ErrorReporter.describe(exception);
            final ErrorHandler errorHandler = host.errorHandler;
            errorHandler.handle(new ErrorEvent(ErrorEvent.ErrorType.INIT, errorHandler.source, "Javascript init", details));
            // Nulls the engine so later `processProps` calls become no-ops instead of using a
            // half-initialised script.
            close();
        }
    }

    public final void processProps(final String propsJSON) {
        if (engine != null) {
            try {
                // `propsJSON` is pasted into the call as a literal, so it must be valid JSON text,
                // such as the output of `PropertiesSerializer.serialize`.
                engine.evaluate("processor.props(" + propsJSON + ")");
            } catch (final DuktapeException exception) {
                final String details = ErrorReporter.describe(exception);
                final ErrorHandler errorHandler = host.errorHandler;
                errorHandler.handle(new ErrorEvent(ErrorEvent.ErrorType.EXECUTION, errorHandler.source, "Props processing: " + propsJSON, details));
                close();
            }
        }
    }

    public final void close() {
        if (engine == null) {
            return;
        }
        engine.close();
        // Clearing the field makes a second `close` return early instead of closing the engine
        // twice.
        engine = null;
    }

    public interface JsBridge {
        void sendUrl(String url);

        void print(String value);
    }

    public interface ProcessorListener {
        void onOutput(String url);
    }

    /**
     * It is an inner class so it can reach the outer `listener`. Its methods run on whatever
     * thread is inside `evaluate` when the script calls them.
     */
    public final class Bridge implements JsBridge {
        @Override
        public void sendUrl(String url) {
            listener.onOutput(url);
        }

        @Override
        public void print(String value) {
            System.out.println(value);
        }
    }
}
