/*
 * Carries one remote-control command byte and an optional payload and, when run, applies it to the
 * activity BrowserLifecycleManager reports as current. Navigation and video commands go to the
 * TvController of a LemonActivity and do nothing on other screens. URL and text commands choose
 * their route by which TV activity is on top. Volume commands adjust the device audio whatever the
 * screen, and command values without a case are ignored. The host supplies the local service
 * connection used to pass one command on.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.appTV.ui.TVMainActivity;
import com.fenvoro.appTV.ui.TVMainFragment;
import com.fenvoro.appTV.ui.TVSearchActivity;
import com.fenvoro.appTV.ui.TVSearchFragment;
import com.fenvoro.appTV.ui.TVSubActivity;
import com.fenvoro.appTV.ui.TVSubFragmentActivity;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

public final class CommandRunnable implements Runnable {
    /**
     * Gives access to localServiceHost, whose connection carries the message sent for command 7.
     */
    public final ControlHost host;
    public final byte command;
    /**
     * May be null, and each command that uses it checks for that; the seek and rate commands also
     * read its first byte, so it must hold at least one.
     */
    public final byte[] payload;

    @Override
    public final void run() {
        ControlHost host = this.host;
        byte command = this.command;
        byte[] payload = this.payload;
        Objects.requireNonNull(host);

        BrowserLifecycleManager manager = BrowserLifecycleManager.INSTANCE;
        Activity activity = manager.currentActivity;

        // The controller stays null unless the current activity is a LemonActivity, so every
        // browser and video command below is a no-op on other screens.
        TvController controller = (activity instanceof LemonActivity)
                ? ((LemonActivity) activity).browserController
                : null;

        switch (command) {
            case 0:
                if (controller != null) {
                    controller.handleGoBack();
                }
                break;
            case 1:
                if (controller != null) {
                    controller.goForward();
                }
                break;
            case 2:
                if (controller != null) {
                    controller.reloadPage();
                }
                break;
            case 7:
                // Byte 8 is sent, with no payload, only when a video is detected on the page and
                // the local service has a connection.
                if (controller != null && controller.checkVideoDetected()) {
                    LocalServiceHost service = host.localServiceHost;
                    if (service != null && service.getConnection() != null) {
                        ((MessageSender) host.localServiceHost.getConnection()).send((byte) 8, null);
                    }
                }
                break;
            case 9:
                if (controller != null && controller.checkVideoDetected()) {
                    PuffinPage page = controller.getActivePage();
                    if (page != null) {
                        page.tvps(controller.getVideoArea());
                    }
                }
                break;
            case 10:
                if (payload != null) {
                    // Only the sign of the first byte counts: payload {5} gives +10, while {0} or
                    // {-3} give -10, so zero means backward.
                    int skipMs = payload[0] > 0 ? 10 : -10;
                    if (controller != null && controller.checkVideoDetected()) {
                        PuffinPage page = controller.getActivePage();
                        if (page != null) {
                            page.avct(controller.getVideoArea(), skipMs);
                        }
                    }
                }
                break;
            case 11:
                if (payload != null) {
                    // Same sign rule as the seek command: a positive first byte gives a step of
                    // +0.25, and anything else gives -0.25.
                    float rateStep = payload[0] > 0 ? 0.25f : -0.25f;
                    if (controller != null && controller.checkVideoDetected()) {
                        PuffinPage page = controller.getActivePage();
                        if (page != null) {
                            page.setPlaybackRate(controller.getVideoArea(), rateStep);
                        }
                    }
                }
                break;
            case 12: { // Navigate to URL
                if (payload != null) {
                    // The payload is read as UTF-8 text, and an empty result means the command is
                    // ignored.
                    String url = new String(payload, StandardCharsets.UTF_8);
                    if (!url.isEmpty()) {
                        Activity topActivity = manager.currentActivity;

                        if (topActivity instanceof TVMainActivity) {
                            TVMainActivity main = (TVMainActivity) topActivity;
                            Objects.requireNonNull(main);
                            if (!url.isEmpty()) {
                                // On the main screen the URL goes to SearchQueryTask, run after
                                // 500 ms on the activity's handler rather than at once.
                                main.handler.postDelayed(new SearchQueryTask(main, url), 500L);
                            }
                        } else if (topActivity instanceof TVSubActivity) {
                            TVSubActivity sub1 = (TVSubActivity) topActivity;
                            Objects.requireNonNull(sub1);
                            // The URL becomes the data of an intent for LemonActivity, which is
                            // used either as a result or to start that activity.
                            Intent intent = new Intent(sub1, LemonActivity.class);
                            intent.setData(Uri.parse(url));

                            // When this screen was started for a result by an activity whose class
                            // name contains LemonActivity, the intent goes back as RESULT_OK and
                            // the screen closes, with a transition on SDK 21 and later. Otherwise
                            // a new LemonActivity is started with a scene transition.
                            if (sub1.getCallingActivity() != null && sub1.getCallingActivity().getClassName().contains("LemonActivity")) {
                                // recordUsage(0L) runs on both the finish path and the start path,
                                // before each.
                                InternetLockManager.recordUsage(0L);
                                sub1.setResult(Activity.RESULT_OK, intent);
                                if (LemonUtilities.isSdkAtLeast(21)) {
                                    sub1.finishAfterTransition();
                                } else {
                                    sub1.finish();
                                }
                            } else {
                                Bundle options = android.app.ActivityOptions.makeSceneTransitionAnimation(sub1).toBundle();
                                InternetLockManager.recordUsage(0L);
                                sub1.startActivity(intent, options);
                            }

                            // Shown after either path; the text asks for the menu key on devices
                            // matching isTvFireOs or isTvAis, and for the back key elsewhere.
                            Toast.makeText(
                                    LemonUtilities.appContext,
                                    (LemonUtilities.isTvFireOs() || LemonUtilities.isTvAis())
                                            ? R.string.tv_toast_press_menu_to_show_menu
                                            : R.string.tv_toast_press_back_to_show_menu,
                                    Toast.LENGTH_LONG
                            ).show();
                        } else if (topActivity instanceof TVSubFragmentActivity) {
                            TVSubFragmentActivity sub2 = (TVSubFragmentActivity) topActivity;
                            Objects.requireNonNull(sub2);
                            Intent intent = new Intent(sub2, LemonActivity.class);
                            intent.setData(Uri.parse(url));

                            if (sub2.getCallingActivity() != null && sub2.getCallingActivity().getClassName().contains("LemonActivity")) {
                                InternetLockManager.recordUsage(0L);
                                sub2.setResult(Activity.RESULT_OK, intent);
                                if (LemonUtilities.isSdkAtLeast(21)) {
                                    sub2.finishAfterTransition();
                                } else {
                                    sub2.finish();
                                }
                            } else {
                                Bundle options = android.app.ActivityOptions.makeSceneTransitionAnimation(sub2).toBundle();
                                InternetLockManager.recordUsage(0L);
                                sub2.startActivity(intent, options);
                            }

                            Toast.makeText(
                                    LemonUtilities.appContext,
                                    (LemonUtilities.isTvFireOs() || LemonUtilities.isTvAis())
                                            ? R.string.tv_toast_press_menu_to_show_menu
                                            : R.string.tv_toast_press_back_to_show_menu,
                                    Toast.LENGTH_LONG
                            ).show();
                        } else {
                            // On any other screen the URL opens in a new tab, but only if the
                            // current activity is a LemonActivity; the TabManager's
                            // prepareNavigation runs first.
                            if (controller != null) {
                                TabManager.instance.prepareNavigation();
                                controller.openNewTab(url);
                            }
                        }
                    }
                }
                break;
            }
            case 13: { // Input text
                if (payload != null) {
                    // Decoded as UTF-8 like the URL command, and empty text is ignored.
                    String text = new String(payload, StandardCharsets.UTF_8);
                    if (!text.isEmpty()) {
                        Activity topActivity = manager.currentActivity;

                        if (topActivity instanceof TVMainActivity) {
                            TVMainActivity main = (TVMainActivity) topActivity;
                            Objects.requireNonNull(main);

                            if (!text.isEmpty()) {
                                TVMainFragment fragment = main.mainFragment;
                                // A break here leaves the whole switch, so a missing fragment or
                                // field just drops the text.
                                if (fragment == null) break;
                                EditText edit = fragment.urlInput;
                                if (edit == null) break;
                                // The text is appended to what the URL field already holds rather
                                // than replacing it.
                                edit.append(text);
                            }
                        } else if (topActivity instanceof TVSearchActivity) {
                            TVSearchActivity search = (TVSearchActivity) topActivity;
                            Objects.requireNonNull(search);

                            if (!text.isEmpty()) {
                                TVSearchFragment controllerFragment = search.searchFragment;
                                // The search fragment must exist here: a null one throws
                                // NullPointerException instead of being skipped.
                                Objects.requireNonNull(controllerFragment);

                                if (!text.isEmpty()) {
                                    controllerFragment.searchEditText.append(text);
                                }
                            }
                        } else {
                            // On a browser page the text goes to the current tab's input helper,
                            // and only while that helper reports a pending event.
                            if (controller != null && !text.isEmpty()) {
                                PuffinPage page = TabManager.instance.getCurrentPage();
                                if (page == null) break;
                                ImeInputHandler ime = page.inputMethodHelper;
                                if (ime != null && ime.isPendingEvent()) {
                                    ImeInputHandler helper = page.inputMethodHelper;
                                    LemonInputConnection conn = helper.eventSink;
                                    if (conn != null) {
                                        // Any composing text is finished first, so commitText adds
                                        // the new text after it instead of replacing the
                                        // composition.
                                        conn.finishComposingText();
                                        // Non-breaking spaces (U+00A0) become plain spaces before
                                        // the commit.
                                        String fixed = text.replace('\u00A0', ' ');
                                        int len = helper.eventSink.editable.toString().length();
                                        // The cursor value passed is the new text's length plus
                                        // the field's current length; with abc in the field and hi
                                        // sent, it is 5.
                                        int total = fixed.length() + len;
                                        helper.eventSink.commitText(fixed, total);
                                    }
                                    // The keyboard is hidden whenever a pending event was found,
                                    // even when the connection was null and nothing was committed.
                                    page.inputMethodHelper.hideKeyboard();
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 14: { // Volume up
                // The audio system service may come back null, in which case the volume stays as
                // it is.
                AudioManager audio = (AudioManager) LemonUtilities.appContext.getSystemService("audio");
                if (audio != null) {
                    // An adjustment of +1 raises the stream by one step; the volume-down case
                    // passes -1 with the same stream and flag.
                    audio.adjustStreamVolume(3, 1, 1);
                }
                break;
            }
            case 15: { // Volume down
                AudioManager audio = (AudioManager) LemonUtilities.appContext.getSystemService("audio");
                if (audio != null) {
                    audio.adjustStreamVolume(3, -1, 1);
                }
                break;
            }
            default:
                break;
        }
    }

    public CommandRunnable(ControlHost host, byte command, byte[] payload) {
        this.host = host;
        this.command = command;
        this.payload = payload;
    }
}
