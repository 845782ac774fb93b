/*
 * Callback set for page events: loading state, page changes, finished loads, size changes, and a
 * fullscreen query.
 */
package unnamed;

import com.fenvoro.lemonade.PuffinPage;

public interface PuffinPageListener {
    void onLoadingChanged(boolean isLoading);

    void onPageChanged(PuffinPage page);

    boolean isFullscreen();

    void onPageLoaded(PuffinPage page);

    void onPageSizeChanged(int width, int height);
}
