/*
 * Shows an overlay drawable on a circular-reveal view only while an animation runs. The drawable
 * is attached when the animation starts and removed when it ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class FabOverlayAnimatorListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealView;
    public final Drawable overlayDrawable;

    public FabOverlayAnimatorListener(FabTransformationBehavior fabTransformationUtils, CircularRevealWidget revealView, Drawable overlayDrawable) {
        this.revealView = revealView;
        this.overlayDrawable = overlayDrawable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Passing null removes the overlay once the animation finishes, so it is not left drawn
        // over the revealed view.
        this.revealView.setCircularRevealOverlayDrawable(null);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.revealView.setCircularRevealOverlayDrawable(this.overlayDrawable);
    }
}
