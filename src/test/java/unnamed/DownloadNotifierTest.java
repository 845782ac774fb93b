package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;
import com.fenvoro.puffindownloadmanager.PuffinDownloadRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.function.Supplier;

import org.chromium.base.ContextUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import standin.ShadowPuffinPage;

/** A download a page offers, from the choice of where it goes to its row in the downloads list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadNotifierTest {
    Application context;
    Activity activity;
    PuffinPage page;
    DownloadNotifier notifier;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ContextUtils.sApplicationContext = context;
        LemonUtilities.appContext = context;
        // each test has its own files; the lists opened in an earlier one are dropped
        DownloadDatabase.normal = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new PuffinPage(new PuffinPage.Params(activity, null, 0, false, false), null, false, null);
        notifier = new DownloadNotifier(context);
    }

    @After
    public void tearDown() {
        // later tests open their own list
        DownloadDatabase.normal = null;
    }

    void offer() {
        ConnectionInfo info = new ConnectionInfo("7", "1", "http://127.0.0.1:9/a.bin", "a.bin",
                "application/octet-stream", "", "", 10, "127.0.0.1", 8000, false);
        new DownloadChoiceDialog(activity, info.fileName, new CancelTask(notifier, info, page, activity)).show();
    }

    TrackingRecord onlyRow() {
        Cursor rows = DownloadDatabase.getInstance().queryDownloads();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        TrackingRecord record = DownloadDatabase.getInstance().getRecord(rows.getLong(0));
        rows.close();
        return record;
    }

    Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void acceptedDownloadIsQueuedListedAndFollowsTheService() {
        // One external volume with a media provider, as a device has; no SD card, so shared
        // storage is taken without asking.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", context.getExternalFilesDir(null), "Storage", UserHandle.getUserHandleForUid(Process.myUid()),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        shadowOf(context.getContentResolver()).registerOutputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), 0),
                ByteArrayOutputStream::new);

        offer();

        Intent started = shadowOf(context).getNextStartedService();
        assertEquals("enqueueDownloadRequest", started.getAction());
        PuffinDownloadRequest request = started.getParcelableExtra("request");
        assertEquals("http://127.0.0.1:9/a.bin", request.uri.toString());
        TrackingRecord record = onlyRow();
        assertEquals("a.bin", record.name);
        assertEquals(DownloadState.START, record.dataType);

        context.sendBroadcast(new Intent("PuffinDownloadServiceUpdate").putExtra("eventName", "didUpdate")
                .putExtra("downloadId", started.getLongExtra("id", -1)).putExtra("currentSize", 10L)
                .putExtra("totalSize", 10L).putExtra("state", DownloadState.COMPLETE.ordinal()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadState.COMPLETE, onlyRow().dataType);
        assertEquals("[rdp 7 direct]", String.valueOf(((ShadowPuffinPage) Shadow.extract(page)).input));
    }

    @Test
    public void savedCloudChoiceTellsThePageAndServerReportsCompleteTheRow() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("download_to_where", "DROPBOX").commit();

        offer();
        assertEquals("[rdp 7 dropbox]", String.valueOf(((ShadowPuffinPage) Shadow.extract(page)).input));
        notifier.updateState("7", "a.bin", "BEGIN", "", "");
        notifier.updateState("7", "a.bin", "IN_MANGO", "", "");
        notifier.updateProgress("7", 2000, 25f);
        assertEquals(500, onlyRow().triggerTime);
        notifier.updateState("7", "a.bin", "IN_CLOUD_STORAGE", "", "https://cloud.test/a.bin");

        TrackingRecord record = onlyRow();
        assertEquals(DownloadState.COMPLETE, record.dataType);
        assertEquals("https://cloud.test/a.bin", record.origin);
        assertEquals(ConnectionInfo.CloudProvider.DROPBOX, record.priority);
        Notification finished = lastNotification();
        assertEquals(context.getString(R.string.download_complete), finished.extras.getCharSequence(Notification.EXTRA_TEXT));
        // its tap leads to the home, where the Downloads row opens the file
        assertEquals("com.fenvoro.appTV.ui.TVMainActivity", context.getPackageManager()
                .resolveActivity(shadowOf(finished.contentIntent).getSavedIntent(), 0).activityInfo.name);
    }

    /** Saves a data: URI into a primary volume whose first Downloads entry writes to out. */
    void saveDataUri(String url, Supplier<OutputStream> out) {
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", context.getExternalFilesDir(null), "Storage", UserHandle.getUserHandleForUid(Process.myUid()),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        shadowOf(context.getContentResolver()).registerOutputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), 0), out);
        notifier.storage.startDownload(new ConnectionInfo("7", "1", url, "a.txt", "text/plain", "", "", 0,
                "127.0.0.1", 8000, false), page, activity);
    }

    @Test
    public void dataUriIsSavedDecoded() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        saveDataUri("data:text/plain;charset=utf-8;base64,SGkg", () -> out);
        assertEquals("Hi ", out.toString());
        out.reset();
        saveDataUri("data:text/plain,a%20b", () -> out);
        assertEquals("a b", out.toString());
    }

    @Test
    public void unsavableDataUriFailsWithoutRow() {
        saveDataUri("data:text/plain;base64,A", ByteArrayOutputStream::new);
        saveDataUri("data:text/plain,a", () -> new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        });
        assertEquals(context.getString(R.string.download_unsuccessful), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DownloadDatabase.getInstance().queryDownloads().getCount());
        assertEquals("[rdp 7 direct, rdp 7 direct]", String.valueOf(((ShadowPuffinPage) Shadow.extract(page)).input));
    }
}
