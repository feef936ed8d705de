package unnamed;

/**
 * One voice effect: tempo in percent, pitch in semitones, rate as a multiple of the sample rate.
 */
public class EffectItem {
    public String name;
    public boolean playing;
    public boolean reverse;
    public float pitch;
    public float tempo;
    public float rate;
    public boolean reverb;
    public boolean flanger;
    public boolean echo;
}
