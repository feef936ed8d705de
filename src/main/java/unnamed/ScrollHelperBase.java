package unnamed;

import android.view.View;

/**
 * Holds the widget that a scroll helper works on.
 */
public class ScrollHelperBase {
    public final View widget;

    public ScrollHelperBase(View widget) {
        this.widget = widget;
    }
}
