package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;

/**
 * The view that a FAB transformation reveals, with material's overlay drawing.
 */
public class CircularRevealView extends CircularRevealFrameLayout {
    public CircularRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
