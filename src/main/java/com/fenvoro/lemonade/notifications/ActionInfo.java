package com.fenvoro.lemonade.notifications;

import android.graphics.Bitmap;

/** One button of a web notification: type 0 is a plain button, type 1 a text reply. */
public class ActionInfo {
    public int type;
    public Bitmap icon;
    public String title;
    public String placeholder;
}
