// Stand-in for the device's WebView icon database (a device part, not rebuilt): Robolectric has no
// WebView provider, so getInstance() answers a database that keeps no icons.
package standin;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
    private static final WebIconDatabase EMPTY = new WebIconDatabase() {
        @Override
        public void open(String path) {
        }

        @Override
        public void close() {
        }

        @Override
        public void removeAllIcons() {
        }

        @Override
        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        @Override
        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        @Override
        public void retainIconForPageUrl(String url) {
        }

        @Override
        public void releaseIconForPageUrl(String url) {
        }
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return EMPTY;
    }
}
