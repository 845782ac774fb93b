package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** The page's media session as the engine reports it; actions are MediaSessionManager action codes. */
public class MediaSessionInfo {
    public boolean hasActiveSession;
    public boolean isPlaying;
    public boolean isMuted;
    public boolean isFlipSupported;
    public String title;
    public String artist;
    public String album;
    public String url;
    public Bitmap artwork;
    public List<Integer> actions = new ArrayList<>();
}
