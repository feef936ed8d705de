/*
 * Stand-in for the BASS_FX add-on (un4seen), part of the BASS stand-in in BASS.java: reverse and
 * tempo streams over another stream.
 */
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_TEMPO_FREQ = 0x10002;
    public static final int BASS_ATTRIB_REVERSE_DIR = 0x11000;
    public static final int BASS_FX_RVS_REVERSE = -1;
    public static final int BASS_FX_RVS_FORWARD = 1;
    public static final int BASS_FX_FREESOURCE = 0x10000;

    // A reverse stream starts at its source's end and runs backwards.
    public static int BASS_FX_ReverseCreate(int channel, float decodeBlock, int flags) {
        BASS.Stream source = BASS.get(channel);
        if (source == null) {
            return 0;
        }
        BASS.Stream stream = new BASS.Stream(channel, flags);
        stream.reverse = true;
        stream.position = source.length();
        return BASS.add(stream);
    }

    public static int BASS_FX_TempoCreate(int channel, int flags) {
        BASS.Stream source = BASS.get(channel);
        if (source == null) {
            return 0;
        }
        BASS.Stream stream = new BASS.Stream(channel, flags);
        stream.position = source.position;
        return BASS.add(stream);
    }

    public static int BASS_FX_TempoGetSource(int channel) {
        BASS.Stream stream = BASS.get(channel);
        return stream == null ? 0 : stream.source;
    }
}
