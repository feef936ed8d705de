/*
 * Unit tests for small pieces under unnamed, each built directly except the delegate, which comes
 * from a live DuringCallSettingsActivity. They cover: the weakly referenced delegate registry; the
 * overlay listener driven by a ValueAnimator; HashCache's linked entries; the runnable that
 * gathers shared-element targets, driven by a recording TransitionHelper; gamma-aware colour
 * blending; and the image-matrix property.
 */
package meltelin.callvoicechanger;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import meltelin.callvoicechanger.CallVoice_Activities.DuringCallSettingsActivity;
import unnamed.AppDelegate;
import unnamed.FabOverlayAnimatorListener;
import unnamed.FragmentTransitions;
import unnamed.GammaColorEvaluator;
import unnamed.HashCache;
import unnamed.ImageMatrixProperty;
import unnamed.TransitionHelper;
import unnamed.TransitionRunnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LibraryPiecesTest extends ScreenTestBase {
    /**
     * Compares by identity, so only references to this exact delegate count, and cleared
     * references count as zero.
     */
    static int registered(AppDelegate delegate) {
        int count = 0;
        for (WeakReference<AppDelegate> reference : AppDelegate.delegates) {
            count += reference.get() == delegate ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theRegistryHoldsLiveDelegatesOnce() {
        ActivityController<DuringCallSettingsActivity> screen = Robolectric.buildActivity(DuringCallSettingsActivity.class).setup();
        AppDelegate delegate = screen.get().delegate;
        assertTrue(screen.get().findViewById(R.id.imgBack) != null);
        // After registering, exactly one reference to the delegate must exist, whether or not
        // building the screen had already added one.
        AppDelegate.registerDelegate(delegate);
        assertEquals(1, registered(delegate));
        // Destroying the screen must remove its entry from the registry.
        screen.destroy();
        assertEquals(0, registered(delegate));

        Dialog dialog = new Dialog(screen.get());
        // A delegate for a plain Dialog, with a null callback, must still place the content view
        // as the first child of android.R.id.content.
        AppDelegate forDialog = AppDelegate.createDelegate(dialog, null);
        forDialog.setContentView(new TextView(dialog.getContext()));
        assertTrue(dialog.getWindow().getDecorView().findViewById(android.R.id.content) != null);
        assertTrue(((FrameLayout) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof TextView);
    }

    @Test
    public void theOverlayShowsWhileTheAnimationRuns() {
        CircularRevealFrameLayout reveal = new CircularRevealFrameLayout(app);
        ColorDrawable overlay = new ColorDrawable(Color.RED);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        animator.addListener(new FabOverlayAnimatorListener(null, reveal, overlay));
        // The overlay drawable must be set as soon as the animator starts.
        animator.start();
        assertSame(overlay, reveal.getCircularRevealOverlayDrawable());
        // Idling 400 ms runs past the 300 ms duration, so the end callback must have removed the
        // overlay.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(reveal.getCircularRevealOverlayDrawable());
    }

    @Test
    public void hashCacheKeepsItsIndexAndEntriesInStep() {
        HashCache<String, Integer> cache = new HashCache<>();
        assertNull(cache.putIfAbsent("a", 1));
        assertNull(cache.putIfAbsent("b", 2));
        // For a present key, putIfAbsent returns the stored value and keeps it; the later remove
        // returning 1 shows that 3 was never stored.
        assertEquals(Integer.valueOf(1), cache.putIfAbsent("a", 3));
        assertTrue(cache.contains("a"));
        assertEquals(Integer.valueOf(1), cache.remove("a"));
        assertFalse(cache.contains("a"));
        assertNull(cache.getEntry("a"));
        // Removing the head must relink the list so that start and end both point at "b", and size
        // drops to 1.
        assertEquals("b", cache.start.key);
        assertSame(cache.start, cache.end);
        assertEquals(1, cache.size);
    }

    /**
     * Records each helper call as text so the test can check the order and arguments the runnable
     * uses.
     */
    static class Recorder implements TransitionHelper {
        final List<String> calls = new ArrayList<>();

        @Override
        public void setTargets(Object transition, ArrayList exitViews, ArrayList sharedElementTargets) {
            calls.add("targets " + sharedElementTargets.size());
        }

        @Override
        public void captureBounds(View view, Rect bounds) {
            calls.add("bounds " + view.getTransitionName());
        }
    }

    /**
     * A fragment with no host whose getView returns the given view, so the runnable can search its
     * views.
     */
    static Fragment showing(View view) {
        return new Fragment() {
            @Override
            public View getView() {
                return view;
            }
        };
    }

    @Test
    public void mappedSharedElementsJoinTheTargetsOnlyWithATransition() {
        FrameLayout root = new FrameLayout(app);
        View hero = new View(app);
        hero.setTransitionName("hero");
        View other = new View(app);
        other.setTransitionName("other");
        root.addView(hero);
        root.addView(other);
        Fragment in = showing(root);
        List<List<String>> heard = new ArrayList<>();
        // The enter callback registered for the incoming fragment records the names it is given at
        // the end.
        FragmentTransitions.enterCallbacks.put(in, new SharedElementCallback() {
            @Override
            public void onSharedElementEnd(List<String> names, List<View> elements, List<View> snapshots) {
                heard.add(names);
            }
        });
        // The state names in as the incoming fragment and expects the shared name "hero" there.
        FragmentTransitions.TransitionState state = new FragmentTransitions.TransitionState();
        state.lastIn = in;
        state.targetNames.add("hero");
        View shared = new View(app);

        // The same setup runs twice, once with a transition object and once with null.
        for (Object transition : new Object[]{"fade", null}) {
            Recorder helper = new Recorder();
            ArrayMap<String, String> names = new ArrayMap<>();
            // "start" maps to "hero". With a transition, the view named hero under root is found
            // and added before shared. The helper then gets 2 targets and the bounds of hero.
            // Without a transition, the map is cleared and nothing is added.
            names.put("start", "hero");
            ArrayList<View> targets = new ArrayList<>();
            new TransitionRunnable(helper, names, transition, state, targets, shared, in, showing(null), false, new ArrayList(), "exit", new Rect()).run();
            if (transition != null) {
                assertEquals(Arrays.asList(hero, shared), targets);
                assertEquals(Arrays.asList("targets 2", "bounds hero"), helper.calls);
            } else {
                assertTrue(targets.isEmpty() && helper.calls.isEmpty() && names.isEmpty());
            }
        }
        // The callback hears ["hero"] in the first run and an empty list in the second, so it is
        // called even when there is no transition.
        assertEquals(Arrays.asList(Arrays.asList("hero"), Arrays.asList()), heard);
    }

    @Test
    public void gammaBlendsColoursInLinearLight() {
        int grey = (Integer) GammaColorEvaluator.getInstance().evaluate(0.5f, Color.BLACK, Color.WHITE);
        // A plain average would give 128. 186 is 0.5^(1/2.2) * 255 ≈ 186.1, the midpoint blended
        // in linear light.
        assertEquals(Color.argb(255, 186, 186, 186), grey);
        int half = (Integer) GammaColorEvaluator.INSTANCE.evaluate(0.5f, Color.TRANSPARENT, Color.argb(255, 0, 0, 0));
        // Alpha blends linearly: 0 to 255 at 0.5 gives 127.5, which rounds to 128.
        assertEquals(128, Color.alpha(half));
    }

    @Test
    public void imageMatrixPropertyCopiesIntoOneMatrix() {
        ImageView image = new ImageView(app);
        image.setImageResource(R.drawable.callvoice_play);
        image.setScaleType(ImageView.ScaleType.MATRIX);
        // MATRIX scale type and a laid-out size make the image use the matrix that the property
        // sets.
        image.layout(0, 0, 100, 100);
        ImageMatrixProperty property = new ImageMatrixProperty();
        Matrix scale = new Matrix();
        scale.setScale(2, 3);
        property.set(image, scale);
        Matrix read = (Matrix) property.get(image);
        // get must return a matrix equal to the one set but not that object, and the same instance
        // on repeated calls, so the values are copied into one matrix that is kept.
        assertEquals(scale, read);
        assertNotSame(scale, read);
        assertSame(read, property.get(image));
    }
}
