/*
 * Answers text messages from web content about web-app shortcuts, which are stored as preview
 * programs in the Android TV provider. It also answers data-usage stats, store feature flags and
 * an overscan preference. Each message starts with a command name, often followed by a comma and a
 * JSON object. handleWebMessage answers queries synchronously with text, and handleAsyncWebMessage
 * returns a Promise for install, uninstall, open and overscan. Install creates the channel through
 * ChannelProvider on first use. Failures reject with a WebAppException whose text is the ErrorCode
 * JSON, and unknown commands return null.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.appTV.UpdateHomeScreenChannelReceiver;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;

import org.chromium.base.Promise;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppChannelClient implements BrowserClient.WebMessageHandler{

    /**
     * INSTANCE is created when Holder is first used, and the private constructor keeps other
     * classes from creating more.
     */
    public static class Holder {
        public static final WebAppChannelClient INSTANCE = new WebAppChannelClient();
    }

    private WebAppChannelClient() {}

    /**
     * Result codes sent back to the page; toJson writes code and message, e.g. SUCCESS gives
     * {"code":0,"message":"Success"}.
     */
    public enum ErrorCode{

        SUCCESS(0, "Success"),
        ERROR_INVALID_PARAMETER(1, "Invalid parameters"),
        ERROR_PERMISSION_DENIED(2, "Permission denied"),
        ERROR_DOWNLOAD_FAILED(3, "App icon download failed"),
        ERROR_INSTALL_FAILED(4, "Add shortcut failed"),
        ERROR_UNINSTALL_NON_EXISTED_APP(5, "Remove non-existed shortcut"),
        ERROR_UNINSTALL_FAILED(6, "Remove shortcut failed"),
        ERROR_USER_CANCELLED(7, "User cancelled"),
        ERROR_SHORTCUT_NOT_SUPPORTED(8, "Launcher does not support pinned shortcut"),
        ERROR_INSTALL_INVALID_DATAURI(9, "Invalid data uri format for app icon");

        public final int code;
        public final String message;

        ErrorCode(int code, String message){
            this.code = code;
            this.message = message;
        }

        /**
         * With constant non-null keys and int or String values, the puts are not expected to
         * throw, so the result is a JSON object string.
         */
        public String toJson(){
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                json.put("message", message);
            }catch(JSONException e){

            }
            return json.toString();
        }
    }

    /**
     * Unchecked carrier used to reject promises; toString returns the ErrorCode JSON instead of
     * the usual exception text.
     */
    public static class WebAppException extends RuntimeException{
        public WebAppException(ErrorCode code){
            _code = code;
        }

        @Override public String toString(){
            return _code.toJson();
        }

        public final ErrorCode _code;
    }

    @Override public void onWebNotification(String s) {}
    /**
     * Commands are matched by prefix, tried in the order written; a message that matches none
     * returns null.
     */
    @Override public String handleWebMessage(String msg) {
        // The system list is always sent empty; the user list holds the distinct content ids of
        // valid web-app programs.
        if (msg.startsWith("QueryInstalledWebAppV3")) {
            // System default shortcuts
            JSONArray systemShortcuts = new JSONArray();

            // Return user installed shortcut
            JSONArray userInstalledShortcut = new JSONArray();
            final Context context = LemonUtilities.appContext;

            // The set drops duplicate content ids, so the JSON array follows HashSet order, not
            // cursor order.
            HashSet<String> contentIds = new HashSet<>();
            // Web apps only (not the home-screen receiver's programs, by internal_provider_id): its
            // bookmark and history programs share the channel.
            try (Cursor cursor = context.getContentResolver().query(
                    TvContract.PreviewPrograms.CONTENT_URI, null, "internal_provider_id IS NOT ?", new String[]{UpdateHomeScreenChannelReceiver.PROVIDER_ID}, null)) {
                // A null cursor leaves the list empty, and an exception during the walk is
                // swallowed, keeping the ids gathered so far.
                if (cursor != null) {
                    int count = cursor.getCount();
                    for (int i = 0; i < count; i++) {
                        // The cursor starts before the first row, so each moveToNext reaches the
                        // next of count rows.
                        cursor.moveToNext();
                        TvProgram program = TvProgram.fromCursor(cursor);
                        if (!program.isValid()) {
                            continue;
                        }
                        contentIds.add(program.values.getAsString("content_id"));
                    }
                }
            } catch (Exception e) {
            }

            for (String contentId : contentIds) {
                userInstalledShortcut.put(contentId);
            }

            JSONObject shortcuts = new JSONObject();
            try {
                shortcuts.put("system", systemShortcuts);
                shortcuts.put("user", userInstalledShortcut);
            }catch (JSONException e){

            }

            return shortcuts.toString();
        }else if (msg.startsWith("IsWebAppInstalledV2,")){
            // 20 is the length of "IsWebAppInstalledV2,", so only the JSON payload is parsed;
            // malformed JSON answers "false".
            JSONObject content = parseJson(msg.substring(20));
            if (content == null) {
                return "false";
            }

            // A missing id answers "false" rather than an error; the reply is always the text
            // "true" or "false".
            String appId = content.optString("id", null);
            if (appId == null) {
                return "false";
            }
            // Query content id from database
            final Context context = LemonUtilities.appContext;

            TvProgram existed = null;
            try (Cursor cursor = context.getContentResolver().query(
                    TvContract.PreviewPrograms.CONTENT_URI, null, "internal_provider_id IS NOT ?", new String[]{UpdateHomeScreenChannelReceiver.PROVIDER_ID}, null)) {
                if (cursor != null) {
                    int count = cursor.getCount();
                    for (int i = 0; i < count; i++) {
                        cursor.moveToNext();
                        TvProgram program = TvProgram.fromCursor(cursor);
                        // The search stops at the first matching content id and checks validity
                        // afterwards, so a matching but invalid program still answers "false".
                        if (program.values.getAsString("content_id").equals(appId)) {
                            existed = program;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }

            return String.valueOf(existed != null && existed.isValid());
        }else if (msg.startsWith("QueryDataUsageStats")){
            // puffin stats
            DataUsageLogger logger = DataUsageLogger.getInstance();
            // Refreshes the logger's counters before the three byte fields are read.
            logger.updateDataUsage();

            JSONObject json = new JSONObject();
            try {
                json.put("DataUsedSession", logger.totalClientBytes);
                json.put("DataSavedBytesMonth", logger.monthDelta);
                json.put("DataOriginalBytesMonth", logger.totalServerBytes);
                DataUsageLogger.getInstance().updateDataUsage();
                float data_used = DataUsageLogger.getInstance().monthDelta;
                float data_ori = DataUsageLogger.getInstance().totalServerBytes;
                // updateDataUsage runs again just above, so Percentage may use newer counters than
                // the fields written earlier. Dividing both by 1000 cancels out: monthDelta 250
                // over totalServerBytes 1000 gives 0.25 * 100 = 25.
                json.put("Percentage", Math.round((data_used / 1000F) / (data_ori / 1000F) * 100F));
            }catch(JSONException e){

            }
            return json.toString();
        }else if (msg.startsWith("QueryWebappStoreFeatures")){
            // Fixed capability flags that tell the page what this channel backend supports.
            JSONObject json = new JSONObject();
            try {
                json.put("backend", "tv_channel");
                json.put("supportsAddShortcut", true);
                json.put("supportsQueryShortcut", true);
                json.put("supportsInstallDataURI", true);
                json.put("systemIconMaskShape", "");
                json.put("supportsShareAction", true);
            }catch(JSONException e){

            }
            return json.toString();
        }else{
            // Unknown commands return null.
            return null;
        }
    }

    // Asynchronous message handler, the result is delivered through a promise
    @Override public Promise<String> handleAsyncWebMessage(String msg) {
        // Install result is returned asynchronously
        if (msg.startsWith("InstallWebAppV2,")) {
            // 16 is the length of "InstallWebAppV2,", leaving just the JSON payload.
            JSONObject content = parseJson(msg.substring(16));
            if (content == null) {
                Promise<String> p = new Promise<>();
                p.reject(new WebAppException(ErrorCode.ERROR_INVALID_PARAMETER));
                return p;
            }

            String appId = content.optString("id", null);
            String appMD5 = content.optString("md5", null);

            String appShortName = content.optString("shortName", null);
            String appName = content.optString("name", null);
            String appURL = content.optString("url", null);
            String iconURI = content.optString("icon", null);

            // An id is always required. Without md5, shortName, name, url and icon must all be
            // present; with md5 they may be missing, and the program is then written with null
            // title, art or link.
            if (appId == null || (appMD5 == null && (appShortName == null || appName == null || appURL == null || iconURI == null))) {
                Promise<String> p = new Promise<>();
                p.reject(new WebAppException(ErrorCode.ERROR_INVALID_PARAMETER));
                return p;
            }

            boolean success = true;
            ChannelProvider cp = ChannelProvider.Holder.INSTANCE;
            final Context context = LemonUtilities.appContext;

            // A negative id means no channel exists yet, so one is created first. If it exists,
            // success stays true and only the program step runs.
            long puffinChannelId = cp.findPuffinChannelId();
            if (puffinChannelId < 0) {
                // Insert Channel
                ChannelBuilderResult.Builder builder = new ChannelBuilderResult.Builder();

                Uri appLinkIntentUri = null;
                if (context.getString(R.string.default_homepage) != null){
                    String default_url = context.getString(R.string.default_homepage);
                    // The channel's app link is the default homepage converted by toChannelUri.
                    appLinkIntentUri = cp.toChannelUri(default_url);
                }else{
                    appLinkIntentUri = Uri.parse("puffin-feature://main/");
                }


                // Create a preview channel.
                builder.values.put("type", "TYPE_PREVIEW");
                String displayName = context.getString(R.string.puffin_label);
                builder.values.put("display_name", displayName);
                builder.values.put(
                        "app_link_intent_uri", appLinkIntentUri == null ? null : appLinkIntentUri.toString());

                // Insert the new channel into the system content provider.
                ChannelBuilderResult channelBuilder = new ChannelBuilderResult(builder);
                // The values are copied so that columns can be stripped by SDK level, leaving
                // channelBuilder untouched; each block drops keys for platforms older than the
                // given version.
                ContentValues values = new ContentValues(channelBuilder.values);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    CommonUtils.removeAll(values, "app_link_color",
                            "app_link_text", "app_link_icon_uri",
                            "app_link_poster_art_uri");
                    CommonUtils.removeAll(values, "app_link_intent_uri", "internal_provider_flag1",
                            "internal_provider_flag2", "internal_provider_flag3");
                    values.remove("internal_provider_flag4");
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    CommonUtils.removeAll(values, "internal_provider_id", "transient",
                            "configuration_display_order", "system_channel_key");
                }
                // browsable, locked and system_approved are dropped on every version, so this
                // insert never sets them; browsability is requested separately below on O and
                // later.
                values.remove("browsable");
                values.remove("locked");
                values.remove("system_approved");

                Uri channelUri = context.getContentResolver().insert(TvContract.Channels.CONTENT_URI, values);

                // A null Uri means the insert failed: a toast is shown and success turns false, so
                // no program is added and the promise rejects with ERROR_INSTALL_FAILED.
                if (channelUri == null) {
                    Toast.makeText(context, "Failed to create Channel.", Toast.LENGTH_SHORT).show();
                    success = false;
                } else {
                    long channelId = ContentUris.parseId(channelUri);

                    // Builds an android.resource URI of the form package/type/entry for the
                    // bundled icon resource.
                    Uri logoUri = Uri.parse(StringUtils.newBuilder("android.resource://")
                            .append(context.getResources().getResourcePackageName(R.drawable.puffin_icon))
                            .append('/').append(context.getResources().getResourceTypeName(R.drawable.puffin_icon))
                            .append('/').append(context.getResources().getResourceEntryName(R.drawable.puffin_icon))
                            .toString());

                    // logoUri is built with the android.resource scheme, so the first branch is
                    // taken here. The URL branch serves other schemes, with a 3 s connect and 10 s
                    // read timeout.
                    String scheme = logoUri.normalizeScheme().getScheme();
                    Bitmap logo = null;

                    if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme) ||
                            ContentResolver.SCHEME_FILE.equals(scheme) ||
                            ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        InputStream is = null;
                        try {
                            is = context.getContentResolver().openInputStream(logoUri);
                            logo = BitmapFactory.decodeStream(is);
                        } catch (IOException e) {
                            Log.i("ChannelLogoUtils", "Failed to get logo from the URI: " + logoUri + "\n", e);
                        } finally {
                            // The stream is closed by hand, and a failed close is ignored.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    } else {
                        String urlString = logoUri.toString();
                        URLConnection conn = null;
                        InputStream is = null;
                        try {
                            conn = new URL(urlString).openConnection();
                            conn.setConnectTimeout(3000);
                            conn.setReadTimeout(10000);
                            is = conn.getInputStream();
                            logo = BitmapFactory.decodeStream(is);
                        } catch (IOException e) {
                            Log.i("ChannelLogoUtils", "Failed to get logo from the URI: " + logoUri + "\n", e);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                            // Only HTTP connections have disconnect, hence the type check.
                            if (conn instanceof HttpURLConnection) {
                                ((HttpURLConnection) conn).disconnect();
                            }
                        }
                    }
                    // A logo that failed to load leaves the channel without one, and the install
                    // still counts as successful.
                    if (logo != null) {
                        Uri channelLogoUri = TvContract.buildChannelLogoUri(channelId);
                        // Writes the bitmap as PNG to the channel's logo Uri; PNG is lossless, so
                        // the quality value 100 has no effect. Storage errors are only logged.
                        try (OutputStream os = context.getContentResolver().openOutputStream(channelLogoUri)) {
                            logo.compress(Bitmap.CompressFormat.PNG, 100, os);
                            os.flush();
                        } catch (SQLiteException | IOException e) {
                            Log.i("ChannelLogoUtils", "Failed to store the logo to the system content provider.\n", e);
                        }
                    }
                    // requestChannelBrowsable exists from API 26 (O), so older platforms skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        TvContract.requestChannelBrowsable(context, channelId);
                    }
                    success = true;
                }

            }

            if (success) {
                // deleteChannel(appId), the same call that UninstallWebAppV2 uses, runs before the
                // insert; its result is ignored here.
                cp.deleteChannel(appId);

                // The id is read again because a channel may have just been inserted above.
                puffinChannelId = cp.findPuffinChannelId();

                Uri intentUri = appURL == null ? null : cp.toChannelUri(appURL);

                TvProgram.Builder builder = new TvProgram.Builder();
                // Store channel id
                builder.values.put("channel_id", Long.valueOf(puffinChannelId));

                builder.values.put("content_id", appId);

                builder.values.put("type", Integer.valueOf(6));
                builder.values.put("title", appName);
                builder.values.put("short_description", "");
                Uri artUri = iconURI == null ? null : Uri.parse(iconURI);
                builder.values.put("poster_art_uri", artUri == null ? null : artUri.toString());
                builder.values.put("intent_uri", intentUri == null ? null : intentUri.toString());

                builder.values.put("internal_provider_id", "PuffinTV");

                ContentResolver contentResolver = context.getContentResolver();

                ChannelRecord program = new TvProgram(builder);
                // Program values are stripped by SDK level as for the channel. Below O the
                // preview-program columns are removed, including channel_id, content_id, type and
                // intent_uri.
                ContentValues values = new ContentValues(program.values);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    CommonUtils.removeAll(values, "searchable", "internal_provider_flag1",
                            "internal_provider_flag2", "internal_provider_flag3");
                    values.remove("internal_provider_flag4");
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    values.remove("season_title");
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    values.remove("review_rating_style");
                    values.remove("review_rating");
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    CommonUtils.removeAll(values, "internal_provider_id", "preview_video_uri",
                            "last_playback_position_millis", "duration_millis");
                    CommonUtils.removeAll(values, "intent_uri", "transient",
                            "type", "poster_art_aspect_ratio");
                    CommonUtils.removeAll(values, "poster_thumbnail_aspect_ratio",
                            "logo_uri", "availability", "starting_price");
                    CommonUtils.removeAll(values, "offer_price", "release_date",
                            "item_count", "live");
                    CommonUtils.removeAll(values, "interaction_count", "author",
                            "content_id", "logo_content_description");
                    CommonUtils.removeAll(values, "genre", "start_time_utc_millis",
                            "end_time_utc_millis", "preview_audio_uri");
                    values.remove("tv_series_item_type");
                }

                // browsable is removed on every version, so programs are inserted without it.
                values.remove("browsable");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    values.remove("channel_id");
                    values.remove("weight");
                }

                // A non-null Uri from insert is the only success signal for the program step.
                success = contentResolver.insert(TvContract.PreviewPrograms.CONTENT_URI, values) != null;

            }

            // Fulfils with the SUCCESS JSON; any failure above rejects with ERROR_INSTALL_FAILED.
            if (success) {
                return Promise.fulfilled(ErrorCode.SUCCESS.toJson());
            }
            Promise<String> p = new Promise<>();
            p.reject(new WebAppException(ErrorCode.ERROR_INSTALL_FAILED));
            return p;
        }else if (msg.startsWith("UninstallWebAppV2,")){
            // 18 is the length of "UninstallWebAppV2,", leaving just the JSON payload.
            JSONObject content = parseJson(msg.substring(18));
            if (content == null) {
                Promise<String> p = new Promise<>();
                p.reject(new WebAppException(ErrorCode.ERROR_INVALID_PARAMETER));
                return p;
            }

            String appId = content.optString("id", null);
            if (appId == null) {
                Promise<String> p = new Promise<>();
                p.reject(new WebAppException(ErrorCode.ERROR_INVALID_PARAMETER));
                return p;
            }
            // The boolean from deleteChannel decides the result; false always gives
            // ERROR_UNINSTALL_FAILED, not ERROR_UNINSTALL_NON_EXISTED_APP.
            if (ChannelProvider.Holder.INSTANCE.deleteChannel(appId)) {
                return Promise.fulfilled(ErrorCode.SUCCESS.toJson());
            } else {
                Promise<String> p = new Promise<>();
                p.reject(new WebAppException(ErrorCode.ERROR_UNINSTALL_FAILED));
                return p;
            }
        }else if (msg.startsWith("OpenWebApp,")){
            // 11 is the length of "OpenWebApp,", leaving just the JSON payload.
            JSONObject content = parseJson(msg.substring(11));
            if (content == null) {
                Promise<String> p = new Promise<>();
                p.reject(new WebAppException(ErrorCode.ERROR_INVALID_PARAMETER));
                return p;
            }

            String appId = content.optString("id", null);

            String appMD5 = content.optString("md5", null);

            String appShortName = content.optString("shortName", null);
            String appName = content.optString("name", null);
            String appURL = content.optString("url", null);
            String iconURI = content.optString("icon", null);

            // The same field rule as install: an id is required, plus either md5 or all four of
            // the other fields.
            if (appId == null || (appMD5 == null && (appShortName == null || appName == null || appURL == null || iconURI == null))) {
                Promise<String> p = new Promise<>();
                p.reject(new WebAppException(ErrorCode.ERROR_INVALID_PARAMETER));
                return p;
            }

            boolean success = false;

            // Query content id from database
            final Context context = LemonUtilities.appContext;

            TvProgram existed = null;
            try (Cursor cursor = context.getContentResolver().query(
                    TvContract.PreviewPrograms.CONTENT_URI, null, "internal_provider_id IS NOT ?", new String[]{UpdateHomeScreenChannelReceiver.PROVIDER_ID}, null)) {
                if (cursor != null) {
                    int count = cursor.getCount();
                    for (int i = 0; i < count; i++) {
                        cursor.moveToNext();
                        TvProgram program = TvProgram.fromCursor(cursor);
                        // As in IsWebAppInstalledV2, the first program with a matching content id
                        // is taken, and its validity is checked after the loop.
                        if (program.values.getAsString("content_id").equals(appId)) {
                            existed = program;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Only an existing valid program can be opened; otherwise the promise rejects with
            // ERROR_INVALID_PARAMETER.
            if (existed != null && existed.isValid()) {

                Activity currentActivity = BrowserLifecycleManager.INSTANCE.currentActivity;
                // If the current activity is not a LemonActivity nothing is opened, yet success is
                // still set and the promise fulfils.
                if (currentActivity instanceof LemonActivity){

                    LemonActivity activity = (LemonActivity)currentActivity;

                    // Given the id alone, the stored program's link is opened.
                    if (appURL == null) {
                        String intentUri = existed.values.getAsString("intent_uri");
                        appURL = intentUri == null ? null : intentUri.replaceAll("^puffin-channel://", "http://").replaceAll("^puffin-channels://", "https://");
                    }
                    activity.browserController.openNewTab(appURL);
                }
                success = true;

            }

            if (!success) {
                Promise<String> p = new Promise<>();
                p.reject(new WebAppException(ErrorCode.ERROR_INVALID_PARAMETER));
                return p;
            }
            return Promise.fulfilled(ErrorCode.SUCCESS.toJson());

        }else if (msg.startsWith("TVGetOverscan")){
            // Reports the overscan_fix preference as "true" or "false", with false when it was
            // never set.
            String overscan = "false";

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext);
            boolean overscanBool = prefs.getBoolean("overscan_fix", false);

            if (overscanBool){
                overscan = "true";
            }

            return Promise.fulfilled(overscan);
        }else if (msg.startsWith("TVSetOverscan,")){
            // 14 is the length of "TVSetOverscan,". Only the exact text "true" stores true;
            // anything else, including "True", stores false.
            String overscan = msg.substring(14);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext);

            boolean overscanBool = overscan.equals("true");
            // apply writes in the background, so the promise fulfils without waiting for the
            // write.
            prefs.edit().putBoolean("overscan_fix", overscanBool).apply();
            return Promise.fulfilled(ErrorCode.SUCCESS.toJson());
        }else if (msg.startsWith("TVLaunchRemoteControl")){
        }
        // TVLaunchRemoteControl has an empty branch, so it returns null just like unknown
        // commands.
        return null;
    }

    /**
     * Returns null instead of throwing on malformed JSON; every caller checks for null and then
     * rejects or answers "false".
     */
    public final JSONObject parseJson(String jsonString){
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        }catch(JSONException e){

        }
        return json;
    }

}
