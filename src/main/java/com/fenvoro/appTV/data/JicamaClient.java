package com.fenvoro.appTV.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the app's own web service: suggested sites, URLs pushed from a phone, bookmarks,
 * open-graph data of cards, the promo, and the chat-bot binding. Its base URL is the setting
 * "jicama_base_url" (default: R.string.jicama_base_url). Results reach callbacks on the main thread.
 */
public class JicamaClient {
    public static final String PREF_BASE_URL = "jicama_base_url";
    public static final String PREF_SITE_LIST_OVERRIDE = "site_list_override";

    public static JicamaClient instance;

    public Context context;
    public String baseUrl;
    public final Http service = new Http();
    public final Http api = service;
    public String token;
    public String deviceId;
    public List<String> pushedUrls;
    public final Map<String, PageOpenGraphData> openGraphCache = new HashMap<>();
    public final OkHttpClient http = new OkHttpClient();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnResultCallback {
        void onResult(Object result);

        void onError(String error);
    }

    /** What a service call hands its reply to; the reply classes below turn it into results. */
    public abstract static class Callback {
        public abstract void success(JSONObject reply) throws Exception;

        public abstract void failure(String error);
    }

    public static class SiteListCategoryData {
        public String category;
        public List<SiteListCategoryItemData> sites = new ArrayList<>();
    }

    public static class SiteListCategoryItemData {
        public String title;
        public String description;
        public String url;
        public String color;
    }

    public static class PageOpenGraphData {
        public String title;
        public String image;
    }

    public static class ProemoteInfo {
        public int version;
        public List<String> images = new ArrayList<>();
    }

    public interface JicamaService {
        void getSiteList(String brand, String manufacturer, String model, String country, String override, long time, Callback callback);

        void getRemotePushedURLs(String deviceId, String token, Callback callback);

        void clearRemotePushedURLs(String deviceId, String token, Callback callback);

        void deleteURL(String clientType, String deviceId, String url, Callback callback);

        void unbindRemoteDevice(String deviceId, String remoteId, String signature, Callback callback);
    }

    public interface JicamaApi {
        void getRemoteVerifyCode(String deviceId, Callback callback);

        void getRemoteBindedAccounts(String deviceId, Callback callback);

        void getChatbotURL(Callback callback);
    }

    /** Both interfaces over HTTP: each call is a form POST to one path, answered with JSON. */
    public final class Http implements JicamaService, JicamaApi {
        public void getSiteList(String brand, String manufacturer, String model, String country, String override, long time, Callback callback) {
            post("/sitelist", callback, "brand", brand, "manufacturer", manufacturer, "model", model,
                    "country", country, "override", override, "t", String.valueOf(time));
        }

        public void getRemotePushedURLs(String deviceId, String token, Callback callback) {
            post("/pushed/get", callback, "deviceId", deviceId, "token", token);
        }

        public void clearRemotePushedURLs(String deviceId, String token, Callback callback) {
            post("/pushed/clear", callback, "deviceId", deviceId, "token", token);
        }

        public void deleteURL(String clientType, String deviceId, String url, Callback callback) {
            post("/pushed/delete", callback, "clientType", clientType, "deviceId", deviceId, "url", url);
        }

        public void unbindRemoteDevice(String deviceId, String remoteId, String signature, Callback callback) {
            post("/unbind", callback, "deviceId", deviceId, "remoteId", remoteId, "signature", signature);
        }

        public void getRemoteVerifyCode(String deviceId, Callback callback) {
            post("/verify-code", callback, "deviceId", deviceId);
        }

        public void getRemoteBindedAccounts(String deviceId, Callback callback) {
            post("/bound-accounts", callback, "deviceId", deviceId);
        }

        public void getChatbotURL(Callback callback) {
            post("/chatbot-url", callback);
        }
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new JicamaClient();
        }
        instance.context = context.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(instance.context);
        instance.baseUrl = pref.getString(PREF_BASE_URL, instance.context.getString(R.string.jicama_base_url));
        instance.deviceId = LemonUtilities.getDeviceId();
    }

    public static void init(Context context) {
        initialize(context);
    }

    public static JicamaClient getInstance() {
        return instance;
    }

    /** Production unless the development dialog has set a server. */
    public static boolean isProduction() {
        return PreferenceManager.getDefaultSharedPreferences(instance.context).getString("server", "").isEmpty();
    }

    /** The flavour: the last part of the package name. */
    public static String getBrand() {
        String name = instance.context.getPackageName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static String getSiteListOverride() {
        return PreferenceManager.getDefaultSharedPreferences(instance.context).getString(PREF_SITE_LIST_OVERRIDE, "");
    }

    public static void setSiteListOverride(String override) {
        PreferenceManager.getDefaultSharedPreferences(instance.context).edit().putString(PREF_SITE_LIST_OVERRIDE, override).commit();
    }

    public boolean hasToken() {
        return token != null && !token.isEmpty();
    }

    public boolean isLoggedIn() {
        return deviceId != null && !deviceId.isEmpty();
    }

    public void logSiteOpened(String url) {
        post("/opened", new Reply(null), "deviceId", deviceId, "url", url);
    }

    public void addBookmark(String url) {
        addBookmark(url, null, false);
    }

    /** Uploads a bookmark; with replaceExisting an entry of the same URL moves to the end. */
    public void addBookmark(String url, OnResultCallback callback, boolean replaceExisting) {
        post("/bookmarks/add", new Reply(callback), "deviceId", deviceId, "url", url, "replace", String.valueOf(replaceExisting));
    }

    public void getPromoteInfo(OnResultCallback callback) {
        post("/promo", new PromoReply(callback), "deviceId", deviceId);
    }

    /** Title and image of a page, cached per URL unless refresh is set. */
    public void fetchPageOpenGraphData(String url, OnResultCallback callback, boolean refresh) {
        PageOpenGraphData cached = openGraphCache.get(url);
        if (cached != null && !refresh) {
            callback.onResult(cached);
            return;
        }
        post("/opengraph", new OpenGraphReply(url, callback), "url", url);
    }

    /** Hands the reply object itself to an optional result callback. */
    public static class Reply extends Callback {
        public final OnResultCallback callback;

        public Reply(OnResultCallback callback) {
            this.callback = callback;
        }

        public void success(JSONObject reply) throws Exception {
            if (callback != null) callback.onResult(reply);
        }

        public void failure(String error) {
            if (callback != null) callback.onError(error);
        }
    }

    public static class PromoReply extends Reply {
        public PromoReply(OnResultCallback callback) {
            super(callback);
        }

        @Override
        public void success(JSONObject reply) throws Exception {
            ProemoteInfo info = new ProemoteInfo();
            info.version = reply.getInt("version");
            JSONArray images = reply.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) info.images.add(images.getString(i));
            callback.onResult(info);
        }
    }

    public final class OpenGraphReply extends Reply {
        public final String url;

        public OpenGraphReply(String url, OnResultCallback callback) {
            super(callback);
            this.url = url;
        }

        @Override
        public void success(JSONObject reply) {
            PageOpenGraphData data = new PageOpenGraphData();
            data.title = reply.optString("title", null);
            data.image = reply.optString("image", null);
            openGraphCache.put(url, data);
            callback.onResult(data);
        }
    }

    /** Sends the name/value pairs to path; the reply or the failure reaches the callback on the main thread. */
    public void post(String path, Callback callback, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        Request request = new Request.Builder().url(baseUrl + path).post(form.build()).build();
        http.newCall(request).enqueue(new Dispatch(callback));
    }

    public final class Dispatch implements okhttp3.Callback {
        public final Callback callback;

        public Dispatch(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            mainHandler.post(() -> callback.failure(String.valueOf(e.getMessage())));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String body;
            try {
                body = response.body().string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            int code = response.code();
            mainHandler.post(() -> {
                try {
                    if (code != 200) throw new IOException("HTTP " + code + " " + body);
                    callback.success(new JSONObject(body));
                } catch (Exception e) {
                    callback.failure(String.valueOf(e.getMessage()));
                }
            });
        }
    }

    /** Site list reply: the categories with their sites, in the service's order. */
    public static class SiteListReply extends Reply {
        public final JicamaClient client;

        public SiteListReply(JicamaClient client, JicamaClient.OnResultCallback callback) {
            super(callback);
            this.client = client;
        }

        @Override
        public void success(JSONObject reply) throws Exception {
            List<JicamaClient.SiteListCategoryData> result = new ArrayList<>();
            JSONArray categories = reply.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                JicamaClient.SiteListCategoryData data = new JicamaClient.SiteListCategoryData();
                data.category = category.getString("category");
                JSONArray sites = category.getJSONArray("sites");
                for (int j = 0; j < sites.length(); j++) {
                    JSONObject site = sites.getJSONObject(j);
                    JicamaClient.SiteListCategoryItemData item = new JicamaClient.SiteListCategoryItemData();
                    item.title = site.getString("title");
                    item.description = site.optString("description");
                    item.url = site.getString("url");
                    item.color = site.optString("color");
                    data.sites.add(item);
                }
                result.add(data);
            }
            callback.onResult(result);
        }
    }

    /** Delete-URL reply: whether the service dropped the pushed URL; a dropped one leaves pushedUrls too. */
    public static class DeleteUrlReply extends Reply {
        public final JicamaClient client;
        public final String url;

        public DeleteUrlReply(JicamaClient client, String url, JicamaClient.OnResultCallback callback) {
            super(callback);
            this.client = client;
            this.url = url;
        }

        @Override
        public void success(JSONObject reply) throws Exception {
            boolean deleted = reply.getBoolean("deleted");
            if (deleted && client.pushedUrls != null) {
                client.pushedUrls.remove(url);
            }
            callback.onResult(deleted);
        }
    }

    /** Verify-code reply: the code, valid for 300 s. */
    public static class VerifyCodeReply extends Reply {
        public final JicamaClient client;

        public VerifyCodeReply(JicamaClient client, JicamaClient.OnResultCallback callback) {
            super(callback);
            this.client = client;
        }

        @Override
        public void success(JSONObject reply) throws Exception {
            callback.onResult(reply.getString("code"));
        }
    }

    /** Pushed-URL reply: the list, also kept in client.pushedUrls. */
    public static class PushedUrlsReply extends Reply {
        public final JicamaClient client;

        public PushedUrlsReply(JicamaClient client, JicamaClient.OnResultCallback callback) {
            super(callback);
            this.client = client;
        }

        @Override
        public void success(JSONObject reply) throws Exception {
            List<String> urls = new ArrayList<>();
            JSONArray array = reply.getJSONArray("urls");
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
            client.pushedUrls = urls;
            callback.onResult(urls);
        }
    }

    /** Clear-pushed reply: the service holds no pushed URL any more. */
    public static class ClearPushedReply extends Reply {
        public final JicamaClient client;

        public ClearPushedReply(JicamaClient client, JicamaClient.OnResultCallback callback) {
            super(callback);
            this.client = client;
        }

        @Override
        public void success(JSONObject reply) throws Exception {
            client.pushedUrls = new ArrayList<>();
            callback.onResult(Boolean.TRUE);
        }
    }

    /** Unbind reply: the service's answer text. */
    public static class UnbindReply extends Reply {
        public final JicamaClient client;

        public UnbindReply(JicamaClient client, JicamaClient.OnResultCallback callback) {
            super(callback);
            this.client = client;
        }

        @Override
        public void success(JSONObject reply) throws Exception {
            callback.onResult(reply.getString("result"));
        }
    }

    /** Bound-accounts reply, flattened to id, name, id, name, ... */
    public static class BoundAccountsReply extends Reply {
        public final JicamaClient client;

        public BoundAccountsReply(JicamaClient client, JicamaClient.OnResultCallback callback) {
            super(callback);
            this.client = client;
        }

        @Override
        public void success(JSONObject reply) throws Exception {
            List<String> flat = new ArrayList<>();
            JSONArray accounts = reply.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                flat.add(accounts.getJSONObject(i).getString("id"));
                flat.add(accounts.getJSONObject(i).getString("name"));
            }
            callback.onResult(flat);
        }
    }

    /** Chat-bot URL reply. */
    public static class ChatbotUrlReply extends Reply {
        public final JicamaClient client;

        public ChatbotUrlReply(JicamaClient client, JicamaClient.OnResultCallback callback) {
            super(callback);
            this.client = client;
        }

        @Override
        public void success(JSONObject reply) throws Exception {
            callback.onResult(reply.getString("url"));
        }
    }
}
