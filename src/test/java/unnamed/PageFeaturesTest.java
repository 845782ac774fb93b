package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.fenvoro.app.BrowserScreen;
import com.fenvoro.lemonade.NativePlayerView;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.picker.ColorPickerAdvanced;
import com.fenvoro.puffinTV.CloudApps.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.ShadowPuffinPage;

/** The engine asks the browser screen's page for a dialog, picker, typing or video controls; the answer goes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PageFeaturesTest {
    private Activity activity;
    private PuffinPage page;
    private ShadowPuffinPage engine;

    @Before
    public void openPage() {
        activity = BrowserScreen.start(Uri.parse("https://example.org/"));
        page = TabManager.instance.getCurrentPage();
        engine = Shadow.extract(page);
        engine.input.clear();
    }

    @After
    public void closeScreen() {
        BrowserScreen.stop();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(10);
    }

    private List<String> heard(String... prefixes) {
        List<String> heard = new ArrayList<>();
        for (String entry : engine.input) {
            for (String prefix : prefixes) {
                if (entry.startsWith(prefix)) {
                    heard.add(entry);
                }
            }
        }
        return heard;
    }

    @Test
    public void jsAlertConfirmAndPromptAnswerThePage() {
        page.onJsAlertNativeCallback("1", "https://example.org", "Saved");
        click(AlertDialog.BUTTON_POSITIVE);
        page.onJsConfirmNativeCallback("2", "https://example.org", "Leave?");
        click(AlertDialog.BUTTON_NEGATIVE);
        page.onJsConfirmNativeCallback("3", "https://example.org", "Leave?");
        click(AlertDialog.BUTTON_POSITIVE);
        page.onJsPromptNativeCallback("4", "https://example.org", "Name?", "", true);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.js_prompt_input)).setText("Ann");
        ((CheckBox) prompt.findViewById(R.id.js_checkbox)).setChecked(true);
        click(AlertDialog.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("dialog 1 true ", "dialog 2 false ", "dialog 3 true ", "desktopJs true", "dialog 4 true Ann"),
                heard("dialog", "desktopJs"));
    }

    @Test
    public void datePickerSetsAndClearsTheField() {
        page.showDateTimeChooserNativeCallback(8, 1709596800000.0, 0, 4102444800000.0, 1);
        ((DatePickerDialog) page.dateTimeDialog).getDatePicker().updateDate(2024, 2, 9);
        click(AlertDialog.BUTTON_POSITIVE);
        page.showDateTimeChooserNativeCallback(8, 1709596800000.0, 0, 4102444800000.0, 1);
        click(AlertDialog.BUTTON_NEUTRAL);

        assertEquals(Arrays.asList("date 1.7099424E12", "date NaN"), heard("date"));
    }

    @Test
    public void typedTextDeletesAndTheKeyboardReachThePage() {
        page.onTextInputStateNativeCallback(4, 2, "", 0, 0, -1, -1, true);
        EditorInfo field = new EditorInfo();
        InputConnection connection = page.contentView.onCreateInputConnection(field);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, field.inputType);
        connection.commitText("a", 1);
        connection.commitText("hello", 1);
        connection.deleteSurroundingText(1, 0);
        connection.deleteSurroundingText(2, 0);

        assertEquals(Arrays.asList("key 10 29 a", "key 3 29 a", "key 14 229", "commit hello", "key 15 229",
                "key 14 67", "key 3 67", "key 14 0", "delete 2,0", "key 3 0"), heard("key", "commit", "delete"));
        page.onTextInputStateNativeCallback(4, 2, "ann@", 4, 4, -1, -1, true);
        assertEquals("ann@", connection.getExtractedText(new ExtractedTextRequest(), 0).text.toString());
        page.onTextInputFocusNativeCallback(true);
        InputMethodManager keyboard = page.inputMethodHelper.inputMethod.getInputMethodManager();
        assertEquals(true, shadowOf(keyboard).isSoftInputVisible());
        page.contentView.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(false, shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void mediaControlsSeekPlayAndChangeTheRate() {
        page.showMediaControllerNativeCallback(5);
        MediaControllerDialog controls = (MediaControllerDialog) ShadowDialog.getLatestDialog();
        controls.forwardButton.performClick();
        controls.rewindButton.performClick();
        idle(600);
        controls.rewindButton.performClick();
        idle(600);
        controls.playButton.performClick();
        idle(600);
        controls.increaseRateButton.performClick();
        idle(600);

        assertEquals(Arrays.asList("seek 5 10", "seek 5 -10", "play/pause 5"), heard("seek", "play"));
        assertEquals("1.25", controls.playRateText.getText().toString());
    }

    @Test
    public void colourSelectAndAutofillChoicesAnswerThePage() {
        page.showColorChooserNativeCallback(0xffff0000);
        ColorPickerAdvanced picker = (ColorPickerAdvanced) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        SeekBar hue = picker.hueSlider.seekBar;
        hue.setProgress(120);
        picker.onProgressChanged(hue, 120, true);
        click(AlertDialog.BUTTON_POSITIVE);
        String[] options = {"Red", "Green", "Blue"};
        boolean[] enabled = {true, false, true};
        page.showSelectPopupNativeCallback(options, enabled, new int[3], false, new int[]{0});
        ListView rows = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        rows.performItemClick(null, 2, 2);
        page.showSelectPopupNativeCallback(options, enabled, new int[3], true, new int[]{0});
        ((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setItemChecked(2, true);
        click(AlertDialog.BUTTON_POSITIVE);
        page.showAutofillPopupNativeCallback(new String[]{"ann@example.org", "bob@example.org"}, new int[]{7, 9});
        page.autofillPopup.performItemClick(1);

        assertEquals(Arrays.asList("colour #ff00ff00", "select [2]", "select [0, 2]", "autofill 9"), heard("colour", "select", "autofill"));
        assertNull(page.autofillPopup);
    }

    @Test
    public void uploadOverlayCoversThePageUntilDoneOrCancelled() {
        page.onFileStreamAckSendDataNativeCallback(1);
        UploadProgressView overlay = page.uploadProgressView;
        page.onFileStreamAckSendDataNativeCallback(2);
        assertEquals(page.containerView, overlay.getParent());
        page.onFileUploadConfirmedNativeCallback();
        assertNull(overlay.getParent());
        page.onFileStreamAckSendDataNativeCallback(1);
        page.uploadProgressView.cancelButton.performClick();
        assertNull(page.uploadProgressView);
    }

    @Test
    public void aFilePickedForThePagesInputReachesItUnderTheOverlay() throws Exception {
        File file = new File(activity.getCacheDir(), "notes.txt");
        Files.writeString(file.toPath(), "hello");
        page.showFileChooserNativeCallback(false, "text/plain", false);
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity picker = shadowOf(activity);
        picker.receiveResult(picker.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        assertEquals(Arrays.asList("upload true notes.txt 5 hello"), heard("upload"));
        UploadProgressView overlay = page.uploadProgressView;
        assertEquals(page.containerView, overlay.getParent());
        idle(10);
        assertNull(overlay.getParent());
    }

    @Test
    public void cancelInThePagesFileChooserAnswersThePage() {
        page.showFileChooserNativeCallback(false, "", false);
        click(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(Arrays.asList("upload false "), heard("upload"));
    }

    /** Answers /watch with a redirect to its own /stream-1/index.m3u8, as an HLS site does. */
    static HttpServer streamRedirectServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/watch", exchange -> {
            exchange.getResponseHeaders().add("Location", base + "/stream-1/index.m3u8");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void hlsPlayerOpensAStreamFromThisMachineAndSeeks() throws Exception {
        HttpServer server = streamRedirectServer();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/stream-1/index.m3u8"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        try {
            page.showVideoPlayerNativeCallback(base + "/watch", 640, 360, 640, 360, 60, false, true, null);
            ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            NativePlayerView player = (NativePlayerView) content.getChildAt(0);
            player.surfaceCreated(player.surfaceHolder);
            BrowserScreen.idleUntil(() -> player.prepared);
            player.seekBar.setProgress(50);
            player.onProgressChanged(player.seekBar, 50, true);
            player.onStopTrackingTouch(player.seekBar);
            idle(10);

            int position = player.mediaPlayer.getCurrentPosition(); // playing on from the seek
            assertTrue(String.valueOf(position), position >= 30000 && position < 31000);
            assertEquals("00:30", player.positionText.getText().toString());
            assertEquals(true, player.mediaPlayer.isPlaying());
            player.surfaceDestroyed(player.surfaceHolder);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void playerShowsANetworkErrorWhenItsServerOrStreamCannotBeReached() throws Exception {
        HttpServer server = streamRedirectServer();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String clip = base + "/clip.mp4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(base + "/stream-1/index.m3u8"), new IOException("unreachable"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(clip), new IOException("unreachable"));
        try {
            for (String url : new String[] {"http://127.0.0.1:1/watch", base + "/watch", clip}) {
                page.showVideoPlayerNativeCallback(url, 640, 360, 640, 360, 60, false, !url.equals(clip), null);
                ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
                NativePlayerView player = (NativePlayerView) content.getChildAt(0);
                player.surfaceCreated(player.surfaceHolder);
                BrowserScreen.idleUntil(() -> player.playState == 7);
                assertEquals(url, activity.getString(R.string.video_player_network_error), player.messageView.getText().toString());
            }
        } finally {
            server.stop(0);
        }
    }
}
