/*
 * Bridges an input method and a page's editable field through a local Editable mirror. IME calls
 * change the mirror through BaseInputConnection and are then forwarded to the host handler or to
 * the page in host.pageRef, while applyTextState writes page-side text, selection and composition
 * into the mirror. After each change, syncImeState reports selection, composing range and, when
 * monitored, extracted text to the InputMethodManager, but only outside batch edits and only when
 * something differs from the last report. The constructor must run first, as it fills EditorInfo
 * from the host's field code and flags and seeds the last-reported values.
 */
package unnamed;

import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;

import java.util.Objects;

public class LemonInputConnection extends BaseInputConnection {
  public static final String CLASS_NAME = LemonInputConnection.class.getCanonicalName();

  public final ImeInputHandler host;
  public final View view;
  public final Editable editable;
  /**
   * Accent from a dead key waiting to combine with the next key, or 0 for none; syncImeState
   * clears it whenever the selection or composition moves.
   */
  public int deadCharPending;
  /**
   * Nesting count of open batch edits; while it is above zero syncImeState reports nothing, so
   * several edits reach the IME as one update.
   */
  public int batchEditDepth = 0;
  /**
   * Last selection and composing range reported to the IME, -1 before any report; syncImeState
   * compares against these to skip unchanged updates.
   */
  public int lastSelStart = -1;
  public int lastSelEnd = -1;
  public int lastComposingStart = -1;
  public int lastComposingEnd = -1;

  /** Token from ExtractedTextRequest, use it in ExtractedText; updated by getExtractedText. */
  public int extractedTextToken = 0;
  /** represents the client's interest in extracted text; updated by getExtractedText. */
  public boolean extractedTextRequested = false;
  /**
   * Cleared only for the multi-line field codes 14 and 15; decides FLAG_SINGLE_LINE in extracted
   * text.
   */
  public boolean singleLine;

  public LemonInputConnection(
      View view, ImeInputHandler host, Editable editable, EditorInfo outAttrs) {
    // Passing true makes BaseInputConnection operate on getEditable(), which returns the shared
    // editable stored below.
    super(view, true);
    this.view = view;
    this.host = host;
    this.editable = editable;
    // With no composing span, the composing range reads as -1,-1, which matches the initial
    // last-composing values.
    BaseInputConnection.removeComposingSpans(this.editable);

    singleLine = true;
    int baseImeOptions =
      EditorInfo.IME_FLAG_NO_EXTRACT_UI |
      EditorInfo.IME_FLAG_NO_FULLSCREEN;
    outAttrs.imeOptions = baseImeOptions;
    outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT;
    // host.selectionStart is used as the field-type code for the switch, and host.selectionEnd as
    // a flag word.
    int textInputFlag = host.selectionStart;
    int textInputFlags = host.selectionEnd;
    // Flag bit 2 adds NO_SUGGESTIONS, but cases that assign inputType outright drop it again; for
    // example, code 4 with flag 2 ends up as a plain email-address field.
    if ((textInputFlags & 2) != 0) {
      outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
          | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }
    switch (textInputFlag) {
      case 1:
        outAttrs.imeOptions = baseImeOptions | EditorInfo.IME_ACTION_GO;
        // Flag bit 8 set keeps auto-correct off; when the bit is clear, auto-correct is added.
        if ((textInputFlags & 8) == 0) {
          outAttrs.inputType |= InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
        }
        break;
      case 14:
      case 15:
        // Multi-line text input.
        outAttrs.inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        if ((textInputFlags & 8) == 0) {
          outAttrs.inputType |= InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
        }
        outAttrs.imeOptions = baseImeOptions | EditorInfo.IME_ACTION_NONE;
        singleLine = false;
        break;
      case 2:
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
        outAttrs.imeOptions = baseImeOptions | EditorInfo.IME_ACTION_GO;
        break;
      case 3:
        outAttrs.imeOptions = baseImeOptions | EditorInfo.IME_ACTION_SEARCH;
        break;
      case 7:
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
        outAttrs.imeOptions = baseImeOptions | EditorInfo.IME_ACTION_GO;
        break;
      case 4:
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
        outAttrs.imeOptions = baseImeOptions | EditorInfo.IME_ACTION_GO;
        break;
      case 6:
        outAttrs.inputType = InputType.TYPE_CLASS_PHONE;
        outAttrs.imeOptions = baseImeOptions | EditorInfo.IME_ACTION_NEXT;
        break;
      case 5:
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        outAttrs.imeOptions = baseImeOptions | EditorInfo.IME_ACTION_NEXT;
        break;
      default:
        // Other types keep the defaults set above.
        break;
    }

    // The initial selection handed to the IME and the last-reported values start equal, so the
    // syncImeState call below sends nothing unless the editable changed in between.
    outAttrs.initialSelStart = Selection.getSelectionStart(this.editable);
    outAttrs.initialSelEnd = Selection.getSelectionEnd(this.editable);
    lastSelStart = outAttrs.initialSelStart;
    lastSelEnd = outAttrs.initialSelEnd;
    Selection.setSelection(this.editable, lastSelStart, lastSelEnd);
    syncImeState();
  }

  /**
   * Builds a full snapshot of the editable with its current selection rather than a delta;
   * getExtractedText uses it, and so does syncImeState when the IME monitors text.
   */
  public final ExtractedText createExtractedText() {
    ExtractedText extractedText = new ExtractedText();
    extractedText.text = editable.toString();
    extractedText.partialEndOffset = editable.length();

    // A start offset of -1 marks the text as the full content, not a partial range.
    extractedText.partialStartOffset = -1;
    extractedText.partialEndOffset = -1;

    extractedText.selectionStart = Selection.getSelectionStart(editable);
    extractedText.selectionEnd = Selection.getSelectionEnd(editable);

    extractedText.flags = singleLine
        ? ExtractedText.FLAG_SINGLE_LINE
        : 0;
    return extractedText;
  }

  /**
   * Returns true when it consumed the call. On TV devices other than those matched by
   * isAisManufacturer it never intervenes. Otherwise, empty text with a caret inside a composing
   * range deletes the whole composing word: with "hello" composing over 0..5 and the caret at 3,
   * it finishes the composition and deletes 3 characters to the left and 2 to the right.
   */
  public final boolean removeEmptyComposing(CharSequence text) {
    if (LemonUtilities.isTv() && !LemonUtilities.isAisManufacturer()) {
      return false;
    }

    // Detect: trying to commit empty text with empty selection within composing text, i.e.
    //   editable.text = [something][composing start][ selection ][composing end][something]
    int editableStart = Selection.getSelectionStart(editable);
    int editableEnd = Selection.getSelectionEnd(editable);
    int compositionStart = BaseInputConnection.getComposingSpanStart(editable);
    int compositionEnd = BaseInputConnection.getComposingSpanEnd(editable);
    if (!TextUtils.isEmpty(text) || editableStart != editableEnd || compositionStart == -1 || compositionEnd == -1) {
      return false;
    }

    // Batching makes finishComposingText and the deletion reach the IME as one syncImeState call
    // at endBatchEdit.
    beginBatchEdit();
    finishComposingText();

    // Delete the empty text.
    int selectionStart = Selection.getSelectionStart(editable);
    // In the example above this is (3, 2), which deleteSurroundingText handles through the page
    // path because it is not a one-character delete.
    deleteSurroundingText(
        selectionStart - compositionStart,  // leftLength
        compositionEnd - selectionStart);   // rightLength

    endBatchEdit();

    return true;
  }

  /**
   * Only counts nesting; the batch has no effect here other than delaying syncImeState.
   */
  @Override
  public boolean beginBatchEdit() {
    ++batchEditDepth;
    return true;
  }

  /**
   * Call after every local edit; it does nothing inside batch edits, and endBatchEdit calls it
   * again when the outermost batch closes.
   */
  public final void syncImeState() {
    if (batchEditDepth != 0) {
      return;
    }
    int selStart = Selection.getSelectionStart(editable);
    int selEnd = Selection.getSelectionEnd(editable);
    int composingStart = BaseInputConnection.getComposingSpanStart(editable);
    int composingEnd = BaseInputConnection.getComposingSpanEnd(editable);
    if (lastSelStart != selStart ||
        lastSelEnd != selEnd ||
        lastComposingStart != composingStart ||
        lastComposingEnd != composingEnd) {
     host.inputMethod.getInputMethodManager().updateSelection(view, selStart, selEnd, composingStart, composingEnd);

      // Extracted text is sent only while the IME has asked to monitor it through
      // getExtractedText, tagged with the token that request supplied.
      if (extractedTextRequested) {
        ExtractedText extractedText = createExtractedText();
        host.inputMethod.getInputMethodManager()
            .updateExtractedText(view, extractedTextToken, extractedText);
      }

      lastSelStart = selStart;
      lastSelEnd = selEnd;
      lastComposingStart = composingStart;
      lastComposingEnd = composingEnd;

      // A moved caret or composition drops any pending dead-key accent.
      deadCharPending = 0;
    }
  }

  /**
   * Commits locally first so the IME sees the new state, then hands the text to the host; the last
   * argument tells whether the committed text was non-empty.
   */
  @Override
  public boolean commitText(CharSequence text, int newCursorPosition) {
    if (removeEmptyComposing(text)) {
      return true;
    }

    super.commitText(text, newCursorPosition);
    syncImeState();
    return host.handleComposition(text, newCursorPosition, text.length() > 0);
  }

  /**
   * Updates the editable and selection of the InputConnection.
   *
   * @param text the editable's new text
   * @param selectionStart The updated selection start offset
   * @param selectionEnd The updated selection end offset
   * @param compositionStart The updated composition start offset (or -1)
   * @param compositionEnd The updated composition end offset (or -1)
   * @param isNonImeChange the update is applied only when true
   */
  public void applyTextState(String text,
                              int selectionStart,
                              int selectionEnd,
                              int compositionStart,
                              int compositionEnd,
                              boolean isNonImeChange) {
    if (!isNonImeChange) return;

    // On TV devices other than isAisManufacturer ones, updates that carry a non-empty composition
    // are dropped entirely.
    if (LemonUtilities.isTv() && !LemonUtilities.isAisManufacturer() && compositionStart != compositionEnd) {
      return;
    }

    // Non-breaking spaces become plain spaces before the text is compared with, and written into,
    // the editable.
    text = text.replace('\u00A0', ' ');
    // Selection is clamped into 0..length, so with length 4 the value 9 becomes 4 and -2 becomes
    // 0; composition is only capped from above, so -1 stays -1.
    int newSelStart = Math.max(0, Math.min(selectionStart, text.length()));
    int newSelEnd = Math.max(0, Math.min(selectionEnd, text.length()));
    compositionStart = Math.min(compositionStart, text.length());
    compositionEnd = Math.min(compositionEnd, text.length());

    // If the text has not changed, don't try to modify it.
    if (!editable.toString().equals(text)) {
      // Skipping an identical replace keeps the existing spans, including the composing span.
      editable.replace(0, editable.length(), text);
    }
    Selection.setSelection(editable, newSelStart, newSelEnd);

    // Only touch the composing range when it has changed.
    if (lastComposingStart != compositionStart || lastComposingEnd != compositionEnd) {
      // If there is a composing range, set it.  Otherwise, end the current composing range.
      if (compositionStart != compositionEnd) {
        // Calls the base class directly, because the override would also send the region to the
        // page and set host.composingText.
        super.setComposingRegion(compositionStart, compositionEnd);
      } else {
        BaseInputConnection.removeComposingSpans(editable);
      }
    }

    syncImeState();
  }

  /**
   * Clamps the request to the characters that exist before the selection start and after its end;
   * with "abc" and the caret at 1, (3, 5) deletes 1 before and 2 after.
   */
  @Override
  public boolean deleteSurroundingText(int leftLength, int rightLength) {
    int composeStart = Selection.getSelectionStart(editable);
    int composeEnd = editable.length() - Selection.getSelectionEnd(editable);
    int deleteBefore = Math.min(leftLength, composeStart);
    int deleteAfter = Math.min(rightLength, composeEnd);
    super.deleteSurroundingText(deleteBefore, deleteAfter);
    syncImeState();

    int keycode = 0;
    // An exact one-character deletion becomes a DEL or FORWARD_DEL key press for the host; any
    // other size sends native event 14, then the page deletion of the clamped lengths, then native
    // event 3, all with keycode 0.
    if (leftLength == 1 && rightLength == 0) {
      keycode = KeyEvent.KEYCODE_DEL;
    } else if (leftLength == 0 && rightLength == 1) {
      keycode = KeyEvent.KEYCODE_FORWARD_DEL;
    }

    boolean send = true;
    if (keycode == 0) {
      // Wrap the page-side deletion in native key events.
      send &= host.sendNativeEvent(
          14, SystemClock.uptimeMillis(), keycode, 0, 0);

      PuffinPage page = host.pageRef.get();
      // Returns false if the page is gone or either native event fails, although the local
      // editable has already changed.
      send &= page != null;
      if (page != null) page.extendSelectionAndDelete(deleteBefore, deleteAfter);

      send &= host.sendNativeEvent(
          3, SystemClock.uptimeMillis(), keycode, 0, 0);


    } else {
      host.sendKeyPress(keycode, 6);
    }
    return send;
  }

  /**
   * Returns false for an unmatched call, reports state once when the outermost batch closes, and
   * returns true while batches remain open.
   */
  @Override
  public boolean endBatchEdit() {
    if (batchEditDepth == 0) {
      return false;
    }
    if (--batchEditDepth == 0) {
      syncImeState();
    }
    return batchEditDepth != 0;
  }

  /**
   * With no composing span both ends read -1 and nothing happens; otherwise the text is committed
   * locally, the host's composingText is cleared and the page is told to confirm its composition.
   */
  @Override
  public boolean finishComposingText() {
    if (BaseInputConnection.getComposingSpanStart(editable) == BaseInputConnection.getComposingSpanEnd(editable)) {
      return true;
    }
    super.finishComposingText();
    syncImeState();

    host.composingText = null;

    PuffinPage page = host.pageRef.get();

    if (page != null) page.confirmComposition(null, true);

    return true;
  }

  @Override
  public Editable getEditable() {
    return editable;
  }

  /**
   * Each call resets monitoring: only a request with GET_EXTRACTED_TEXT_MONITOR keeps syncImeState
   * sending updates, using the request's token, or 0 if the request is null.
   */
  @Override
  public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
    extractedTextRequested = (flags & InputConnection.GET_EXTRACTED_TEXT_MONITOR) > 0;
    if (extractedTextRequested) {
      extractedTextToken = request != null ? request.token : 0;
    }
    return createExtractedText();
  }

  /**
   * The select-all, cut, copy and paste ids are reported as handled without changing the editable;
   * any other id returns false.
   */
  @Override
  public boolean performContextMenuAction(int id) {
    switch (id) {
      case android.R.id.selectAll:
        Objects.requireNonNull(host);
        return true;
      case android.R.id.cut:
        Objects.requireNonNull(host);
        return true;
      case android.R.id.copy:
        Objects.requireNonNull(host);
        return true;
      case android.R.id.paste:
        Objects.requireNonNull(host);
        return true;
    }
    return false;
  }

  /**
   * NEXT and PREVIOUS restart input and send a TAB native event, PREVIOUS with meta value 2; other
   * actions send ENTER to the host. On isTvFireOs devices PREVIOUS is ignored and GO hides the
   * keyboard instead.
   */
  @Override
  public boolean performEditorAction(int actionCode) {
    long timeStampMs;
    if (actionCode == EditorInfo.IME_ACTION_NEXT) {
      host.inputMethod.getInputMethodManager().restartInput(view);
      // After restartInput, a leftover batch depth would keep syncImeState silent, so the nesting
      // count and the pending accent are reset.
      batchEditDepth = 0;
      deadCharPending = 0;
      timeStampMs = SystemClock.uptimeMillis();
      host.sendNativeEvent(14,
          timeStampMs, KeyEvent.KEYCODE_TAB, 0, 0);
    } else if (actionCode == EditorInfo.IME_ACTION_PREVIOUS) {
      if (LemonUtilities.isTvFireOs()) {
        return true;
      }

      host.inputMethod.getInputMethodManager().restartInput(view);
      batchEditDepth = 0;
      deadCharPending = 0;
      timeStampMs = SystemClock.uptimeMillis();
      host.sendNativeEvent(14,
          timeStampMs, KeyEvent.KEYCODE_TAB,
          2, 0);
    } else {
      if (LemonUtilities.isTvFireOs() && actionCode == EditorInfo.IME_ACTION_GO) {
        host.hideKeyboard();
        return true;
      }
      host.sendKeyPress(KeyEvent.KEYCODE_ENTER, 22);
    }
    return true;
  }

  /**
   * Modifier keys pass through with no accent. DEL and FORWARD_DEL are forwarded first and, only
   * if the host accepts them, applied locally on key down through the base class, which bypasses
   * the page path of the override.
   */
  @Override
  public boolean sendKeyEvent(KeyEvent event) {
    if (KeyEvent.isModifierKey(event.getKeyCode())) {
      return host.translateAndSend(event, 0);
    }

    int keyCode = event.getKeyCode();
    if (keyCode == KeyEvent.KEYCODE_DEL
        || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
      deadCharPending = 0;
      boolean success = host.translateAndSend(event, 0);
      if (!success) return false;

      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
          super.deleteSurroundingText(1, 0);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_FORWARD_DEL) {
          super.deleteSurroundingText(0, 1);
        }
      }
      return true;
    }

    int ch = event.getUnicodeChar();
    if (event.getAction() == KeyEvent.ACTION_UP) {
      if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
        deleteSurroundingText(1, 0);
        return true;
      } else if (event.getKeyCode() == KeyEvent.KEYCODE_FORWARD_DEL) {
        deleteSurroundingText(0, 1);
        return true;
      }

      // A key-up carrying a character replaces the selection in the editable, combined with a
      // pending accent when possible; getDeadChar returns 0 when the two do not combine, and then
      // the plain character is used.
      if (ch != 0) {
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        // Ordered with min and max because the selection start can lie after its end.
        int selectionStart = Math.min(start, end);
        int selectionEnd = Math.max(start, end);
        int accentChar = deadCharPending != 0
            ? KeyEvent.getDeadChar(deadCharPending, ch)
            : ch;
        if (accentChar == 0) accentChar = ch;
        editable.replace(selectionStart, selectionEnd, Character.toString((char) accentChar));
      }

    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
        // By operator precedence, ENTER qualifies except on TV devices not matched by
        // isAisManufacturer, while DPAD_CENTER qualifies on every device; the composition is
        // finished before the key is forwarded.
        if ((!LemonUtilities.isTv() || LemonUtilities.isAisManufacturer()) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
        beginBatchEdit();
        finishComposingText();
        host.translateAndSend(event, 0);
        endBatchEdit();
        return true;
      } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
        return true;
      } else if (event.getKeyCode() == KeyEvent.KEYCODE_FORWARD_DEL) {
        return true;
      }
    }
    // All other events go through the dead-char translation.
    int deadChar = deadCharPending;
    int nextDeadChar;
    int sentDeadChar = 0;
    // A key whose character has COMBINING_ACCENT set stores its accent. With an accent pending, a
    // key down that combines deletes the accent character already typed, both locally and on the
    // page, and is sent with the accent; a key up is also sent with the accent and then clears it.
    // A key down that does not combine clears the accent and is sent plain.
    if ((ch & KeyCharacterMap.COMBINING_ACCENT) != 0) {
      // A dead key: remember its accent for the next key.
      nextDeadChar = ch & KeyCharacterMap.COMBINING_ACCENT_MASK;
    } else if (deadChar != 0) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        if (KeyEvent.getDeadChar(deadChar, ch) == 0) {
          nextDeadChar = 0;
          deadChar = 0;
        } else {
          // The accent combines with this key, so remove the accent already typed.
          super.deleteSurroundingText(1, 0);
          PuffinPage page = host.pageRef.get();
          if (page != null) page.extendSelectionAndDelete(1, 0);
          nextDeadChar = deadChar;
        }
      } else {
        nextDeadChar = deadChar;
      }
      sentDeadChar = deadChar;
      if (event.getAction() == KeyEvent.ACTION_UP) {
        nextDeadChar = 0;
      }
    } else {
      nextDeadChar = 0;
    }

    host.translateAndSend(event, sentDeadChar);
    deadCharPending = nextDeadChar;
    return true;
  }

  /**
   * Normalizes reversed or out-of-range ends, so (7, 2) on length 5 becomes (2, 5); a range that
   * collapses removes the composing span. Returns false if the page is gone, after the local
   * change has been made and reported.
   */
  @Override
  public boolean setComposingRegion(int start, int end) {
    int length = editable.length();
    int lower = Math.min(start, end);
    int upper = Math.max(start, end);
    start = Math.max(0, Math.min(lower, length));
    end = Math.max(0, Math.min(upper, length));
    // The range might have become empty after trimming.
    if (start == end) {
      BaseInputConnection.removeComposingSpans(editable);
    } else {
      super.setComposingRegion(start, end);
    }

    syncImeState();

    CharSequence text = null;
    if (end > start) {
      text = editable.subSequence(start, end);
    }

    Objects.requireNonNull(host);
    String message = "setComposingRegion text:'" + text + "' [" + start + "," + end + "]";
    PuffinPage page = host.pageRef.get();
    if (page != null) {
      page.setComposingRegion(start, end);
      // host.composingText mirrors the new region's text, or null when the region is empty.
      host.composingText = text != null ? text.toString() : null;
      return true;
    }
    return false;
  }

  /**
   * Works like commitText, but always passes false as the last argument to handleComposition.
   */
  @Override
  public boolean setComposingText(CharSequence text, int newCursorPosition) {
    if (removeEmptyComposing(text)) {
      return true;
    }

    super.setComposingText(text, newCursorPosition);
    syncImeState();

    return host.handleComposition(text, newCursorPosition, false);
  }

  /**
   * Out-of-range offsets are ignored but still reported as success; otherwise the selection is
   * applied locally, reported, and sent to the page, and false is returned if the page is gone.
   */
  @Override
  public boolean setSelection(int start, int end) {
    int length = editable.length();
    if (start < 0 || end < 0 || start > length || end > length) {
      // Do not attempt to update selection with indices outside the text range.
      return true;
    }
    super.setSelection(start, end);
    syncImeState();
    boolean success = true;
    PuffinPage page = host.pageRef.get();
    success &= page != null;
    if (page != null) page.setEditableSelectionOffsets(start, end);
    return success;
  }
}
