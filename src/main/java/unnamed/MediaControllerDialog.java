/*
 * Dialog of media controls for one page, with every call keyed by pageId. Rewind and forward pass
 * -10 and 10 to avct, play calls tvps, and the rate buttons lower or raise the playback rate by
 * 0.25 through setPlaybackRate. Each button first takes the one shared click lock, so quick
 * presses on any button are dropped. The rate label shows gvpr's value when the dialog is created
 * and again 500 ms after each rate change.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

public class MediaControllerDialog extends AlertDialog {
    public PuffinPage page;
    public long pageId;
    /**
     * True while the click lock is held. It is read and written only under the dialog's monitor.
     */
    public boolean clickLocked;

    /**
     * Created in onCreate, so the click lock and the delayed label updates depend on onCreate
     * having run.
     */
    public Handler handler;

    public ImageButton rewindButton;
    public ImageButton forwardButton;
    public ImageButton playButton;
    public ImageButton decreaseRateButton;
    public ImageButton increaseRateButton;
    public TextView playRateText;

    public MediaControllerDialog(Context context, PuffinPage page, long pageId) {
        super(context);
        this.page = page;
        this.pageId = pageId;
    }

    // Lets one click through, then ignores clicks until the lock is reset 500 ms later.
    public static boolean acquireClickLock(MediaControllerDialog dialog) {
        boolean acquired = true;
        // Locking on the dialog makes the check and the set one step, so two racing clicks cannot
        // both get through.
        synchronized (dialog) {
            if (dialog.clickLocked) {
                acquired = false;
            } else {
                dialog.clickLocked = true;
                dialog.handler.postDelayed(new ResetFlagRunnable(dialog), 500L);
            }
        }
        return acquired;
    }

    @Override // android.app.AlertDialog, android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tv_media_controller_dialog);
        // A Handler built with no Looper binds to the looper of the thread running onCreate, so
        // all posted runnables run on that thread.
        this.handler = new Handler();
        this.rewindButton = (ImageButton) findViewById(R.id.tv_media_controller_rewind_btn);
        this.forwardButton = (ImageButton) findViewById(R.id.tv_media_controller_forward_btn);
        this.playButton = (ImageButton) findViewById(R.id.tv_media_controller_play_btn);
        this.decreaseRateButton = (ImageButton) findViewById(R.id.tv_media_controller_decrease_playrate_btn);
        this.increaseRateButton = (ImageButton) findViewById(R.id.tv_media_controller_increase_playrate_btn);
        this.playRateText = (TextView) findViewById(R.id.tv_media_controller_play_rate_text);
        this.rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (MediaControllerDialog.acquireClickLock(MediaControllerDialog.this)) {
                    // Rewind passes -10; forward below passes 10.
                    MediaControllerDialog.this.page.avct(MediaControllerDialog.this.pageId, -10);
                }
            }
        });
        this.forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (MediaControllerDialog.acquireClickLock(MediaControllerDialog.this)) {
                    MediaControllerDialog.this.page.avct(MediaControllerDialog.this.pageId, 10);
                }
            }
        });
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (MediaControllerDialog.acquireClickLock(MediaControllerDialog.this)) {
                    MediaControllerDialog.this.page.tvps(MediaControllerDialog.this.pageId);
                }
            }
        });
        this.decreaseRateButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (MediaControllerDialog.acquireClickLock(MediaControllerDialog.this)) {
                    MediaControllerDialog.this.page.setPlaybackRate(MediaControllerDialog.this.pageId, -0.25f);
                    // The label is read from gvpr 500 ms after the rate call, not right after it.
                    MediaControllerDialog.this.handler.postDelayed(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            MediaControllerDialog.this.playRateText.setText(String.valueOf(MediaControllerDialog.this.page.gvpr(MediaControllerDialog.this.pageId)));
                        }
                    }, 500L);
                }
            }
        });
        this.increaseRateButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (MediaControllerDialog.acquireClickLock(MediaControllerDialog.this)) {
                    MediaControllerDialog.this.page.setPlaybackRate(MediaControllerDialog.this.pageId, 0.25f);
                    MediaControllerDialog.this.handler.postDelayed(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            MediaControllerDialog.this.playRateText.setText(String.valueOf(MediaControllerDialog.this.page.gvpr(MediaControllerDialog.this.pageId)));
                        }
                    }, 500L);
                }
            }
        });
        // Shows the current rate before any button is pressed.
        this.playRateText.setText(String.valueOf(this.page.gvpr(this.pageId)));
    }
}
