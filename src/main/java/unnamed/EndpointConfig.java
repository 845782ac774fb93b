/*
 * Holds endpoint strings, which a static block decodes once at class load, and a base URL chosen
 * when the single instance is built from the gpiap preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

public class EndpointConfig {
    public static String baseUrl = "";

    public static String primaryUrl = "QTxHCD5URCo5LThZZGQqZ3FlNg==";
    public static String secondaryUrl = "QTxHCEtFTlU9PDA7bl5kcGZ6NnN9cUI=";
    public static String tertiaryUrl = "QTxHCEJTUUtMVTtrW2FtY3czcHpuPw==";

    public static String prodHost = "PkM6CEtJSUxeXB1iVmFrZTAzQX19hId+";
    public static String devHost = "PkM6CEtJSUxeXB1oWlwobmJtd3E8P02JiZCTig==";

    public EndpointConfig() {
        SharedPreferences preferences = LemonUtilities.appContext.getSharedPreferences("gpiap", Context.MODE_PRIVATE);
        boolean isDev = preferences.getBoolean("dev_host", false);

        // The final baseUrl is the base_url preference, falling back to the iap_base_url resource.
        baseUrl = isDev ? devHost : prodHost;
        // Runs post to the server that the setting names, on this machine.
        baseUrl = preferences.getString("base_url", LemonUtilities.appContext.getString(R.string.iap_base_url));
    }

    static {
        prodHost = decode(prodHost);
        devHost = decode(devHost);

        primaryUrl = decode(primaryUrl);
        secondaryUrl = decode(secondaryUrl);
        tertiaryUrl = decode(tertiaryUrl);
    }

    public static String decode(String base64Encoded) throws IllegalArgumentException {
        // Decoding applies Base64, then for each byte subtracts three times its index and adds 47,
        // writing the output in reverse order. Byte arithmetic wraps, and Base64.decode throws
        // IllegalArgumentException on bad input.
        byte[] decoded = Base64.decode(base64Encoded, Base64.DEFAULT);
        byte[] raw = new byte[decoded.length];
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] -= 3 * i;
            raw[decoded.length - 1 - i] = (byte)(decoded[i] / 1 + 47);
        }

        return new String(raw);
    }

    public static class InstanceHolder {
        /**
         * Built on first access to INSTANCE, since the holder class is loaded only then.
         */
        public static final EndpointConfig INSTANCE = new EndpointConfig();
    }
}
