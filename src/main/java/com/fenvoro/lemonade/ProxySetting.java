package com.fenvoro.lemonade;

/**
 * One proxy the engine may use. mType: 0 none, 1 HTTP, 2 HTTP with credentials, 3 SOCKS.
 */
public class ProxySetting {
    public int mType;
    public String mAddress;
    public int mPort;
    public String mUsername;
    public String mPassword;

    public ProxySetting() {
    }
}
