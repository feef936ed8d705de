package unnamed;

import meltelin.callvoicechanger.CallVoice_Activities.VoiceRecordActivity;

/**
 * The recording thread: moves the microphone's samples into the take until recording stops.
 */
public class RecordingLoop implements Runnable {
    public final VoiceRecordActivity activity;

    public RecordingLoop(VoiceRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.writeAudioData();
    }
}
