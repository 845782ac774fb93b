/*
 * Adapts MeasurementDatabase to HttpResponseCallback. It passes each response's url, status code,
 * error, body bytes and headers unchanged to handleResponse.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class ForwardingResponseCallback implements HttpResponseCallback {
  public final MeasurementDatabase delegate;

  public ForwardingResponseCallback(MeasurementDatabase delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void onResponse(
      String url, int responseCode, Throwable throwable, byte[] data, Map<String, List<String>> headers) {
    delegate.handleResponse(url, responseCode, throwable, data, headers);
  }
}
