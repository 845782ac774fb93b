package com.fenvoro.lemonade;

/** A managed permission as the engine reports it. */
public class PermissionInfo {
}
