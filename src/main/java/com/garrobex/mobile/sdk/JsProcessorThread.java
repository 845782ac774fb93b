/*
 * Hosts a `DuktapeProcessor` on a dedicated `HandlerThread` driven by messages posted to
 * `workerHandler`. A message with `what` 1 and a `JsLoadParams` loads or replaces the processor.
 * `what` 2 with a `Properties` serializes it and feeds it to the processor. `what` 0 closes the
 * processor and quits the thread. Script output URLs and serialization errors are posted to a
 * main-looper handler, so `outputListener` and the error handler run on the main thread. The
 * `processor` field is only touched from the worker callback.
 */
package com.garrobex.mobile.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

import java.util.ArrayList;

import org.json.JSONException;

public final class JsProcessorThread {
    public final Handler workerHandler;
    private DuktapeProcessor processor;

    public JsProcessorThread(final ErrorReporter errorReporter, final OutputListener outputListener) {
        final HandlerThread handlerThread = new HandlerThread("JS working thread");
        // Main-thread side: `what` 0 carries an output URL and `what` 1 carries a `JSONException`
        // from serialization. Any other code returns false.
        final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public final boolean handleMessage(final Message msg) {
                switch (msg.what) {
                    // output
                    case 0:
                        outputListener.onOutput(msg.obj.toString());
                        return true;
                    // serialization failure
                    case 1:
                        final JSONException exception = (JSONException) msg.obj;
                        final String details = ErrorReporter.describe(exception);
                        final ErrorHandler errorHandler = errorReporter.errorHandler;
                        errorHandler.handle(new ErrorEvent(ErrorEvent.ErrorType.PROPS_SERIALIZATION, errorHandler.source, exception.getMessage(), details));
                        return true;
                    default:
                        return false;
                }
            }
        });
        // The thread must be started before `getLooper`, which has no looper to return for a
        // thread that isn't running.
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            // Holds serialized props that arrived before any processor was loaded. The list is
            // used only from the worker thread.
            private final ArrayList<String> pending = new ArrayList<>();

            @Override
            public final boolean handleMessage(final Message msg) {
                // Types are matched by exact class, so a subclass or a missing `obj` makes the
                // case return false without acting.
                final Class<?> type = msg.obj == null ? null : msg.obj.getClass();

                switch (msg.what) {
                    // load script
                    case 1:

                        if (type == JsLoadParams.class) {
                            final JsLoadParams params = (JsLoadParams) msg.obj;
                            // Releases the previous engine before it is replaced, so a reload
                            // doesn't leave two engines alive.
                            if (processor != null) {
                                processor.close();
                            }
                            // This listener is called on the worker thread during script
                            // evaluation and only forwards the URL to the main thread as message
                            // 0.
                            processor = new DuktapeProcessor(errorReporter, params.getConfig(params), params.script, new DuktapeProcessor.ProcessorListener() {
                                @Override
                                public void onOutput(String url) {
                                    mainHandler.sendMessage(mainHandler.obtainMessage(0, url));
                                }
                            });
                            return true;
                        } else {
                            return false;
                        }

                    // process properties
                    case 2:

                        if (type == Properties.class) {
                            final Properties properties = (Properties) msg.obj;
                            final String propsJson;

                            try {
                                propsJson = PropertiesSerializer.serialize(properties);
                            } catch (final JSONException exception) {
                                // A serialization failure is reported on the main thread and the
                                // snapshot is dropped. It is neither queued nor retried.
                                mainHandler.sendMessage(mainHandler.obtainMessage(1, exception));
                                return true;
                            }

                            // props arriving before a processor exists are queued until one is loaded
                            if (processor == null) {
                                // Queued props are flushed only when the next Properties message
                                // arrives after a load, not at load time. For example, A and B
                                // before a load followed by C after it are processed in the order
                                // A, B, C, all while handling C.
                                pending.add(propsJson);
                            } else {
                                if (pending.isEmpty()) {
                                    processor.processProps(propsJson);
                                } else {
                                    for (String pendingJson : pending) {
                                        processor.processProps(pendingJson);
                                    }
                                    pending.clear();
                                    // The current snapshot goes last so the script sees snapshots
                                    // in arrival order.
                                    processor.processProps(propsJson);
                                }
                            }
                            return true;
                        } else {
                            return false;
                        }

                    // quit
                    case 0:

                        if (processor != null) {
                            processor.close();
                            // Nulling the field makes any Properties message handled afterwards
                            // queue its JSON instead of reaching a closed engine.
                            processor = null;
                        }
                        // `HandlerThread.quit` discards messages still waiting in the worker
                        // queue.
                        handlerThread.quit();
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Carries the config expression and script source for one load message.
     */
    public static final class JsLoadParams {

        private final String config;
        public final String script;

        public JsLoadParams(final String config, final String script) {
            this.config = config;
            this.script = script;
        }

        /**
         * Static accessor that takes the instance as an argument. The worker calls it through an
         * instance reference.
         */
        public static String getConfig(final JsLoadParams params) {
            return params.config;
        }
    }
}
