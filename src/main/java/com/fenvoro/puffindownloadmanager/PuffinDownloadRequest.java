/*
 * Describes one download job and converts it to and from two forms: a JSON string through toJson
 * and fromJson, and an Android Parcel through writeToParcel and CREATOR. The parcel writer and
 * reader must keep the same field order, because Parcel data carries no keys. In JSON, absent
 * optional keys fall back to null strings, false flags and a size of -1.
 */
package com.fenvoro.puffindownloadmanager;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;


public class PuffinDownloadRequest implements Parcelable {

    public static final String CLASS_NAME =
            PuffinDownloadRequest.class.getCanonicalName();

    public final Uri uri;
    public final Uri destinationUri;
    public final Uri webpageUri;

    public final boolean showNotification;
    public final String title;
    public final String mimeType;
    /**
     * Byte size; fromJson sets -1 when the JSON has no size key.
     */
    public long size;
    /**
     * Header name to value; fromJson and the parcel reader each build a fresh ArrayMap, while the
     * constructor stores whatever map it is given.
     */
    public final Map<String, String> headers;
    public final boolean incognito;

    public final String tag;

    public PuffinDownloadRequest(Uri uri, Uri destinationUri, Uri webpageUri,
                                 String mimeType, String title, boolean showNotification,
                                 Map<String, String> headers, boolean incognito, String tag, long size) {
        this.uri = uri;
        this.destinationUri = destinationUri;
        this.webpageUri = webpageUri;

        this.mimeType = mimeType;
        this.title = title;
        this.showNotification = showNotification;
        this.headers = headers;
        this.incognito = incognito;
        this.tag = tag;
        this.size = size;
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON, when any of the three URI
     * keys is absent, or when headers is not an object, since those getters throw JSONException.
     */
    public static PuffinDownloadRequest fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Uri uri = Uri.parse(obj.getString("uri"));
            Uri destinationUri = Uri.parse(obj.getString("destinationUri"));
            Uri webpageUri = Uri.parse(obj.getString("webpageDownloadUri"));

            Map<String, String> headers = new ArrayMap<>();
            // Optional keys are checked with has() so their absence yields the defaults here
            // instead of an exception.
            String mimeType = obj.has("mimeType") ? obj.getString("mimeType") : null;
            String title = obj.has("title") ? obj.getString("title") : null;
            boolean showNotification = obj.has("showNotification") ? obj.getBoolean("showNotification") : false;
            boolean incognito = obj.has("incognito") ? obj.getBoolean("incognito") : false;
            String tag = obj.has("tag") ? obj.getString("tag") : null;
            long size = obj.has("size") ? obj.getLong("size") : -1;
            if (obj.has("headers")) {

                JSONObject headerObject = obj.getJSONObject("headers");
                Iterator<String> iterator = headerObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    headers.put(key, headerObject.getString(key));
                }
            }
            return new PuffinDownloadRequest(uri, destinationUri, webpageUri,
                    mimeType, title, showNotification, headers, incognito, tag, size);
        } catch (JSONException e) {
          // Json parse failure
        }
        return null;
    }

    /** The form the service's queue stores; fromJson reads it back (null values are left out). */
    public String toJson() {
        try {
            JSONObject obj = new JSONObject();
            // The three URIs are written unconditionally and must be non-null, because toString is
            // called on each.
            putJsonValue(obj, "uri", uri.toString());
            putJsonValue(obj, "destinationUri", destinationUri.toString());
            putJsonValue(obj, "webpageDownloadUri", webpageUri.toString());
            obj.putOpt("mimeType", mimeType);
            obj.putOpt("title", title);
            putJsonValue(obj, "showNotification", showNotification);
            putJsonValue(obj, "incognito", incognito);
            obj.putOpt("tag", tag);
            // Size is written even when it is -1, so it reads back unchanged.
            putJsonValue(obj, "size", size);
            JSONObject headerObject = new JSONObject();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerObject.putOpt(entry.getKey(), entry.getValue());
            }
            // The headers object is always written, possibly empty, so fromJson rebuilds an empty
            // map rather than skipping the key.
            obj.put("headers", headerObject);
            return obj.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores JSONObject.NULL for a null value, because org.json put with a plain null removes the
     * key instead of storing it.
     */
    public final void putJsonValue(JSONObject obj, String key, Object value)
            throws JSONException {
        if (value == null) {
            obj.put(key, JSONObject.NULL);
        } else {
            obj.put(key, value);
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel format; createFromParcel must read fields in exactly this
        // order.
        uri.writeToParcel(dest, flags);
        destinationUri.writeToParcel(dest, flags);
        webpageUri.writeToParcel(dest, flags);

        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeInt((byte) (showNotification ? 1 : 0));
        // The count goes ahead of the key and value pairs so the reader knows how many pairs to
        // read.
        dest.writeInt(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
          dest.writeString(entry.getKey());
          dest.writeString(entry.getValue());
        }
        dest.writeInt((byte) (incognito ? 1 : 0));
        dest.writeString(tag);
        dest.writeLong(size);
    }

    public static final Parcelable.Creator<PuffinDownloadRequest> CREATOR
            = new Parcelable.Creator<PuffinDownloadRequest>() {
        @Override
        public PuffinDownloadRequest createFromParcel(Parcel in) {
            // Reads in writeToParcel's order; reordering either side shifts every later field.
            Uri uri = Uri.CREATOR.createFromParcel(in);
            Uri destinationUri = Uri.CREATOR.createFromParcel(in);
            Uri webpageUri = Uri.CREATOR.createFromParcel(in);
            String mimeType = in.readString();
            String title = in.readString();
            boolean showNotification = in.readByte() > 0;
            int headerCount = in.readInt();
            Map<String, String> headers = new ArrayMap<>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readString(), in.readString());
            }
            boolean incognito = in.readByte() > 0;
            String tag = in.readString();
            long size = in.readLong();
            return new PuffinDownloadRequest(uri, destinationUri, webpageUri,
                    mimeType, title, showNotification, headers, incognito, tag, size);
        }

        @Override
        public PuffinDownloadRequest[] newArray(int size) {
            return new PuffinDownloadRequest[size];
        }
    };
}
