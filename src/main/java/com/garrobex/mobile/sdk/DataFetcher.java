/*
 * Runs one HTTP GET off the main thread through ConnectionHandler and hands back either the
 * downloaded bytes or the caught IOException to a Listener in onPostExecute. Task constructors fix
 * the listener, a URL string and the timeouts; execute must be given the address to fetch.
 */
package com.garrobex.mobile.sdk;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Provides a wrapper to create a task to asynchronously fetch some details and return payload as byte array
 */
public final class DataFetcher {

// ------------------------------------------>

    public interface Listener {
        void onSuccess(byte[] payload);

        void onError(Exception error);
    }

// ------------------------------------------>

    public static final class Task extends AsyncTask<String, Void, byte[]> {

        private Listener listener;
        private ConnectionHandler connection;
        /**
         * Set by the background download only when an IOException is caught, then read in
         * onPostExecute, where null means success.
         */
        private Exception error = null;
        private String url;

        public Task(Listener listener, String url) {
            // Defaults: 15000 ms to connect and 10000 ms to read.
            this(listener, url, 15000, 10000);
        }

        public Task(Listener listener, String url, int connectTimeout, int readTimeout) {
            this(listener, url, new ConnectionHandler(connectTimeout, readTimeout));
        }

        private Task(Listener listener, String url, ConnectionHandler connection) {
            super();
            this.listener = listener;
            this.connection = connection;
            this.url = url;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public final byte[] doInBackground(String... urls) {
            return download(urls);
        }

        private byte[] download(String... urls) {
            try {
                // Only the first execute argument is fetched, and an empty argument list throws
                // here; the url field is passed as ConnectionHandler's second (user agent)
                // argument.
                return connection.download(urls[0], url);
            } catch (IOException ex) {
                error = ex;
                return null;
            }
        }

        @Override
        public final void onPostExecute(byte[] payload) {
            if (error == null) {
                listener.onSuccess(payload);
            } else {
                listener.onError(error);
            }
        }
    }

}
