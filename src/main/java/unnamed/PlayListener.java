package unnamed;

import meltelin.callvoicechanger.CallVoice_Activities.MyEffectActivity;

// At a preview's end the effect screen clears its playing marks.
public class PlayListener implements PlaybackListener {
    public final MyEffectActivity activity;

    public PlayListener(MyEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackComplete() {
        this.activity.stopPlayback();
    }
}
