package com.garrobex.mobile.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download file and handle its content
 */
public final class ConnectionHandler {
// ------------------------------------------>

    private int readTimeout;
    private int connectTimeout;

// ------------------------------------------>

    public ConnectionHandler(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

// ------------------------------------------>

    /**
     * Downloads a file from a URL using {@link HttpURLConnection}
     *
     * @param address the HTTP address of the file
     *
     * @return the bytes in the file
     * @throws IOException in case of an error or a response code other than 200
     */
    public byte[] download(String address, String userAgent) throws IOException {// NOPMD
        InputStream input = null;

        try {
            // A malformed address throws MalformedURLException, which is itself an IOException.
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);

            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", userAgent);
            conn.connect();

            // Any status other than 200, even another 2xx code, fails with the code and server
            // message.
            if (conn.getResponseCode() != 200) {
                throw new IOException(conn.getResponseCode() + ": " + conn.getResponseMessage());
            }
            input = conn.getInputStream();

            ByteArrayOutputStream bis = new ByteArrayOutputStream();
            // Reads in 16 KB chunks until end of stream, so an empty body gives an empty array,
            // not null.
            byte[] chunk = new byte[16384];
            int chunkSize;
            while ((chunkSize = input.read(chunk, 0, chunk.length)) != -1) {
                bis.write(chunk, 0, chunkSize);
            }
            bis.flush();
            return bis.toByteArray();
        } finally {
            // Input stays null until the status check passes, so only a stream that was actually
            // opened is closed.
            if (input != null) {
                input.close();
            }
        }
    }

}
