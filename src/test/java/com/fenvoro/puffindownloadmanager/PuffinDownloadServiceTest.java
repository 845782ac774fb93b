package com.fenvoro.puffindownloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;

import com.fenvoro.puffinTV.CloudApps.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import unnamed.DownloadDatabase2;
import unnamed.DownloadQueue;
import unnamed.DownloadState;

/** The download service fetching from a loopback server, as DownloadQueue starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PuffinDownloadServiceTest {
    static final byte[] BODY = new byte[60000];
    static {
        for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) (i * 31 + 7);
    }

    Application context;
    ServerSocket server;
    ServiceController<PuffinDownloadService> service;
    File destination;
    /** "Range If-Range" of each request the server got. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    final List<Intent> updates = new ArrayList<>();
    /** When positive, the next response stops after this many bytes. */
    volatile int cutAt;
    /** When set, a response stops after 1000 bytes until it is counted down. */
    volatile CountDownLatch hold;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache, which outlives each test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        context = RuntimeEnvironment.getApplication();
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("PuffinDownloadServiceUpdate"));
        service = Robolectric.buildService(PuffinDownloadService.class).create();
        // Download/ of the external storage, as the FileProvider paths give it
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        folder.mkdirs();
        destination = new File(folder, "file.bin");
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    /** One request per connection, closed after the response. */
    void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String path = in.readLine().split(" ")[1];
                String range = null;
                String ifRange = null;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.startsWith("Range: ")) range = line.substring(7);
                    if (line.startsWith("If-Range: ")) ifRange = line.substring(10);
                }
                requests.add(range + " " + ifRange);
                int from = range != null && "\"v1\"".equals(ifRange) ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
                String status = path.endsWith("missing") ? "404 Not Found" : from > 0 ? "206 Partial Content" : "200 OK";
                int length = status.startsWith("404") ? 0 : BODY.length - from;
                int cut = cutAt;
                cutAt = 0;
                OutputStream out = socket.getOutputStream();
                // A cut response is chunked, so that its end before the last chunk is an error.
                out.write(("HTTP/1.1 " + status + "\r\nETag: \"v1\"\r\nContent-Type: application/octet-stream\r\n"
                        + (cut > 0 ? "Transfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(cut) + "\r\n"
                        : "Content-Length: " + length + "\r\n\r\n")).getBytes());
                if (hold != null) {
                    out.write(BODY, from, 1000);
                    out.flush();
                    hold.await(5, TimeUnit.SECONDS);
                    from += 1000;
                    length -= 1000;
                }
                out.write(BODY, from, cut > 0 ? cut : length);
            } catch (IOException | RuntimeException | InterruptedException e) {
                // closed by tearDown
            }
        }
    }

    long enqueue(String query) {
        Uri url = Uri.parse("http://127.0.0.1:" + server.getLocalPort() + "/file.bin" + query);
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("Referer", "http://127.0.0.1/page");
        long id;
        try (DownloadQueue queue = new DownloadQueue(context)) {
            id = queue.enqueue(new PuffinDownloadRequest(url, Uri.fromFile(destination), url,
                    "application/octet-stream", "file.bin", true, headers, false, "Test#1", -1));
        }
        runStartedCommand();
        return id;
    }

    void runStartedCommand() {
        service.withIntent(shadowOf(context).getNextStartedService()).startCommand(0, 1);
    }

    /** Idles the main looper until the service broadcasts the state for the download. */
    void awaitState(long id, DownloadState state) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent update : updates) {
                if (update.getLongExtra("downloadId", -2) == id
                        && update.getIntExtra("state", -1) == state.ordinal()) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + state + " broadcast");
    }

    String lastNotificationText() {
        List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        return String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void downloadsFileWithProgressAndFinishedNotification() throws Exception {
        long id = enqueue("");
        awaitState(id, DownloadState.COMPLETE);

        assertArrayEquals(BODY, Files.readAllBytes(destination.toPath()));
        boolean progress = false;
        for (Intent update : updates) {
            progress |= update.getIntExtra("state", -1) == DownloadState.IN_PROGRESS.ordinal();
        }
        assertTrue(progress);
        assertEquals(context.getString(R.string.download_complete), lastNotificationText());
        // A finished download leaves the service's queue.
        assertFalse(new DownloadDatabase2(context).getAllDownloads().iterator().hasNext());
    }

    @Test
    public void interruptedDownloadResumesFromSavedBytesAndCancelDropsIt() throws Exception {
        cutAt = 25000;
        long id = enqueue("");
        awaitState(id, DownloadState.FAILED);

        try (DownloadQueue queue = new DownloadQueue(context)) {
            queue.resumeInterrupted();
        }
        runStartedCommand();
        awaitState(id, DownloadState.COMPLETE);

        assertEquals("bytes=25000- \"v1\"", requests.get(1));
        assertArrayEquals(BODY, Files.readAllBytes(destination.toPath()));

        cutAt = 100;
        id = enqueue("");
        awaitState(id, DownloadState.FAILED);
        try (DownloadQueue queue = new DownloadQueue(context)) {
            queue.cancelRequest("Test#1");
        }
        runStartedCommand();
        assertFalse(new DownloadDatabase2(context).getAllDownloads().iterator().hasNext());
    }

    @Test
    public void deletedDownloadStopsAndItsFileGoes() throws Exception {
        hold = new CountDownLatch(1);
        long id = enqueue("");
        awaitState(id, DownloadState.START);

        try (DownloadQueue queue = new DownloadQueue(context)) {
            queue.deleteRequest(id);
        }
        runStartedCommand();
        shadowOf(Looper.getMainLooper()).idle();
        hold.countDown();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(destination.exists());
        assertFalse(new DownloadDatabase2(context).getAllDownloads().iterator().hasNext());
        for (Intent update : updates) {
            assertTrue(update.getIntExtra("state", -1) != DownloadState.COMPLETE.ordinal());
        }
    }

    @Test
    public void missingFileEndsFailed() throws Exception {
        long id = enqueue("?missing");
        awaitState(id, DownloadState.FAILED);

        assertEquals(context.getString(R.string.download_unsuccessful), lastNotificationText());
    }
}
