/*
 * Holds, in final fields, everything a fragment enter transition needs and applies it when run.
 * run first maps the entering shared elements through FragmentTransitions and adds the resulting
 * views and the shared element view to the target list. It then notifies the shared element
 * callback. Only when an enter transition exists does it set that transition's targets and capture
 * the epicenter bounds.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class TransitionRunnable implements Runnable {
    public final Object enterTransition;
    public final Object exitTransition;
    public final Rect epicenter;
    public final ArrayList exitViews;
    public final FragmentTransitions.TransitionState callback;
    public final Fragment inFragment;
    public final boolean isPop;
    public final ArrayList sharedElementTargets;
    public final View sharedElementView;
    public final ArrayMap sharedElements;
    public final TransitionHelper transitionImpl;
    public final Fragment outFragment;

    public TransitionRunnable(TransitionHelper transitionImpl, ArrayMap sharedElements, Object enterTransition, FragmentTransitions.TransitionState callback,
                              ArrayList sharedElementTargets, View sharedElementView, Fragment inFragment, Fragment outFragment,
                              boolean isPop, ArrayList exitViews, Object exitTransition, Rect epicenter) {
        this.transitionImpl = transitionImpl;
        this.sharedElements = sharedElements;
        this.enterTransition = enterTransition;
        this.callback = callback;
        this.sharedElementTargets = sharedElementTargets;
        this.sharedElementView = sharedElementView;
        this.inFragment = inFragment;
        this.outFragment = outFragment;
        this.isPop = isPop;
        this.exitViews = exitViews;
        this.exitTransition = exitTransition;
        this.epicenter = epicenter;
    }

    @Override
    public void run() {
        // A null map means no shared elements were mapped; the target list is then left unchanged,
        // but the callback notification below still runs with the null map.
        ArrayMap<String, View> renamedViews = FragmentTransitions.mapSharedElementsIn(this.transitionImpl, this.sharedElements, this.enterTransition, this.callback);
        if (renamedViews != null) {
            this.sharedElementTargets.addAll(renamedViews.values());
            this.sharedElementTargets.add(this.sharedElementView);
        }
        FragmentTransitions.notifySharedElementCallback(this.inFragment, this.outFragment, this.isPop, renamedViews, false);
        if (this.enterTransition != null) {
            // Targets are set only after the mapped views were appended above, so the enter
            // transition gets the full target list.
            this.transitionImpl.setTargets(this.enterTransition, this.exitViews, this.sharedElementTargets);
            // When no epicenter view is found, the epicenter rect is left as it was.
            View epicenterView = FragmentTransitions.findEpicenterView(renamedViews, this.callback, this.exitTransition, this.isPop);
            if (epicenterView != null) {
                this.transitionImpl.captureBounds(epicenterView, this.epicenter);
            }
        }
    }
}
