/*
 * Forwards an activity's or a dialog's content, title and feature calls to its window, and its
 * theme to its context. It registers itself through registerDelegate in onCreate and leaves
 * through destroyDelegate in onDestroy. The start, stop and post-resume hooks do nothing. The
 * window is chosen once at construction, so every content call made through this delegate reaches
 * that same window.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Puts an activity's or a dialog's content calls into its window and keeps the delegate in the
 * registry while it lives.
 */
public class AppDelegateImpl extends AppDelegate {
    public final Context context;
    public final Window window;
    public final AppDelegateCallback callback;
    public final Object host;

    /**
     * When window is null, host must be an Activity, or the cast throws ClassCastException.
     */
    public AppDelegateImpl(Context context, Window window, AppDelegateCallback callback, Object host) {
        this.context = context;
        // An activity's delegate is given no window: it works on the activity's own.
        this.window = window != null ? window : ((Activity) host).getWindow();
        this.callback = callback;
        this.host = host;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        this.window.addContentView(view, layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pairs with destroyDelegate in onDestroy; a host that skips onDestroy leaves the delegate
        // registered.
        registerDelegate(this);
    }

    @Override
    public void onDestroy() {
        destroyDelegate(this);
    }

    @Override
    public void onPostResume() {
    }

    @Override
    public boolean requestFeature(int featureId) {
        return this.window.requestFeature(featureId);
    }

    @Override
    public void setContentView(View v) {
        this.window.setContentView(v);
    }

    @Override
    public void setContentViewWithParams(View view, ViewGroup.LayoutParams layoutParams) {
        this.window.setContentView(view, layoutParams);
    }

    @Override
    public void setTheme(int theme) {
        // The theme goes to the context, not to the window that the other calls use.
        this.context.setTheme(theme);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.window.setTitle(title);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
