package unnamed;

import java.util.ArrayList;

/**
 * Holds the effect list that EffectLoader fills, shared by every effect screen.
 */
public class EffectManager {
    public static EffectManager instance;
    public final ArrayList<EffectItem> effects = new ArrayList<>();

    public static synchronized EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    public void resetPlaying() {
        for (EffectItem effect : this.effects) {
            effect.playing = false;
        }
    }
}
