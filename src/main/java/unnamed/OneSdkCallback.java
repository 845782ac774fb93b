package unnamed;

import com.fenvoro.appTV.ui.TVMainFragment;
import com.garrobex.mobile.sdk.player.OneSDK;
import com.garrobex.mobile.sdk.player.OneSDKBuilder;

/** The video SDK for the home's trending row of videoId. */
public class OneSdkCallback implements OneSDKBuilder.Callback {
    public final TVMainFragment fragment;
    public final String videoId;

    public OneSdkCallback(TVMainFragment fragment, String videoId) {
        this.fragment = fragment;
        this.videoId = videoId;
    }

    @Override
    public void onSuccess(OneSDK sdk) {
        fragment.oneSdk = sdk;
    }

    @Override
    public void onFailure(Exception e) {
    }
}
