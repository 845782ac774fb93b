package com.garrobex.mobile.sdk.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.fenvoro.puffinTV.CloudApps.R;
import com.garrobex.mobile.sdk.Client;
import com.garrobex.mobile.sdk.Device;
import com.garrobex.mobile.sdk.ErrorInfo;
import com.garrobex.mobile.sdk.HttpRequester;
import com.garrobex.mobile.sdk.LocalConfig;
import com.garrobex.mobile.sdk.LocalConfigSerializer;
import com.garrobex.mobile.sdk.RemoteConfigParser;
import com.garrobex.mobile.sdk.ResponseHandler;
import com.garrobex.mobile.sdk.Sdk;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig;

import java.util.Collections;

/**
 * Sends this app's and device's description to the config service and builds a OneSDK from the
 * config that comes back.
 */
public final class OneSDKBuilder {
    public static final String VERSION = "1.0";
    /** Setting that overrides the config service URL (R.string.video_sdk_config_url). */
    public static final String CONFIG_URL_KEY = "video_sdk_config_url";

    /** Called on the main thread. */
    public interface Callback {
        void onSuccess(OneSDK sdk);

        void onFailure(Exception e);
    }

    private final Context context;

    public OneSDKBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public void create(final Callback callback) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Client client = new Client(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), null,
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), version);
        Device device = new Device("android", Build.MODEL, Build.VERSION.RELEASE);
        Sdk sdk = new Sdk(VERSION, Collections.singletonList(new Sdk.Renderer("flat", VERSION)));
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(CONFIG_URL_KEY, context.getString(R.string.video_sdk_config_url));
        new HttpRequester(null).send(url, new LocalConfig(client, device, sdk, null), new LocalConfigSerializer(),
                new RemoteConfigParser(), new ResponseHandler() {
                    @Override
                    public void onResponse(Object response) {
                        callback.onSuccess(new OneSDK((SdkConfig) response));
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onFailure(errorInfo.exception);
                    }
                });
    }
}
