package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The app's player over a BASS stream of path: file, then reverse, then tempo. Effects are set on
 * the tempo stream (channel); saveToFile writes what a decode-only chain gives to a WAV file.
 */
public class AudioPlayer {
    // The recorder's rate, at which the takes are written.
    public static final int SAMPLE_RATE = 44100;

    public final String path;
    public int channel;
    public boolean playing;
    public boolean looping;
    public int duration;
    public String outputPath;
    public PlaybackListener listener;
    public int echoFx;
    public int reverbFx;
    public int flangerFx;

    /**
     * Message 0 watches the playing channel: at its end playing goes false and the listener hears
     * of it, or a looping player starts over.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what != 0 || !playing) {
                return;
            }
            removeMessages(0);
            if (BASS.BASS_ChannelIsActive(channel) != BASS.BASS_ACTIVE_STOPPED) {
                sendEmptyMessageDelayed(0, 100);
            } else if (looping) {
                BASS.BASS_ChannelPlay(channel, true);
                sendEmptyMessageDelayed(0, 100);
            } else {
                playing = false;
                if (listener != null) {
                    listener.onPlaybackComplete();
                }
            }
        }
    };

    public AudioPlayer(String path) {
        this.path = path;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void prepare() {
        int stream = BASS.BASS_StreamCreateFile(this.path, 0L, 0L, BASS.BASS_STREAM_DECODE);
        if (stream != 0) {
            stream = BASS_FX.BASS_FX_ReverseCreate(stream, 2.0f, BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE);
        }
        if (stream != 0) {
            this.channel = BASS_FX.BASS_FX_TempoCreate(stream, BASS_FX.BASS_FX_FREESOURCE);
        }
        if (this.channel == 0) {
            new Exception("DBMediaPlayer Couldnt open " + this.path).printStackTrace();
            return;
        }
        this.duration = (int) BASS.BASS_ChannelBytes2Seconds(this.channel, BASS.BASS_ChannelGetLength(this.channel, BASS.BASS_POS_BYTE));
        setReverse(false);
    }

    public void start() {
        if (this.channel == 0) {
            prepare();
        }
        if (this.channel != 0) {
            this.playing = BASS.BASS_ChannelPlay(this.channel, false);
            this.handler.sendEmptyMessage(0);
        }
    }

    public void pause() {
        this.playing = false;
        if (this.channel != 0) {
            BASS.BASS_ChannelPause(this.channel);
        }
    }

    public void seekTo(int seconds) {
        if (this.channel != 0) {
            BASS.BASS_ChannelSetPosition(this.channel, BASS.BASS_ChannelSeconds2Bytes(this.channel, seconds), BASS.BASS_POS_BYTE);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void release() {
        this.playing = false;
        this.handler.removeMessages(0);
        if (this.channel != 0) {
            BASS.BASS_StreamFree(this.channel);
            this.channel = 0;
        }
    }

    /**
     * The direction is the reverse stream's, the tempo stream's source. A player that is not
     * playing goes back to where that direction starts: the end when reversed.
     */
    public void setReverse(boolean reverse) {
        if (this.channel != 0) {
            BASS.BASS_ChannelSetAttribute(BASS_FX.BASS_FX_TempoGetSource(this.channel), BASS_FX.BASS_ATTRIB_REVERSE_DIR, reverse ? BASS_FX.BASS_FX_RVS_REVERSE : BASS_FX.BASS_FX_RVS_FORWARD);
            if (!this.playing) {
                BASS.BASS_ChannelSetPosition(this.channel, reverse ? BASS.BASS_ChannelGetLength(this.channel, BASS.BASS_POS_BYTE) : 0, BASS.BASS_POS_BYTE);
            }
        }
    }

    // A multiple of the sample rate: it changes speed and pitch together.
    public void setRate(float rate) {
        if (this.channel != 0) {
            BASS.BASS_ChannelSetAttribute(this.channel, BASS_FX.BASS_ATTRIB_TEMPO_FREQ, SAMPLE_RATE * rate);
        }
    }

    public void setReverb(boolean on) {
        this.reverbFx = setEffect(this.reverbFx, BASS.BASS_FX_DX8_REVERB, on);
    }

    public void setFlanger(boolean on) {
        this.flangerFx = setEffect(this.flangerFx, BASS.BASS_FX_DX8_FLANGER, on);
    }

    public void setEcho(boolean on) {
        this.echoFx = setEffect(this.echoFx, BASS.BASS_FX_DX8_ECHO, on);
    }

    // Adds the effect when it is wanted and missing, removes it when it is there and not wanted.
    public int setEffect(int fx, int type, boolean on) {
        if (this.channel == 0 || on == (fx != 0)) {
            return fx;
        }
        if (on) {
            return BASS.BASS_ChannelSetFX(this.channel, type, 0);
        }
        BASS.BASS_ChannelRemoveFX(this.channel, fx);
        return 0;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void saveToFile() {
        WavFileWriter writer = new WavFileWriter(new File(this.outputPath), SAMPLE_RATE, 1, 16);
        ByteBuffer buffer = ByteBuffer.allocateDirect(16384).order(ByteOrder.LITTLE_ENDIAN);
        short[] samples = new short[8192];
        try {
            if (!writer.open()) {
                return;
            }
            int read;
            while ((read = BASS.BASS_ChannelGetData(this.channel, buffer, 16384)) > 0) {
                buffer.asShortBuffer().get(samples, 0, read / 2);
                writer.writeSamples(samples, 0, read / 2);
            }
            writer.writeHeader();
        } catch (IOException e) {
            e.printStackTrace();
        }
        release();
    }
}
