package unnamed;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVMainActivity;

/** Loads the promo images of the home screen, one dialog at a time. */
public class PromoteImageLoader {
    public final TVMainActivity mainActivity;

    public PromoteImageLoader(TVMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /** Shows the dialog once image index is loaded; its dismissal loads the next one. */
    public class LoadTask extends CustomTarget<Drawable> {
        public final PromoteImageLoader outer = PromoteImageLoader.this;
        public final AlertDialog dialog;
        public final ImageView imageView;
        public final JicamaClient.ProemoteInfo info;
        public final int index;

        public LoadTask(AlertDialog dialog, ImageView imageView, JicamaClient.ProemoteInfo info, int index) {
            this.dialog = dialog;
            this.imageView = imageView;
            this.info = info;
            this.index = index;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            imageView.setImageDrawable(resource);
            dialog.setOnDismissListener(new ProemoteDismissListener(this, dialog, imageView, info, index));
            dialog.show();
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }
}
