package com.fenvoro.appTV;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fenvoro.puffinTV.CloudApps.R;

import unnamed.ChannelProvider;
import unnamed.HistoryDatabase;

/**
 * Rebuilds the app's home-screen channel: one preview program per bookmark (newest first) and per
 * recent history entry. Web-app shortcuts in the same channel are left alone.
 */
public class UpdateHomeScreenChannelReceiver extends BroadcastReceiver {
    public static final String PROVIDER_ID = "home";
    static final int HISTORY_PROGRAMS = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        ChannelProvider channels = ChannelProvider.Holder.INSTANCE;
        ContentResolver resolver = context.getContentResolver();
        long channelId = channels.findPuffinChannelId();
        if (channelId < 0) {
            ContentValues channel = new ContentValues();
            channel.put("type", "TYPE_PREVIEW");
            channel.put("display_name", context.getString(R.string.puffin_label));
            channel.put("app_link_intent_uri", "puffin-feature://main/");
            Uri uri = resolver.insert(TvContract.Channels.CONTENT_URI, channel);
            if (uri == null) {
                return;
            }
            channelId = ContentUris.parseId(uri);
            // The TV provider starts a channel hidden; the system asks the user to show it.
            TvContract.requestChannelBrowsable(context, channelId);
        }
        resolver.delete(TvContract.PreviewPrograms.CONTENT_URI, "internal_provider_id = ?", new String[]{PROVIDER_ID});

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        for (int slot = pref.getInt("PuffinTV_TmpBookmark_Count", 0); slot > 0; slot--) {
            addProgram(resolver, channels, channelId, pref.getString("PuffinTV_TmpBookmark_Title_" + slot, ""),
                    pref.getString("PuffinTV_TmpBookmark_Url_" + slot, ""));
        }
        Cursor cursor = HistoryDatabase.queryHistories(0L, HISTORY_PROGRAMS);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                addProgram(resolver, channels, channelId, cursor.getString(1), cursor.getString(2));
            }
            cursor.close();
        }
    }

    static void addProgram(ContentResolver resolver, ChannelProvider channels, long channelId, String title, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        ContentValues program = new ContentValues();
        program.put("channel_id", channelId);
        program.put("type", 6);
        program.put("title", title == null || title.isEmpty() ? url : title);
        program.put("content_id", url);
        program.put("intent_uri", channels.toChannelUri(url).toString());
        program.put("internal_provider_id", PROVIDER_ID);
        resolver.insert(TvContract.PreviewPrograms.CONTENT_URI, program);
    }
}
