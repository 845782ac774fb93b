package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceView;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;

import java.lang.ref.WeakReference;

/**
 * <p>The ImeInputHandler class will translate the incoming <code>KeyEvent</code>s
 * from Android to Lemonade events that can be sent to the native core.
 */
public class ImeInputHandler {
    /** The parent page */
    public WeakReference<PuffinPage> pageRef;

    /** The message queue to accept Java instruction (a Runnable) */
    public final Handler handler;

    /**
     * Starts at -1, so isPendingEvent is false until a positive time is stored.
     */
    public long lastEventTime;
    public InputMethodHelper inputMethod;

    public Editable editable;
    public int selectionStart;
    public int selectionEnd;
    public LemonInputConnection eventSink;

    /**
     * Shared by all instances, so keyEventForChar must not run on two threads at once.
     */
    public static char[] charBuffer = new char[1];
    public static KeyCharacterMap keyCharacterMap;

    public String composingText;

    public boolean showPending = false;

    public final Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            hideKeyboard();
        }
    };

    /**
     * Construct an ImeInputHandler with its parent page
     */
    public ImeInputHandler(PuffinPage view, Context context) {
        pageRef = new WeakReference<PuffinPage>(view);
        handler = new Handler();

        /* Initialize the IME events handling */
        editable = Editable.Factory.getInstance().newEditable("");
        // Places the cursor at offset 0 of the empty text.
        Selection.setSelection(editable, 0);
        inputMethod = new InputMethodHelper(context);
        lastEventTime = -1;
    }

    public static boolean isPositive(long value) {
        return value > 0;
    }

    /**
     * Returns the first key-down event that is not a modifier among those the virtual keyboard map
     * gives for ch, or null when ch cannot be typed. For a character that needs Shift, the Shift
     * event is skipped.
     */
    public static KeyEvent keyEventForChar(char ch) {
        if (keyCharacterMap == null) {
            keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        }

        charBuffer[0] = ch;
        KeyEvent[] events = keyCharacterMap.getEvents(charBuffer);
        if (events == null) {
            return null;
        }

        for (int i = 0; i < events.length; i++) {
            if (events[i].getAction() == KeyEvent.ACTION_DOWN &&
                    !KeyEvent.isModifierKey(events[i].getKeyCode())) {
                return events[i];
            }
        }

        return null;
    }

    /** Hides the soft keyboard, returns whether it was visible before receiving hide action. */
    public final boolean hideKeyboard() {
        // The page is held weakly; once it is collected this reports false.
        PuffinPage view = pageRef.get();
        if (view == null) {
            return false;
        }

        SurfaceView activityView = view.contentView;
        // The host is told the keyboard is hidden even when no input method is showing.
        view.hostManager.setKeyboardVisible(false);

        // On TV the shown state is tracked here instead of asking the input method manager
        if (LemonUtilities.isTv() ? inputMethod.softInputShown
                : inputMethod.getInputMethodManager().isActive(activityView)) {
            IBinder windowToken = activityView.getWindowToken();
            boolean hidden = inputMethod.getInputMethodManager().hideSoftInputFromWindow(windowToken, 0, null);
            // On TV the result is true if either the hide call succeeded or the tracked flag said
            // shown. Elsewhere it is true whenever the view was active, whatever
            // hideSoftInputFromWindow returned.
            if (LemonUtilities.isTv() && (hidden || inputMethod.softInputShown)) {
                inputMethod.softInputShown = false;
                hidden = true;
            }
            if (LemonUtilities.isTv()) {
                return hidden;
            }
            return true;
        } else {
            return false;
        }
    }

    // Send "composition text updated" event.
    // Returns false if the event cannot be handled for some reason and
    // the caller needs to use a different approach.
    public boolean handleComposition(CharSequence text, int newCursorPosition, boolean isCommit) {
        PuffinPage view = pageRef.get();
        if (view == null) {
            return false;
        }

        String textStr = text.toString();
        // A single newline or tab maps to Enter or Tab; anything else uses the composition key code 229
        int keyCode = 229;
        if (textStr.length() == 1) {
            if (textStr.equals("\n")) {
                keyCode = KeyEvent.KEYCODE_ENTER;
            } else if (textStr.equals("\t")) {
                keyCode = KeyEvent.KEYCODE_TAB;
            }
        }
        long timeStampMs = SystemClock.uptimeMillis();

        // Enter and Tab are sent as plain key presses flagged as soft keyboard input.
        if (keyCode != 229) {
            // 6 is FLAG_SOFT_KEYBOARD (2) plus FLAG_KEEP_TOUCH_MODE (4).
            sendKeyPress(keyCode, 6);
        } else {
            // Only a one-character change is turned into a key. With previous "ab", "abc" gives
            // the key for 'c' and "a" gives DEL; "xy" gives no key.
            String prevText = composingText;
            int keyCodeToBeSentOnTV = KeyEvent.KEYCODE_UNKNOWN;
            KeyEvent keyEvent = null;
            if (prevText == null) {   // first keystroke
                if (textStr.length() == 1) {
                    // if there is only one character, find a key code corresponding
                    // to it and send as a regular key event + accelerate confirmation
                    keyEvent = keyEventForChar(textStr.charAt(0));
                }
            } else {
                // we got a subsequent character sequence
                if (textStr.length() > prevText.length() && textStr.startsWith(prevText)) {
                    // the difference is the last typed character - find a key code
                    keyEvent = keyEventForChar(textStr.charAt(textStr.length() - 1));
                } else if (prevText.length() > textStr.length() && prevText.startsWith(textStr)) {
                    // This is for deleting 1 character in the mixed input mode
                    keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                }
            }

            // KEYCODE_UNKNOWN - 1 (-1) marks a repeated update. It fails the > KEYCODE_UNKNOWN
            // test, so it goes through the composition path.
            if (keyEvent != null) {
                keyCodeToBeSentOnTV = keyEvent.getKeyCode();
                @SuppressWarnings("unused")
                int androidMetaState = keyEvent.getMetaState();
            } else if (textStr.equals(composingText)) {
                // an IME may be sending updates that are the same as previous
                keyCodeToBeSentOnTV = KeyEvent.KEYCODE_UNKNOWN - 1;
            }

            // Plain keys are used for a mapped single character committed with nothing composing,
            // or for DEL on TV except AIS devices. If either send fails, false is returned and
            // composingText is left unchanged.
            if ((keyCodeToBeSentOnTV > KeyEvent.KEYCODE_UNKNOWN &&
                    isCommit && composingText == null && textStr.length() == 1) ||
                    (LemonUtilities.isTv() && !LemonUtilities.isAisManufacturer() &&
                     keyCodeToBeSentOnTV == KeyEvent.KEYCODE_DEL)) {
                // If not composing, send regular key events for regular characters
                // to speed up the confirmation process
                if (translateAndSend(keyEvent, 0) &&
                    translateAndSend(KeyEvent.changeAction(keyEvent, KeyEvent.ACTION_UP), 0)) {
                    return true;
                }
                return false;
            } else {
                // Use composition API; the update is wrapped in events 14 and 15
                view.sendKeyboardEvent(14, 229, 0, null);

                // A commit confirms the text and leaves composingText null, so the next update
                // counts as a first keystroke.
                if (isCommit) {
                    view.confirmComposition(textStr, true);
                    textStr = null;
                } else if (textStr.length() > 0) {
                    // advance the cursor, so it's after the symbol
                    if (newCursorPosition > 0) {
                        // Example: for "abc", position 1 becomes 3 and position 2 becomes 4, which
                        // is capped at 3. Positions of 0 or less pass unchanged.
                        newCursorPosition += textStr.length() - 1;
                        if (newCursorPosition > textStr.length()) {
                            newCursorPosition = textStr.length();
                        }
                    }
                    view.setComposition(textStr, newCursorPosition);
                }

                view.sendKeyboardEvent(15, 229, 0, null);
            }
        }

        composingText = textStr;

        return true;
    }

    /**
     * True only for a positive lastEventTime; the initial -1 reads as no pending event.
     */
    public boolean isPendingEvent() {
        return isPositive(lastEventTime);
    }

    // Send a key press event. The event is broken into a down, then up event.
    public void sendKeyPress(int keyCode, int flags) {
        // Down and up share the same down time; the up event time is taken after the down event is
        // sent.
        long timeStampMs = SystemClock.uptimeMillis();
        final KeyEvent dn = new KeyEvent(timeStampMs, timeStampMs,
                KeyEvent.ACTION_DOWN, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags);
        translateAndSend(dn, 0 /* accentChar */);
        final KeyEvent up = new KeyEvent(SystemClock.uptimeMillis(), timeStampMs,
                KeyEvent.ACTION_UP, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags);
        translateAndSend(up, 0 /* accentChar */);
    }

    /**
     * Send event directly.
     * @param action The native event type.
     * @param virtualKeyCode The key code.
     * @param modifiers The modifier keys.
     * @param unicodeChar The unicode character.
     */
    public boolean sendNativeEvent(int action, long timeMillis, int virtualKeyCode,
                                   int modifiers, int unicodeChar) {
        PuffinPage view = pageRef.get();

        if (view == null) {
            return false;
        }

        // 0 means no character, so no text is attached. The int[] form builds the string from a
        // code point, so characters outside the BMP survive.
        if (unicodeChar == 0) {
            view.sendKeyboardEvent(action, virtualKeyCode, modifiers, null);
        } else {
            int[] chars = new int[] {unicodeChar};
            String text = new String(chars, 0, 1);
            view.sendKeyboardEvent(action, virtualKeyCode, modifiers, text);
        }
        return true;
    }

    /** Shows the soft keyboard when the page has text input focus. */
    public final boolean showKeyboard(boolean requestFocus) {
        PuffinPage view = pageRef.get();
        if (view == null || !view.textInputFocused) {
            // Remember the request so that the next show restarts the input
            if (requestFocus || showPending) {
                showPending = true;
            }
            return false;
        }

        SurfaceView activityView = view.contentView;

        view.hostManager.setKeyboardVisible(true);

        // restartInput runs only for a new or remembered request, and the remembered one is
        // consumed here.
        if (requestFocus || showPending) {
            showPending = false;
            inputMethod.getInputMethodManager().restartInput(activityView);
        }

        activityView.requestFocus();

        // The TV flag is only set here when showSoftInput returns true; hideKeyboard clears it.
        if (inputMethod.getInputMethodManager().showSoftInput(activityView, 0, null) && LemonUtilities.isTv()) {
            inputMethod.softInputShown = true;
        }

        return true;
    }

    /**
     * Translates an Android key event into a native keyboard event and sends it to the page.
     * Returns false if the event is neither a key down nor a key up, or the page is gone.
     */
    public boolean translateAndSend(KeyEvent event, int accentChar) {
        final int keyValue = event.getAction();
        if (keyValue != KeyEvent.ACTION_DOWN && keyValue != KeyEvent.ACTION_UP) {
            return false;
        }

        // Adjust unicode char
        int[] chars = new int[1];
        chars[0] = event.getUnicodeChar();
        final String charsStr = LemonInputConnection.CLASS_NAME;

        // Combines the pending dead key with this character; if no combination exists (0), the
        // plain character is kept.
        if (accentChar != 0) {
            int accent = KeyEvent.getDeadChar(accentChar, chars[0]);
            if (accent != 0) {
                chars[0] = accent;
            }
        }

        String unicodeStr = null;
        if (chars[0] != 0) {
            unicodeStr = new String(chars, 0, 1);
        }

        int keyval = event.getKeyCode();
        int nativeMetaState = toNativeMetaState(event.getMetaState());
        // Tab carries no text, so it is sent as a non-character key.
        if (keyval == KeyEvent.KEYCODE_TAB) {
            unicodeStr = null;
        }

        PuffinPage view = pageRef.get();
        if (view == null) {
            return false;
        }

        // A key down with text sends type 10; without text it sends 14, plus 2 for Enter and D-pad
        // center. Every key up sends 3, text included.
        if (keyValue == KeyEvent.ACTION_DOWN) {
            if (unicodeStr != null) {
                view.sendKeyboardEvent(10, keyval, nativeMetaState, unicodeStr);
            } else {
                view.sendKeyboardEvent(14, keyval, nativeMetaState, unicodeStr);

                // Enter and D-pad center keys also get an event of type 2
                if (keyval == KeyEvent.KEYCODE_ENTER || keyval == KeyEvent.KEYCODE_DPAD_CENTER) {
                    view.sendKeyboardEvent(2, keyval, nativeMetaState, unicodeStr);
                }
            }
        } else {
            view.sendKeyboardEvent(3,  keyval, nativeMetaState, unicodeStr);
        }

        return true;
    }

    /**
     * Convert the Android meta key state to a Lemonade canvas key state.
     */
    public static int toNativeMetaState(int metaState) {
        // Shift maps to 2, Ctrl to 4 and Alt to 8; for example Shift+Ctrl gives 6. Other meta keys
        // are dropped.
        int lemondeMetaState = 0;
        if ((metaState & KeyEvent.META_SHIFT_ON) != 0) {
            lemondeMetaState |= 2;
        }
        if ((metaState & KeyEvent.META_ALT_ON) != 0) {
            lemondeMetaState |= 8;
        }
        if ((metaState & KeyEvent.META_CTRL_ON) != 0) {
            lemondeMetaState |= 4;
        }

        return lemondeMetaState;
    }
}
