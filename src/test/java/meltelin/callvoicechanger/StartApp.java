/*
 * Runs the app once as a JUnit test and prints what a user would first see. It resolves the
 * manifest's launcher intent and builds that activity. It then advances the main looper six
 * seconds and builds whatever the splash started. Last, it walks the window's view tree, printing
 * visible text and the ids of clickable views.
 */
package meltelin.callvoicechanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app under Robolectric from the manifest's MAIN/LAUNCHER
 * activity, lets the splash run its six seconds, and prints the screen it reaches and what it
 * shows. mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // Uses the package manager's launcher intent, so the first activity comes from the
        // manifest and not from a class named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = open(launch);
        System.out.println("Launcher: " + splash.getClass().getSimpleName());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Robolectric records started intents without running them, so the next screen has to be
        // built here; if the splash started nothing the intent is null and open throws.
        Activity screen = open(shadowOf(splash).getNextStartedActivity());
        System.out.println("After six seconds the splash " + (splash.isFinishing() ? "has finished" : "is still open") + " and the screen is " + screen.getClass().getSimpleName() + ". It shows:");
        print(screen.getWindow().getDecorView());
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component, which launcher intents and the splash's intent carry.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println("  [" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
