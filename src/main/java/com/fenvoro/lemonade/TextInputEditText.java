/*
 * Text field that tells registered ImeKeyListener objects about enter, tab, back and a set of
 * navigation keys. Listeners live in a public list: enter, tab and back go to every listener in
 * order, while navigation keys go only to the first listener. The view never handles touch input
 * itself.
 */
package com.fenvoro.lemonade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.ArrayList;

public class TextInputEditText extends EditText {
    public static final String TAG = TextInputEditText.class.getCanonicalName();
    public ArrayList<ImeKeyListener> listeners = new ArrayList<>();

    public interface ImeKeyListener {
        void onBack();

        void onEnter();

        void onKey(KeyEvent keyEvent);

        void onTab();
    }

    public TextInputEditText(Context context) {
        super(context);
        // Only this constructor adds the IME option flag; instances built from an AttributeSet
        // keep their given options.
        setImeOptions(getImeOptions() | 33554432);
    }

    public TextInputEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // View
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Without modifiers, the two key codes that onKeyUp turns into onEnter and onTab are
        // consumed on key down, so the base class never acts on them.
        if (keyEvent.getModifiers() == 0 && (keyCode == 66 || keyCode == 61)) {
            return true;
        }
        // Keys fall through to the base class when modifiers are held without shift, or when the
        // code is outside 19–22 and is not 122, 123, 92 or 93.
        if ((keyEvent.getModifiers() != 0 && !keyEvent.isShiftPressed()) || ((keyCode < 19 || keyCode > 22) && keyCode != 122 && keyCode != 123 && keyCode != 92 && keyCode != 93)) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // With no listener registered, even these keys get default handling.
        if (this.listeners.size() <= 0) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        this.listeners.get(0).onKey(keyEvent);
        return true;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        boolean handled;
        // On TV, an event whose source has all bits of 769 or of 1025 set, and whose key is a
        // d-pad key or back, returns false at once, before listeners or the base class see it.
        if (LemonUtilities.isTv() && ((keyEvent.getSource() & 769) == 769 || (keyEvent.getSource() & 1025) == 1025)) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                String message = "onKeyPreIme keyCode=" + keyCode + " event=" + keyEvent + " result=false (for Puffin TV d-pad events)";
                return false;
            }
        }
        // Every listener hears back on its release, and the base class still handles the event
        // afterwards.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            for (int i = 0; i < this.listeners.size(); i++) {
                this.listeners.get(i).onBack();
            }
        }
        handled = super.onKeyPreIme(keyCode, keyEvent);

        String message = "onKeyPreIme keyCode=" + keyCode + " event=" + keyEvent + " result=" + handled;
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Enter and tab notifications fire only on release with no modifiers, and the event still
        // goes on to the base class.
        if (keyEvent.getModifiers() == 0) {
            if (keyCode == 66) {
                for (int i = 0; i < this.listeners.size(); i++) {
                    this.listeners.get(i).onEnter();
                }
            } else if (keyCode == 61) {
                for (int i = 0; i < this.listeners.size(); i++) {
                    this.listeners.get(i).onTab();
                }
            }
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override // View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }
}
