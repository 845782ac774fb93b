package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.preference.PreferenceManager;

import com.fenvoro.lemonade.LemonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.TvProviderStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeScreenChannelUpdaterTest {
    @Test
    public void theChannelIsMadeBrowsableAndGetsAProgramPerBookmarkAndVisitedPage() throws Exception {
        Robolectric.setupContentProvider(TvProviderStandIn.class, "android.media.tv");
        Application app = RuntimeEnvironment.getApplication();
        LemonUtilities.setContext(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("PuffinTV_TmpBookmark_Count", 1)
                .putString("PuffinTV_TmpBookmark_Title_1", "Saved").putString("PuffinTV_TmpBookmark_Url_1", "https://saved.example/").commit();
        HistoryDatabase.dbHelper = new HistoryQueries(app);
        new HistoryUpdateTask("http://visited.example/", "Visited").call();

        HomeScreenChannelUpdater.sendHomeScreenChannelUpdate();
        // A second update replaces the programs instead of adding to them.
        HomeScreenChannelUpdater.sendHomeScreenChannelUpdate();

        assertEquals(1, count(app, TvContract.Channels.CONTENT_URI));
        Cursor channel = app.getContentResolver().query(TvContract.Channels.CONTENT_URI, null, null, null, null);
        channel.moveToFirst();
        assertEquals(1, channel.getInt(channel.getColumnIndex("browsable")));
        channel.close();
        Cursor programs = app.getContentResolver().query(TvContract.PreviewPrograms.CONTENT_URI, null, null, null, "_id");
        assertEquals(2, programs.getCount());
        programs.moveToFirst();
        assertEquals("Saved", programs.getString(programs.getColumnIndex("title")));
        programs.moveToNext();
        assertEquals("puffin-channel://visited.example/", programs.getString(programs.getColumnIndex("intent_uri")));
        programs.close();
    }

    static int count(Application app, android.net.Uri uri) {
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
