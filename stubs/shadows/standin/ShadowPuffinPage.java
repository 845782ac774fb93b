// Stand-in for the native engine's page (pages are rendered remotely and the renderer is not
// rebuilt): a Robolectric shadow of com.fenvoro.lemonade.PuffinPage holding a small page model.
// Each page gets a unique id and a non-zero handle. Loading a URL adds it to the page's history
// and then, on the main looper, reports through the page's own engine callbacks: load start,
// progress 100, the URL, a title (the URL's host, or the URL itself), and the history. Back,
// forward and reload move over that history the same way; a connect that needs a new document load
// loads each open page's current URL anew. The zoom factor starts at 1.0; the
// content size is the content view's size in dips. Input is not consumed (false); no video. The
// clicks, mouse actions, browse-mode changes, reloads, download answers (rdp), JS-dialog,
// date-picker, colour, select and autofill answers, keyboard and composition events and video commands the
// page is sent are kept in `input`; the playback rate starts at 1.0 and moves by the steps it is
// sent. A file sent for the page's file input is read whole and kept (name, size, text), its data
// acknowledged at once and the upload confirmed on the main looper; a no-file answer is kept too.
package standin;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fenvoro.lemonade.PuffinPage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(PuffinPage.class)
public class ShadowPuffinPage {
    private static final AtomicInteger ids = new AtomicInteger();
    static final List<ShadowPuffinPage> open = new CopyOnWriteArrayList<>();

    @RealObject
    private PuffinPage page;
    private int id;
    private boolean incognito;
    private final List<String> urls = new ArrayList<>();
    private int index = -1;
    private double zoomFactor = 1.0;
    private float playbackRate = 1.0f;
    public final List<String> input = new ArrayList<>();

    @Implementation
    protected long nativeInit(boolean createNative, int windowId, boolean desktop, boolean incognito) {
        this.id = ids.incrementAndGet();
        this.incognito = incognito;
        open.add(this);
        return id;
    }

    /** The client connected and the documents are loaded anew (states 0 and 2). */
    static void loadDocumentsAnew() {
        for (ShadowPuffinPage shadow : open) {
            if (shadow.index >= 0 && !shadow.page.isNativeClassReleased()) {
                shadow.show(shadow.index);
            }
        }
    }

    @Implementation
    protected int gpid() {
        return id;
    }

    @Implementation
    protected boolean ii() {
        return incognito;
    }

    @Implementation
    protected String nativeGetUserAgent() {
        return "Mozilla/5.0 (Linux; Android 15; TV) TV Browser";
    }

    @Implementation
    protected void loadUrl(String url) {
        while (urls.size() > index + 1) {
            urls.remove(urls.size() - 1);
        }
        urls.add(url);
        show(urls.size() - 1);
    }

    @Implementation
    protected void rdp(String id, String action) {
        input.add("rdp " + id + " " + action);
    }

    @Implementation
    protected void clickAtCursor() {
        input.add("click");
    }

    @Implementation
    protected boolean dispatchMouseAction(int action, int screenX, int screenY, int x, int y, int metaState) {
        input.add("mouse " + action + " " + x + "," + y);
        return false;
    }

    @Implementation
    protected void nsbm(int mode) {
        input.add("mode " + mode);
    }

    @Implementation
    protected void reload() {
        input.add("reload");
        if (index >= 0) {
            show(index);
        }
    }

    @Implementation
    protected boolean canGoBack() {
        return index > 0;
    }

    @Implementation
    protected boolean canGoForward() {
        return index >= 0 && index < urls.size() - 1;
    }

    @Implementation
    protected void goBack() {
        if (canGoBack()) {
            show(index - 1);
        }
    }

    @Implementation
    protected void goForward() {
        if (canGoForward()) {
            show(index + 1);
        }
    }

    @Implementation
    protected double gzf() {
        return zoomFactor;
    }

    @Implementation
    protected void szf(double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    @Implementation
    protected float gvpr(long videoId) {
        return playbackRate;
    }

    @Implementation
    protected void setPlaybackRate(long videoId, float delta) {
        playbackRate += delta;
    }

    @Implementation
    protected void avct(long videoId, int seconds) {
        input.add("seek " + videoId + " " + seconds);
    }

    @Implementation
    protected void tvps(long videoId) {
        input.add("play/pause " + videoId);
    }

    @Implementation
    protected void showFileChooser(String id, boolean ok, String text) {
        input.add("dialog " + id + " " + ok + " " + text);
    }

    @Implementation
    protected void uf(boolean uploadPermitted, String token) {
        input.add("upload " + uploadPermitted + " " + token);
    }

    @Implementation
    protected void ufs(boolean uploadPermitted, String filename, InputStream stream, long datalen) {
        try (InputStream in = stream) {
            input.add("upload " + uploadPermitted + " " + filename + " " + datalen + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            input.add("upload failed " + e);
        }
        page.onFileStreamAckSendDataNativeCallback(1);
        new Handler(Looper.getMainLooper()).post(page::onFileUploadConfirmedNativeCallback);
    }

    @Implementation
    protected void setDesktopJs(boolean desktop) {
        input.add("desktopJs " + desktop);
    }

    @Implementation
    protected void sdtv(double value) {
        input.add("date " + value);
    }

    @Implementation
    protected void colorChosen(int color) {
        input.add(String.format("colour #%08x", color));
    }

    @Implementation
    protected void selectPopupItems(int[] indices) {
        input.add("select " + java.util.Arrays.toString(indices));
    }

    @Implementation
    protected void autofillItemSelected(int id) {
        input.add("autofill " + id);
    }

    @Implementation
    protected void cdtc() {
        input.add("date cancelled");
    }

    @Implementation
    protected void sendKeyboardEvent(int type, int keyCode, int metaState, String text) {
        input.add("key " + type + " " + keyCode + (text == null ? "" : " " + text));
    }

    @Implementation
    protected void setComposition(String text, int newCursorPosition) {
        input.add("compose " + text);
    }

    @Implementation
    protected void confirmComposition(String text, boolean keepSelection) {
        input.add("commit " + text);
    }

    @Implementation
    protected void extendSelectionAndDelete(int before, int after) {
        input.add("delete " + before + "," + after);
    }

    @Implementation
    protected int gcw() {
        return page.contentView == null ? 0 : page.contentView.getSizeDip().width;
    }

    @Implementation
    protected int gch() {
        return page.contentView == null ? 0 : page.contentView.getSizeDip().height;
    }

    private void show(int newIndex) {
        index = newIndex;
        final String url = urls.get(index);
        final String[] historyUrls = urls.toArray(new String[0]);
        final String[] titles = new String[historyUrls.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = titleOf(historyUrls[i]);
        }
        final int historyIndex = index;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (page.isNativeClassReleased()) {
                    return;
                }
                page.onPageLoadNativeCallback(url, false);
                page.onPageProgressNativeCallback(100);
                page.onUrlLoadedNativeCallback(url);
                page.onReceivedTitleNativeCallback(titleOf(url));
                page.onNavigationHistoryChangedNativeCallback(historyIndex, titles, historyUrls);
            }
        });
    }

    private static String titleOf(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }
}
