/*
 * Single-method callback type that takes a URL and a base URL and returns a string; the
 * implementation decides how the two combine.
 */
package unnamed;

public interface UrlResolver {
    String resolveUrl(String url, String baseUrl);
}
