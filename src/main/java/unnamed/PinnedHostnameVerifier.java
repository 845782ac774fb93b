/*
 * Checks certificate names against pinnedHost when it is set, otherwise against the requested
 * host, using the AbstractVerifier rules in non-strict mode. If that fails, the check still passes
 * when any alternateHosts entry matches. Only when every alternate also fails, or there are none,
 * is the first exception rethrown.
 */
package unnamed;

import java.util.ArrayList;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

public class PinnedHostnameVerifier extends AbstractVerifier {

  public String pinnedHost = null;
  public ArrayList<String> alternateHosts = new ArrayList<>();

  @Override
  public final void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
    try {
      verify(pinnedHost != null ? pinnedHost : host, cns, subjectAlts, false);
    } catch (SSLException e) {
      int throwCount = 0;
      for (int i = 0; i < alternateHosts.size(); i++) {
        try {
          verify(alternateHosts.get(i), cns, subjectAlts, false);
        } catch (SSLException ignored) {
          throwCount++;
        }
      }
      if (throwCount == alternateHosts.size()) {
        // All alternates threw so it's not one we accept. Throw the original one.
        throw e;
      }
    }
  }

  @Override
  public final String toString() {
    return "CUSTOM";
  }
}
