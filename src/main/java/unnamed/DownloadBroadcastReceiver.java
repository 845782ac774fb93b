/*
 * Turns download broadcasts into listener calls according to the eventName extra: didUpdate,
 * willResumeInterrupted or willRemove. A missing or unrecognized name is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvoro.puffindownloadmanager.PuffinDownloadRequest;

public class DownloadBroadcastReceiver extends BroadcastReceiver{
    public interface DownloadEventListener {
        public void onDidUpdate(long id, long currentSize, long totalSize, DownloadState state);
        public void onWillResumeInterrupted(long id, PuffinDownloadRequest request);
        public void onWillRemove(long id);
    }

    public final DownloadEventListener listener;

    public DownloadBroadcastReceiver(DownloadEventListener listener){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        String eventName = intent.getStringExtra("eventName");
        if (eventName == null)
            return;

        if (eventName.equals("didUpdate")){
            // -1 marks a missing download id, and such events are dropped. Missing sizes are
            // passed through as -1, and a missing state falls back to 4 before fromOrdinal.
            long id = intent.getLongExtra("downloadId", -1);
            long currentSize = intent.getLongExtra("currentSize", -1);
            long totalSize = intent.getLongExtra("totalSize", -1);
            int state = intent.getIntExtra("state", 4);

            if (id == -1)
                return;

            listener.onDidUpdate(id, currentSize, totalSize, DownloadState.fromOrdinal(state));
        }
        else if (eventName.equals("willResumeInterrupted")){
            long id = intent.getLongExtra("downloadId", -1);
            // Resuming needs both the id and a parcelled request; if either is missing, nothing is
            // called.
            PuffinDownloadRequest request = intent.getParcelableExtra("request");

            if (id != -1 && request != null)
                listener.onWillResumeInterrupted(id, request);
        }
        else if (eventName.equals("willRemove")){
            // Removal is reported only when an id is present.
            long id = intent.getLongExtra("downloadId", -1);

            if (id != -1)
                listener.onWillRemove(id);
        }
    }
}
