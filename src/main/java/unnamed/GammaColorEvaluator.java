/*
 * Blends two packed ARGB integer colors for property animations. Each RGB channel is converted to
 * linear light before mixing and converted back afterwards, while alpha is mixed directly. A
 * single shared instance is exposed for reuse because the evaluator holds no state.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class GammaColorEvaluator implements TypeEvaluator {
    public static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();

    public static GammaColorEvaluator getInstance() {
        return INSTANCE;
    }

    // Interpolates ARGB colors with the RGB channels in linear (gamma 2.2) space
    @Override
    public Object evaluate(float fraction, Object obj, Object obj2) {
        int startColor = (Integer) obj;
        float startAlpha = (startColor >> 24 & 0xff) / 255.0F;
        int endColor = (Integer) obj2;
        float pow = (float) Math.pow((startColor >> 16 & 0xff) / 255.0F, 2.2);
        float pow2 = (float) Math.pow((startColor >> 8 & 0xff) / 255.0F, 2.2);
        float pow3 = (float) Math.pow((startColor & 0xff) / 255.0F, 2.2);
        float pow4 = (float) Math.pow((endColor >> 16 & 0xff) / 255.0F, 2.2);
        float pow5 = (float) Math.pow((endColor >> 8 & 0xff) / 255.0F, 2.2);
        float pow6 = (float) Math.pow((endColor & 0xff) / 255.0F, 2.2);
        // 0.4545… is 1/2.2, which undoes the earlier power. For black to white at fraction 0.5,
        // the linear value 0.5 becomes 0.5^(1/2.2) ≈ 0.73, and 0.73 × 255 ≈ 186. The midpoint is
        // therefore 0xFFBABABA rather than 0xFF808080.
        float red = (float) Math.pow((pow4 - pow) * fraction + pow, 0.45454545454545453) * 255.0F;
        float green = (float) Math.pow((pow5 - pow2) * fraction + pow2, 0.45454545454545453) * 255.0F;
        float blue = (float) Math.pow((pow6 - pow3) * fraction + pow3, 0.45454545454545453) * 255.0F;
        // Alpha is interpolated without gamma and then shifted into the top byte.
        int alpha = Math.round((((endColor >> 24 & 0xff) / 255.0F - startAlpha) * fraction + startAlpha) * 255.0F) << 24;
        return Integer.valueOf(Math.round(red) << 16 | alpha | Math.round(green) << 8 | Math.round(blue));
    }
}
