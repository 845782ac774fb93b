package unnamed;

/** The ads run's settings: the label its result line is logged under, and its callbacks. */
public class AdsLogSettings {
    public String label;

    public interface Callbacks {
        void onAdsFinished();

        void onAdsFailed(String message);

        void onAdsStarted();

        void onAdsShown();
    }
}
