package unnamed;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

/**
 * The transition framework's side of a fragment transition, handed in by the caller.
 */
public interface TransitionHelper {
    // Gives the transition the incoming targets in place of the outgoing ones.
    void setTargets(Object transition, ArrayList exitViews, ArrayList sharedElementTargets);

    // Writes the view's bounds on screen into the rect.
    void captureBounds(View view, Rect bounds);
}
