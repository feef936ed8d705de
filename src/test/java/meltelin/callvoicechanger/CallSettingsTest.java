/*
 * Robolectric tests of the call-settings screens. The during-call screen must open the incoming
 * and outgoing voice screens and finish on back. pickEachVoice, shared by both voice screens, taps
 * the four cards in order and checks the label, the highlight, the sample that plays and that the
 * previous player was released. VOICES, SOUNDS, CARDS and COLORS are indexed alike, one entry per
 * card. Further checks cover a back press and destruction stopping and releasing the player.
 */
package meltelin.callvoicechanger;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import meltelin.callvoicechanger.CallVoice_Activities.DuringCallSettingsActivity;
import meltelin.callvoicechanger.CallVoice_Activities.IncOutCallSettingActivity;
import meltelin.callvoicechanger.CallVoice_Activities.OutgoingCallSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallSettingsTest extends ScreenTestBase {
    static final String[] VOICES = {"Alien", "Young Girl", "Robot", "Mature Lady"};
    static final int[] SOUNDS = {R.raw.callvoice_sound2, R.raw.callvoice_sound4, R.raw.callvoice_sound3, R.raw.callvoice_sound1};
    static final int[] CARDS = {R.id.layCircle1, R.id.layCircle2, R.id.layCircle3, R.id.layCircle4};
    static final int[] COLORS = {R.id.layColor1, R.id.layColor2, R.id.layColor3, R.id.layColor4};

    @Test
    public void duringCallOpensTheIncomingAndOutgoingVoices() {
        DuringCallSettingsActivity settings = open(DuringCallSettingsActivity.class, null);
        tap(settings.findViewById(R.id.layIncCallSettings));
        // getNextStartedActivity takes the intent off the queue, so the next check sees only the
        // outgoing screen's start.
        assertEquals(IncOutCallSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings.findViewById(R.id.layOutCallSettings));
        assertEquals(OutgoingCallSetting.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings.backButton);
        assertTrue(settings.isFinishing());
    }

    // Each card shows its voice, is the one highlighted and plays its sample; the last one stops.
    static void pickEachVoice(Activity screen) {
        MediaPlayer last = null;
        for (int card = 0; card < 4; card++) {
            tap(screen.findViewById(CARDS[card]));
            assertEquals("Selected Voice Type : " + VOICES[card], ((TextView) screen.findViewById(R.id.tvSelectedVoice)).getText().toString());
            for (int other = 0; other < 4; other++) {
                // Exactly one color layout, the tapped card's, has callvoice_bgsa; the other three
                // have callvoice_bgsaa.
                assertEquals(other == card ? R.drawable.callvoice_bgsa : R.drawable.callvoice_bgsaa, backgroundOf(screen.findViewById(COLORS[other])));
            }
            // Read again after each tap, because a tap may put a new player into the screen's
            // field.
            MediaPlayer player = screen instanceof OutgoingCallSetting ? ((OutgoingCallSetting) screen).player : ((IncOutCallSettingActivity) screen).player;
            assertTrue(player.isPlaying());
            assertEquals(SOUNDS[card], shadowOf(player).getSourceResId());
            // Each tap must have released the previous card's player, which the shadow reports as
            // END.
            assertTrue(last == null || shadowOf(last).getState() == ShadowMediaPlayer.State.END);
            last = player;
        }
        tap(screen.findViewById(R.id.imgBack));
        assertFalse(shadowOf(last).isReallyPlaying());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void incomingCardsPlayTheirVoices() {
        pickEachVoice(open(IncOutCallSettingActivity.class, null));
        // A second screen driven through its controller, so that after back its lifecycle can be
        // run on to destroy.
        ActivityController<IncOutCallSettingActivity> controller = Robolectric.buildActivity(IncOutCallSettingActivity.class).setup();
        IncOutCallSettingActivity screen = controller.get();
        tap(screen.circle1Layout);
        MediaPlayer player = screen.player;
        screen.onBackPressed();
        assertFalse(shadowOf(player).isReallyPlaying());
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // Destroy releases the player even after back has already stopped it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void outgoingCardsPlayTheirVoices() {
        pickEachVoice(open(OutgoingCallSetting.class, null));
        OutgoingCallSetting screen = open(OutgoingCallSetting.class, null);
        tap(screen.circle4);
        MediaPlayer player = screen.player;
        // As on a device, a call on a released player throws.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        screen.onBackPressed();
        // A second back press must not touch the released player, or the EMULATE behaviour throws.
        screen.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(screen.isFinishing());
    }
}
