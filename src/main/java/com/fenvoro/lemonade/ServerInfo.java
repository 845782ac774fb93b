package com.fenvoro.lemonade;

/** The render server the engine is connected to. */
public class ServerInfo {
}
