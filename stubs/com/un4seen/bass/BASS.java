/*
 * Stand-in for the BASS audio library (un4seen), which no registry serves: only the members that
 * the app and its AudioPlayer call. It reads the 16-bit PCM WAV files that the app writes (mixed
 * to mono), chains streams as BASS_FX does (file, then reverse, then tempo), and hands the signal
 * work to TarsosDSP (BASS_FX's time stretch, rate transposer, echo, reverb and flanger). The output
 * device is a stand-in too: a playing channel's position moves with android.os.SystemClock and
 * stops at the stream's end. Positions and lengths count bytes of the file's samples.
 */
package com.un4seen.bass;

import android.os.SystemClock;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;
import be.tarsos.dsp.WaveformSimilarityBasedOverlapAdd;
import be.tarsos.dsp.effects.DelayEffect;
import be.tarsos.dsp.effects.FlangerEffect;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.UniversalAudioInputStream;
import be.tarsos.dsp.resample.RateTransposer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BASS {
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;
    public static final int BASS_FX_DX8_ECHO = 3;
    public static final int BASS_FX_DX8_FLANGER = 4;
    public static final int BASS_FX_DX8_REVERB = 8;

    static final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    static int lastHandle;

    /**
     * A stream and what it adds to the one it reads: direction, tempo, pitch, rate and effects.
     */
    static final class Stream {
        final int source;
        final boolean decode;
        final boolean freeSource;
        short[] samples;
        int freq;
        boolean reverse;
        float tempo;
        float pitch;
        float tempoFreq;
        final Map<Integer, Integer> fx = new LinkedHashMap<>();
        long position;
        boolean playing;
        boolean paused;
        long playedAt;
        short[] output;
        int outputRead;

        Stream(int source, int flags) {
            this.source = source;
            this.decode = (flags & BASS_STREAM_DECODE) != 0;
            this.freeSource = (flags & BASS_FX.BASS_FX_FREESOURCE) != 0;
        }

        Stream file() {
            return this.source == 0 ? this : streams.get(this.source).file();
        }

        Stream next() {
            return this.source == 0 ? null : streams.get(this.source);
        }

        boolean reversed() {
            boolean reversed = false;
            for (Stream s = this; s != null; s = s.next()) {
                reversed ^= s.reverse;
            }
            return reversed;
        }

        // How much faster than the file the stream runs: tempo and rate.
        double speed() {
            double speed = 1;
            for (Stream s = this; s != null; s = s.next()) {
                speed *= (1 + s.tempo / 100) * rateOf(s);
            }
            return speed;
        }

        // How much higher than the file the stream sounds: pitch and rate.
        double pitchRatio() {
            double ratio = 1;
            for (Stream s = this; s != null; s = s.next()) {
                ratio *= Math.pow(2, s.pitch / 12) * rateOf(s);
            }
            return ratio;
        }

        double rateOf(Stream s) {
            return s.tempoFreq > 0 ? s.tempoFreq / file().freq : 1;
        }

        long length() {
            return file().samples.length * 2L;
        }

        // Where playback has reached; a stream that reached its end stops there.
        long position() {
            if (this.playing) {
                long moved = 2 * (long) ((SystemClock.uptimeMillis() - this.playedAt) / 1000.0 * speed() * file().freq);
                long now = reversed() ? this.position - moved : this.position + moved;
                if (reversed() ? now <= 0 : now >= length()) {
                    this.playing = false;
                    this.position = Math.max(0, Math.min(length(), now));
                    return this.position;
                }
                return now;
            }
            return this.position;
        }
    }

    // Renders run off the UI thread, so handles are given out one at a time.
    static synchronized int nextHandle() {
        return ++lastHandle;
    }

    static int add(Stream stream) {
        int handle = nextHandle();
        streams.put(handle, stream);
        return handle;
    }

    static Stream get(int handle) {
        return streams.get(handle);
    }

    /**
     * Always true here; the real BASS_Init returns false when the device cannot be initialised.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        return true;
    }

    // BASS_FX and the other add-ons are built into this stand-in: there is nothing to load.
    public static int BASS_PluginLoad(String file, int flags) {
        return 0;
    }

    /**
     * Opens a 16-bit PCM WAV file; 0 when it cannot be read, as a failed open gives.
     */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        // offset and length are ignored and the whole file is read; the real call starts at offset
        // and reads length bytes, or to the end when length is 0.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                return 0;
            }
            int channels = 0;
            int bits = 0;
            int rate = 0;
            while (true) {
                byte[] chunk = new byte[8];
                in.readFully(chunk);
                ByteBuffer header = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
                String id = new String(chunk, 0, 4, "US-ASCII");
                byte[] body = new byte[header.getInt(4)];
                in.readFully(body);
                ByteBuffer data = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                if (id.equals("fmt ")) {
                    if (data.getShort(0) != 1) {
                        return 0;
                    }
                    channels = data.getShort(2);
                    rate = data.getInt(4);
                    bits = data.getShort(14);
                } else if (id.equals("data")) {
                    if (bits != 16 || channels < 1) {
                        return 0;
                    }
                    Stream stream = new Stream(0, flags);
                    stream.freq = rate;
                    stream.samples = new short[body.length / 2 / channels];
                    for (int i = 0; i < stream.samples.length; i++) {
                        int sum = 0;
                        for (int c = 0; c < channels; c++) {
                            sum += data.getShort((i * channels + c) * 2);
                        }
                        stream.samples[i] = (short) (sum / channels);
                    }
                    return add(stream);
                }
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static boolean BASS_StreamFree(int handle) {
        Stream stream = streams.remove(handle);
        if (stream != null && stream.freeSource && stream.source != 0) {
            BASS_StreamFree(stream.source);
        }
        return stream != null;
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Stream stream = get(handle);
        if (stream == null) {
            return false;
        }
        if (attrib == BASS_FX.BASS_ATTRIB_TEMPO) {
            stream.tempo = value;
        } else if (attrib == BASS_FX.BASS_ATTRIB_TEMPO_PITCH) {
            stream.pitch = value;
        } else if (attrib == BASS_FX.BASS_ATTRIB_TEMPO_FREQ) {
            stream.tempoFreq = value;
        } else if (attrib == BASS_FX.BASS_ATTRIB_REVERSE_DIR) {
            stream.reverse = value < 0;
        } else {
            return false;
        }
        stream.output = null;
        return true;
    }

    public static long BASS_ChannelGetLength(int handle, int mode) {
        Stream stream = get(handle);
        // mode is ignored and the length is always in bytes; the real call converts to the unit
        // that mode names.
        return stream == null ? -1 : stream.length();
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long bytes) {
        Stream stream = get(handle);
        return stream == null ? -1 : bytes / 2.0 / stream.file().freq;
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double seconds) {
        Stream stream = get(handle);
        return stream == null ? -1 : 2 * (long) (seconds * stream.file().freq);
    }

    public static boolean BASS_ChannelSetPosition(int handle, long position, int mode) {
        Stream stream = get(handle);
        if (stream == null) {
            return false;
        }
        // mode is ignored and a position past the end is clamped to the end; the real call fails
        // with BASS_ERROR_POSITION on a position it cannot reach.
        stream.position = Math.max(0, Math.min(stream.length(), position & ~1L));
        stream.playedAt = SystemClock.uptimeMillis();
        stream.output = null;
        return true;
    }

    // Decode-only streams are not played; restart begins where the direction starts.
    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Stream stream = get(handle);
        if (stream == null || stream.decode) {
            return false;
        }
        stream.position = stream.position();
        if (restart) {
            stream.position = stream.reversed() ? stream.length() : 0;
        }
        stream.playedAt = SystemClock.uptimeMillis();
        stream.playing = true;
        stream.paused = false;
        return true;
    }

    public static boolean BASS_ChannelPause(int handle) {
        Stream stream = get(handle);
        if (stream == null || !stream.playing) {
            return false;
        }
        stream.position = stream.position();
        stream.paused = stream.playing;
        stream.playing = false;
        return true;
    }

    public static int BASS_ChannelIsActive(int handle) {
        Stream stream = get(handle);
        if (stream == null) {
            return BASS_ACTIVE_STOPPED;
        }
        stream.position();
        return stream.playing ? BASS_ACTIVE_PLAYING : stream.paused ? BASS_ACTIVE_PAUSED : BASS_ACTIVE_STOPPED;
    }

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        Stream stream = get(handle);
        if (stream == null) {
            return 0;
        }
        // priority is ignored: effects run in the order they were added, while real BASS orders
        // them by priority, highest first.
        int fx = nextHandle();
        stream.fx.put(fx, type);
        stream.output = null;
        return fx;
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Stream stream = get(handle);
        if (stream == null || stream.fx.remove(fx) == null) {
            return false;
        }
        stream.output = null;
        return true;
    }

    /**
     * The next processed 16-bit samples of a decode-only stream, from its position on; -1 at the
     * end.
     */
    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Stream stream = get(handle);
        if (stream == null || !stream.decode) {
            return -1;
        }
        if (stream.output == null) {
            stream.output = render(stream);
            stream.outputRead = 0;
        }
        int count = Math.min(length / 2, stream.output.length - stream.outputRead);
        if (count <= 0) {
            return -1;
        }
        ByteBuffer out = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        out.clear();
        for (int i = 0; i < count; i++) {
            out.putShort(stream.output[stream.outputRead++]);
        }
        return count * 2;
    }

    // The whole chain's output: direction, then time stretch and rate transposing, then effects.
    static short[] render(Stream stream) {
        Stream file = stream.file();
        boolean reversed = stream.reversed();
        int from = (int) (stream.position / 2);
        int count = reversed ? from : file.samples.length - from;
        byte[] pcm = new byte[count * 2];
        ByteBuffer bytes = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < count; i++) {
            bytes.putShort(file.samples[reversed ? from - 1 - i : from + i]);
        }
        double speed = stream.speed();
        double pitch = stream.pitchRatio();
        int freq = file.freq;
        AudioDispatcher dispatcher;
        UniversalAudioInputStream in = new UniversalAudioInputStream(new ByteArrayInputStream(pcm), new TarsosDSPAudioFormat(freq, 16, 1, true, false));
        if (Math.abs(speed - 1) > 1e-3 || Math.abs(pitch - 1) > 1e-3) {
            // Stretching by speed / pitch, then transposing by 1 / pitch, gives both.
            WaveformSimilarityBasedOverlapAdd stretch = new WaveformSimilarityBasedOverlapAdd(WaveformSimilarityBasedOverlapAdd.Parameters.speechDefaults(speed / pitch, freq));
            dispatcher = new AudioDispatcher(in, stretch.getInputBufferSize(), stretch.getOverlap());
            stretch.setDispatcher(dispatcher);
            dispatcher.addAudioProcessor(stretch);
            dispatcher.addAudioProcessor(new RateTransposer(1 / pitch));
        } else {
            dispatcher = new AudioDispatcher(in, 4096, 0);
        }
        for (Stream s = stream; s != null; s = s.next()) {
            for (int type : s.fx.values()) {
                if (type == BASS_FX_DX8_ECHO) {
                    dispatcher.addAudioProcessor(new DelayEffect(0.4, 0.4, freq));
                } else if (type == BASS_FX_DX8_FLANGER) {
                    dispatcher.addAudioProcessor(new FlangerEffect(0.004, 0.5, freq, 0.5));
                } else if (type == BASS_FX_DX8_REVERB) {
                    for (double delay : new double[]{0.0297, 0.0371, 0.0411, 0.0437}) {
                        dispatcher.addAudioProcessor(new DelayEffect(delay, 0.3, freq));
                    }
                }
            }
        }
        final short[] output = new short[(int) (count / speed)];
        dispatcher.addAudioProcessor(new AudioProcessor() {
            int written;

            @Override
            public boolean process(AudioEvent event) {
                float[] samples = event.getFloatBuffer();
                for (int i = event.getOverlap(); i < samples.length && this.written < output.length; i++) {
                    output[this.written++] = (short) Math.round(Math.max(-1, Math.min(1, samples[i])) * 32767);
                }
                return true;
            }

            @Override
            public void processingFinished() {
            }
        });
        dispatcher.run();
        return output;
    }
}
