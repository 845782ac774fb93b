package com.fenvoro.lemonade.notifications;

/** The click behaviour of one notification action (actionIndex -1 is the notification itself). */
public class ClickBehavior {
    public int actionIndex;
    public boolean value;
}
