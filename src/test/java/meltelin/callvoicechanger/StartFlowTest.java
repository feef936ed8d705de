/*
 * Tests the first screens of the app. It checks the splash's six-second timer, including a stop
 * and restart on the way. It covers CallVoice_Start's buttons and links, and the toasts shown when
 * no activity handles a link or there is no network. It also covers the exit dialog and
 * LandingActivity's permission check, folder creation, three options and back path.
 */
package meltelin.callvoicechanger;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import meltelin.callvoicechanger.CallVoice_Activities.DuringCallSettingsActivity;
import meltelin.callvoicechanger.CallVoice_Activities.LandingActivity;
import meltelin.callvoicechanger.CallVoice_Activities.MyCreationActivity;
import meltelin.callvoicechanger.CallVoice_Activities.VoiceRecordActivity;
import meltelin.callvoicechanger.CallVoice_Start.CallVoice_Splash_Screen;
import meltelin.callvoicechanger.CallVoice_Start.CallVoice_Start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartFlowTest extends ScreenTestBase {
    /**
     * The three permissions LandingActivity needs, in the order in which it requests them.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Screen starts are explicit and give a class name; link starts give their uri string, so
        // one helper compares both.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void splashOpensTheStartScreenAfterSixSeconds() {
        CallVoice_Splash_Screen splash = open(CallVoice_Splash_Screen.class, null);
        // At 5.9 seconds the splash is still open; the next 100 ms reach six seconds and it moves
        // on.
        ShadowLooper.idleMainLooper(5900, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(CallVoice_Start.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashHoldsTheStartScreenUntilItIsBack() {
        ActivityController<CallVoice_Splash_Screen> controller = Robolectric.buildActivity(CallVoice_Splash_Screen.class).setup();
        // Stopped before the delay ends, the splash starts nothing even after seven seconds; after
        // restart and resume, six more seconds are enough.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.restart().resume();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(CallVoice_Start.class.getName(), next(controller.get()));
    }

    @Test
    public void startOpensTheMenuAndTheLinks() {
        CallVoice_Start start = open(CallVoice_Start.class, null);
        tap(start.startButton);
        assertEquals(LandingActivity.class.getName(), next(start));
        tap(start.moreButton);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", next(start));
        tap(start.rateButton);
        assertEquals("market://details?id=meltelin.callvoicechanger", next(start));
        tap(start.privacyButton);
        assertEquals("https://privacy.example/", next(start));
    }

    @Test
    public void linksSayWhyTheyCannotOpen() {
        CallVoice_Start start = open(CallVoice_Start.class, null);
        // Links that no activity resolves now fail and show the Google Play toast.
        shadowOf(app).checkActivities(true);
        tap(start.rateButton);
        assertEquals("You don't have Google Play installed", toast());
        tap(start.moreButton);
        assertEquals("You don't have Google Play installed", toast());
        // With no active network, each of the three links only shows the connection toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (android.view.View link : new android.view.View[]{start.moreButton, start.rateButton, start.privacyButton}) {
            tap(link);
            assertEquals("No Internet Connection..", toast());
        }
        // None of the link taps left a started intent.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeClosing() {
        CallVoice_Start start = open(CallVoice_Start.class, null);
        start.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "No" only closes the dialog and leaves the start screen open.
        tap(dialog.findViewById(R.id.box_no));
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());
        start.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.box_yes));
        assertTrue(start.isFinishing());
    }

    @Test
    public void landingSetsUpTheAppAndOpensItsThreeScreens() {
        // With all three permissions granted, landing creates the folder and requests nothing.
        shadowOf(app).grantPermissions(PERMISSIONS);
        LandingActivity landing = open(LandingActivity.class, null);
        assertTrue(folder.isDirectory());
        assertNull(shadowOf(landing).getLastRequestedPermission());
        tap(landing.firstOption);
        assertEquals(VoiceRecordActivity.class.getName(), next(landing));
        tap(landing.secondOption);
        assertEquals(MyCreationActivity.class.getName(), next(landing));
        tap(landing.thirdOption);
        assertEquals(DuringCallSettingsActivity.class.getName(), next(landing));
        landing.onBackPressed();
        assertEquals(CallVoice_Start.class.getName(), next(landing));
        assertTrue(landing.isFinishing());
    }

    @Test
    public void landingAsksForAMissingPermission() {
        // With only two granted, landing requests all three again and does not create the folder.
        shadowOf(app).grantPermissions(PERMISSIONS[0], PERMISSIONS[1]);
        LandingActivity landing = open(LandingActivity.class, null);
        assertArrayEquals(PERMISSIONS, shadowOf(landing).getLastRequestedPermission().requestedPermissions);
        assertFalse(folder.exists());
    }
}
