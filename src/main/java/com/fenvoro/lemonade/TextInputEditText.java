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
        // 33554432 is IME_FLAG_NO_FULLSCREEN. Only this constructor sets it.
        setImeOptions(getImeOptions() | 33554432);
    }

    public TextInputEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // View
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Unmodified Enter (66) and Tab (61) key downs are swallowed. Listeners get them on key
        // up.
        if (keyEvent.getModifiers() == 0 && (i == 66 || i == 61)) {
            return true;
        }
        // Arrow keys, Page Up/Down and Move Home/End with no modifier, or with Shift held, go to
        // the first listener only. Other keys, or an empty listener list, use default handling.
        if ((keyEvent.getModifiers() != 0 && !keyEvent.isShiftPressed()) || ((i < 19 || i > 22) && i != 122 && i != 123 && i != 92 && i != 93)) {
            return super.onKeyDown(i, keyEvent);
        }
        if (this.listeners.size() <= 0) {
            return super.onKeyDown(i, keyEvent);
        }
        this.listeners.get(0).onKey(keyEvent);
        return true;
    }

    @Override
    public boolean onKeyPreIme(int i, KeyEvent keyEvent) {
        boolean z;
        // On TV, D-pad center, arrows and Back from keyboard-plus-D-pad (769) or gamepad (1025)
        // sources return false at once. Listeners are not notified.
        if (LemonUtilities.isTv() && ((keyEvent.getSource() & 769) == 769 || (keyEvent.getSource() & 1025) == 1025)) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                String str = "onKeyPreIme keyCode=" + i + " event=" + keyEvent + " result=false (for Puffin TV d-pad events)";
                return false;
            }
        }
        // A Back release notifies every listener, then still goes to default handling.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            for (int i2 = 0; i2 < this.listeners.size(); i2++) {
                this.listeners.get(i2).onBack();
            }
        }
        z = super.onKeyPreIme(i, keyEvent);

        String str2 = "onKeyPreIme keyCode=" + i + " event=" + keyEvent + " result=" + z;
        return z;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        if (keyEvent.getModifiers() == 0) {
            if (i == 66) {
                for (int i2 = 0; i2 < this.listeners.size(); i2++) {
                    this.listeners.get(i2).onEnter();
                }
            } else if (i == 61) {
                for (int i3 = 0; i3 < this.listeners.size(); i3++) {
                    this.listeners.get(i3).onTab();
                }
            }
        }
        return super.onKeyUp(i, keyEvent);
    }

    @Override // View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches are never consumed, so EditText's own touch handling never runs.
        return false;
    }
}
