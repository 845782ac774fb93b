package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

/**
 * Upload overlay with a cancel button. It swallows all touches.
 */
public class UploadProgressView extends FrameLayout {
    public TextView cancelButton;

    public interface CancelListener
    {

    };

    public CancelListener cancelListener = null;

    public UploadProgressView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.upload_progress_view, this);
        cancelButton = (TextView) findViewById(R.id.upload_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read once, so the null check and the call use the same listener. A
                // listener that is not a PuffinPage.UploadCancelListener throws ClassCastException
                // here.
                CancelListener listener = cancelListener;
                if (listener != null) {
                    ((PuffinPage.UploadCancelListener) listener).onCancel();
                }
            }
        });
    }

    /**
     * Does nothing, so calls have no visible effect.
     */
    public void setProgress(int progress) {
        // progress is not displayed
    }

    public void setOnCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consumes every touch, so views underneath never receive it.
        return true;
    }
}
