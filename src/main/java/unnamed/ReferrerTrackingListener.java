/*
 * Looks for a URL under "gtm.url" in the event map, or under "url" in a nested "gtm" map. If its
 * "referrer" query parameter is present, it is passed with the stored context to sy0.a.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public final class ReferrerTrackingListener implements gy0.b {
  public final Context context;

  public ReferrerTrackingListener(Context context) {
    this.context = context;
  }

  @Override
  public final void a(Map<String, Object> map) {
    Object obj = map.get("gtm.url");
    // The nested map is checked only when the top-level key is absent.
    if (obj == null && (map.get("gtm") instanceof Map)) {
      obj = ((Map)map.get("gtm")).get("url");
    }
    // Values that are not strings, and URLs without a referrer parameter, are ignored.
    if (obj instanceof String) {
      String queryParameter = Uri.parse((String)obj).getQueryParameter("referrer");
      if (queryParameter != null) {
        sy0.a(context, queryParameter);
      }
    }
  }
}
