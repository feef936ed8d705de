package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shared-element steps of a fragment transition, through androidx.fragment's public API: the
 * incoming fragment's view and its views' transition names.
 */
public class FragmentTransitions {
    /**
     * Fragment keeps its shared-element callbacks to itself, so the enter callbacks are registered
     * here too.
     */
    public static final Map<Fragment, SharedElementCallback> enterCallbacks = new WeakHashMap<>();

    /**
     * The incoming side of a transition: its fragment, whether it is a pop, and the shared-element
     * names of the transaction (source names are the incoming side's on a pop).
     */
    public static class TransitionState {
        public Fragment lastIn;
        public boolean lastInIsPop;
        public ArrayList<String> sourceNames = new ArrayList<>();
        public ArrayList<String> targetNames = new ArrayList<>();

        public ArrayList<String> inNames(boolean isPop) {
            return isPop ? this.sourceNames : this.targetNames;
        }
    }

    /**
     * The incoming fragment's views by transition name, kept to the transaction's names; name
     * overrides whose view is missing are dropped. Null, with the overrides cleared, when there is
     * nothing to map.
     */
    public static ArrayMap<String, View> mapSharedElementsIn(TransitionHelper helper, ArrayMap<String, String> nameOverrides, Object transition, TransitionState state) {
        View root = state.lastIn == null ? null : state.lastIn.getView();
        if (nameOverrides.isEmpty() || transition == null || root == null) {
            nameOverrides.clear();
            return null;
        }
        ArrayMap<String, View> views = new ArrayMap<>();
        findNamedViews(views, root);
        views.retainAll(state.inNames(state.lastInIsPop));
        nameOverrides.values().retainAll(views.keySet());
        return views;
    }

    public static void findNamedViews(Map<String, View> views, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getTransitionName() != null) {
            views.put(view.getTransitionName(), view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findNamedViews(views, group.getChildAt(i));
            }
        }
    }

    /**
     * Tells the enter callback (the outgoing fragment's on a pop) the shared elements, by name;
     * a null mapping is told as none.
     */
    public static void notifySharedElementCallback(Fragment inFragment, Fragment outFragment, boolean isPop, ArrayMap<String, View> sharedElements, boolean isStart) {
        SharedElementCallback callback = enterCallbacks.get(isPop ? outFragment : inFragment);
        if (callback == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        ArrayList<View> views = new ArrayList<>();
        if (sharedElements != null) {
            names.addAll(sharedElements.keySet());
            views.addAll(sharedElements.values());
        }
        if (isStart) {
            callback.onSharedElementStart(names, views, null);
        } else {
            callback.onSharedElementEnd(names, views, null);
        }
    }

    /**
     * The view the transition centres on: the mapped view of the first incoming name.
     */
    public static View findEpicenterView(ArrayMap<String, View> sharedElements, TransitionState state, Object transition, boolean isPop) {
        ArrayList<String> names = state.inNames(isPop);
        if (transition == null || sharedElements == null || names.isEmpty()) {
            return null;
        }
        return sharedElements.get(names.get(0));
    }
}
