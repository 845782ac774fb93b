/*
 * Reports the outcome of an ads operation to a remote log. It first asks an IP lookup service for
 * the device's public IP and country code. It then posts one comma-separated text line to a log
 * URL. Both URLs come from the browser client's "query_ip_api_url" and "update_ads_log_url"
 * settings, and only the first value of each is used. Any failure along the way ends the run
 * without posting.
 */
package unnamed;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONObject;

public final class IpLogUploader implements Runnable {
    public final AdsLogSettings settings;
    public final boolean success;
    public final String failureReason;

    @Override
    public final void run() {
        final AdsLogSettings settings = this.settings;
        final boolean success = this.success;
        final String failureReason = this.failureReason;
        // A null settings object throws here, and the catch block below only prints the stack
        // trace.
        Objects.requireNonNull(settings);
        try {
            final BrowserClient browserClient = BrowserLifecycleManager.INSTANCE.browserClient;
            final String[] ipApiUrls = browserClient.qpd("query_ip_api_url");
            // If either URL setting has no values, nothing is fetched or posted.
            if (ipApiUrls.length > 0) {
                final String ipApiUrl = ipApiUrls[0];
                final String[] logUrls = browserClient.qpd("update_ads_log_url");
                if (logUrls.length > 0) {
                    final String logUrl = logUrls[0];
                    final HttpURLConnection ipConnection = (HttpURLConnection) new URL(ipApiUrl).openConnection();
                    final JSONObject jsonObject;
                    try {
                        ipConnection.setUseCaches(false);
                        ipConnection.setDoInput(true);
                        ipConnection.connect();
                        // The IP reply is read in full and must hold "ip" and "cc" fields.
                        final InputStream inputStream = ipConnection.getInputStream();
                        try {
                            final ByteArrayOutputStream replyBytes = new ByteArrayOutputStream();
                            // The reply is copied 100 bytes at a time until read returns -1 at end
                            // of stream. The bytes are then decoded with the platform charset
                            // before JSON parsing.
                            final byte[] buffer = new byte[100];
                            int count;
                            while ((count = inputStream.read(buffer)) != -1) {
                                replyBytes.write(buffer, 0, count);
                            }
                            jsonObject = new JSONObject(new String(replyBytes.toByteArray()));
                        }
                        finally {
                            inputStream.close();
                        }
                    }
                    finally {
                        // The connection is closed whether parsing succeeds or fails, because the
                        // finally block runs before any exception reaches the outer catch.
                        ipConnection.disconnect();
                    }
                    // getString throws if either field is missing, so the run stops before
                    // anything is posted.
                    final String ip = jsonObject.getString("ip");
                    final String countryCode = jsonObject.getString("cc");
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss");
                    // The timestamp is formatted in GMT, so it does not depend on the device's
                    // time zone.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
                    final String timestamp = simpleDateFormat.format(new Date());
                    final String manufacturer = LemonUtilities.getManufacturer();
                    final String model = LemonUtilities.getModel();
                    final String locale = LemonUtilities.getLocale();
                    // The posted line has the form timestamp,label,manufacturer
                    // model,ip,countryCode,locale, followed by the result. Manufacturer and model
                    // are joined by a space inside one field.
                    final String logPrefix = timestamp + "," + settings.label + "," + manufacturer + " " + model + "," + ip + "," + countryCode + "," + locale + ",";
                    String result;
                    if (success) {
                        result = "Success";
                    }
                    else {
                        // A failure reason that contains commas adds extra fields to the line.
                        result = "Failed:" + failureReason;
                    }
                    final String logLine = logPrefix + result;
                    final HttpURLConnection logConnection = (HttpURLConnection) new URL(logUrl).openConnection();
                    try {
                        logConnection.setDoOutput(true);
                        logConnection.setUseCaches(false);
                        logConnection.setRequestMethod("POST");
                        logConnection.setRequestProperty("Connection", "close");
                        logConnection.setRequestProperty("Content-Type", "text/plain");
                        logConnection.setRequestProperty("Accept", "*/*");
                        final OutputStream outputStream = logConnection.getOutputStream();
                        try {
                            // The body is sent as UTF-8 plain text with no trailing newline.
                            outputStream.write(logLine.getBytes("UTF-8"));
                            outputStream.flush();
                        }
                        finally {
                            outputStream.close();
                        }
                        // The response code is read only so that the request completes before
                        // disconnecting; its value is ignored.
                        logConnection.getResponseCode();
                    }
                    finally {
                        logConnection.disconnect();
                    }
                }
            }
        }
        catch (Exception ex) {
            // Every exception, whether from the network, JSON parsing or missing settings, ends
            // here and is only printed.
            ex.printStackTrace();
        }
    }

    public IpLogUploader(final AdsLogSettings settings, final boolean success, final String failureReason) {
        this.settings = settings;
        this.success = success;
        this.failureReason = failureReason;
    }
}
