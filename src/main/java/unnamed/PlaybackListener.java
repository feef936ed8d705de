/*
 * AudioPlayer calls this when a non-looping playback reaches its end.
 */
package unnamed;

public interface PlaybackListener {
    void onPlaybackComplete();
}
