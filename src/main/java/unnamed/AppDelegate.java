/*
 * Declares the calls an activity or dialog forwards to its delegate, plus factories that build an
 * AppDelegateImpl for either host. A static set of weak references, guarded by one lock, tracks
 * registered delegates without keeping them alive. Cleared entries are swept whenever a delegate
 * is registered or removed.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArraySet;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class AppDelegate {
    public static final ArraySet<WeakReference<AppDelegate>> delegates = new ArraySet<>();
    public static final Object lock = new Object();

    public abstract void addContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onDestroy();

    public abstract void onPostResume();

    public abstract boolean requestFeature(int featureId);

    public abstract void setContentView(View v);

    public abstract void setContentViewWithParams(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void setTheme(int theme);

    public abstract void setTitle(CharSequence title);

    /**
     * An activity has no window passed in that slot, so null goes there, and the activity fills
     * both the context and host arguments.
     */
    public static AppDelegate createDelegate(Activity activity, AppDelegateCallback callback) {
        return new AppDelegateImpl(activity, null, callback, activity);
    }

    public static AppDelegate createDelegate(Dialog dialog, AppDelegateCallback callback) {
        return new AppDelegateImpl(dialog.getContext(), dialog.getWindow(), callback, dialog);
    }

    /**
     * Removing first keeps at most one entry per delegate, so registering twice leaves one.
     * removeDelegate takes the same lock again, which Java's reentrant monitors allow.
     */
    public static void registerDelegate(AppDelegate delegate) {
        synchronized (lock) {
            removeDelegate(delegate);
            delegates.add(new WeakReference(delegate));
        }
    }

    // Drops the given delegate together with any references already cleared.
    public static void removeDelegate(AppDelegate toRemove) {
        synchronized (lock) {
            Iterator i = delegates.iterator();
            while (i.hasNext()) {
                AppDelegate delegate = (AppDelegate) ((WeakReference) i.next()).get();
                if (delegate == toRemove || delegate == null) {
                    i.remove();
                }
            }
        }
    }

    public abstract void onStart();

    public abstract void onStop();

    public static void destroyDelegate(AppDelegate delegate) {
        synchronized (lock) {
            removeDelegate(delegate);
        }
    }
}
