package unnamed;

/**
 * The browser client's download state (BrowserClient.pageState): rewrites a download's URL for
 * the browser server that offered it, and forgets a server once its download is removed. The
 * engine serves no rewritten URLs here, so a download is fetched from its own URL ("").
 */
public class DownloadController {

    public String resolveDownloadUrl(String pageId, String frameId, String url) {
        return "";
    }

    public void onDownloadRemoved(String rbsAddr, int rbsPort) {
    }
}
