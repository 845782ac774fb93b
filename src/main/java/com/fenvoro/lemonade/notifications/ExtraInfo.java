package com.fenvoro.lemonade.notifications;

/** The engine's extra data for a web notification and what each click does. */
public class ExtraInfo {
    public String data;
    public ClickBehavior[] clickBehaviors = new ClickBehavior[0];
}
