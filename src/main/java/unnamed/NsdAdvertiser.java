package unnamed;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

/** Advertises the control socket on the local network, so that phones can find the TV. */
public class NsdAdvertiser {
    public static final String SERVICE_TYPE = "_tvbrowser._tcp";
    public final NsdManager nsdManager;
    public NsdManager.RegistrationListener registrationListener;

    public NsdAdvertiser(Context context) {
        this.nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    public void register(int port) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName("TV Browser");
        info.setServiceType(SERVICE_TYPE);
        info.setPort(port);
        this.registrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }
        };
        this.nsdManager.registerService(info, NsdManager.PROTOCOL_DNS_SD, this.registrationListener);
    }
}
