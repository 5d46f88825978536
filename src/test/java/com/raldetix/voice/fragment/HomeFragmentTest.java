/*
 * Drives the home page of HomeActivity under Robolectric, from a microphone tap through the list
 * of effects to playing and saving a single effect. start launches the app for each test and leave
 * ends it. ShadowLog is cleared after launch, so log entries read later come only from the test
 * itself. Several checks read state kept outside the fragment: Util.recordTime, the default
 * Realm's SavedItem objects and the recording file. Timing rests on two calls: sleep, which lets
 * real time pass for the recorder, and idle, which is given spans such as Util.getDuration(n).
 */
package com.raldetix.voice.fragment;

import static com.raldetix.voice.TestSupport.drawableOf;
import static com.raldetix.voice.TestSupport.homePage;
import static com.raldetix.voice.TestSupport.idle;
import static com.raldetix.voice.TestSupport.microphone;
import static com.raldetix.voice.TestSupport.played;
import static com.raldetix.voice.TestSupport.readWav;
import static com.raldetix.voice.TestSupport.recordVoice;
import static com.raldetix.voice.TestSupport.recording;
import static com.raldetix.voice.TestSupport.row;
import static com.raldetix.voice.TestSupport.sleep;
import static com.raldetix.voice.TestSupport.startApp;
import static com.raldetix.voice.TestSupport.tone;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raldetix.voice.HomeActivity;
import com.raldetix.voice.R;
import com.raldetix.voice.TestSupport;
import com.raldetix.voice.model.SavedItem;
import com.raldetix.voice.widget.Util;

import io.realm.Realm;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The controller is kept as well as the activity, because leave and app.recreate act on the
     * whole lifecycle.
     */
    private ActivityController<HomeActivity> app;
    private HomeActivity activity;
    /**
     * Each test compares the recording and the saved files to these samples one by one.
     */
    private final short[] voice = tone(22050);

    @Before
    public void start() {
        app = startApp();
        activity = app.get();
        ShadowLog.clear();
    }

    @After
    public void leave() {
        TestSupport.leave(app);
    }

    @Test
    public void recordsTheMicrophoneThenListsTheEffects() throws Exception {
        View page = homePage(activity);
        TextView clock = page.findViewById(R.id.textClock);
        microphone(voice);
        page.findViewById(R.id.imgMic).performClick();
        // 1100 ms of real time followed by an idle gives one whole second on the running clock,
        // shown as "00m 01s".
        sleep(1100);
        idle(1000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.waveFormView).getVisibility());
        assertEquals(R.drawable.ic_stop, drawableOf(page, R.id.imgMic));
        assertEquals("00m 01s", clock.getText().toString());

        // The second tap stops recording. The clock then falls back to the shorter "0m 0s" form,
        // not the padded one used while running.
        page.findViewById(R.id.imgMic).performClick();
        assertArrayEquals(voice, readWav(recording()));
        // The recorded time is at least the 1100 ms slept before the stop.
        assertTrue(Util.recordTime >= 1100);
        assertEquals("0m 0s", clock.getText().toString());
        idle(1000);
        assertEquals(R.drawable.ic_mic, drawableOf(page, R.id.imgMic));
        // The list is still hidden one idle after the stop and shows only after the next one.
        assertFalse(page.findViewById(R.id.recycler_view).isShown());

        idle(1000);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertTrue(list.isShown());
        assertFalse(page.findViewById(R.id.recordLayout).isShown());
        // The list has 23 rows, one per effect, the same count that MainActivityTest loops over.
        assertEquals(23, list.getAdapter().getItemCount());
        View lazy = row(list, 1);
        assertEquals("Lazy", ((TextView) lazy.findViewById(R.id.txtName)).getText());
        // The expected duration is twice the record time, cut to whole seconds by integer
        // division. For example, a recordTime of 1150 gives 2300 / 1000 = 2, shown as "00:02".
        assertEquals(String.format("00:%02d", 2 * Util.recordTime / 1000),
                ((TextView) lazy.findViewById(R.id.txtDuration)).getText());
        assertEquals(R.drawable.lazy, drawableOf(lazy, R.id.imgAvatar));
        assertEquals(Util.getColor(activity, R.color.card2),
                ((CardView) lazy).getCardBackgroundColor().getDefaultColor());
        // Index 22 is the last of the 23 rows.
        View wolf = row(list, 22);
        assertEquals("Wolf", ((TextView) wolf.findViewById(R.id.txtName)).getText());
        assertEquals(R.drawable.wolf, drawableOf(wolf, R.id.imgAvatar));
    }

    @Test
    public void recordingStopsByItselfAtTenMinutes() throws Exception {
        // The home fragment is taken as the first fragment of the support manager. This reference
        // is also used in checks made after recreate.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        microphone(voice);
        homePage(activity).findViewById(R.id.imgMic).performClick();
        // counter is preset to 600 right after the start, so one more tick of about a second
        // should make the fragment stop recording by itself.
        home.counter = 600;
        sleep(1100);
        idle(0);
        assertFalse(home.isRecording());
        assertArrayEquals(voice, readWav(recording()));
        // The clock resets exactly as it does after a manual stop.
        assertEquals("0m 0s", ((TextView) homePage(activity).findViewById(R.id.textClock)).getText().toString());
    }

    @Test
    public void turningTheDeviceWhileRecordingEndsTheRecordingAndItsTimer() throws Exception {
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        microphone(voice);
        homePage(activity).findViewById(R.id.imgMic).performClick();
        sleep(500);
        // The default handler is swapped so that a crash on any background thread, such as a timer
        // left running, is caught in crash instead of ending the run. The finally block puts the
        // old handler back so other tests are not affected.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // recreate destroys the activity and builds a new one, but home still points to the
            // old fragment. That fragment must have stopped recording and written the file.
            app.recreate();
            assertFalse(home.isRecording());
            assertArrayEquals(voice, readWav(recording()));
            // This waits past the next timer tick. A timer left running on the destroyed fragment
            // would throw here and fill crash.
            sleep(1100);
            idle(2000);
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void playsAnEffectUntilItsDurationEnds() {
        RecyclerView list = recordVoice(activity, voice);
        row(list, 1).findViewById(R.id.imgPlay).performClick();
        // The voice has 22050 samples, and effect 1 doubles the length, as the ratio {2, 1} in
        // MainActivityTest shows. That gives 44100 frames, one second at 44100 Hz.
        assertEquals("played 44100 frames at 44100 Hz", played(1));
        assertEquals(R.drawable.stop, drawableOf(row(list, 1), R.id.imgPlay));

        // After waiting for the effect's own duration, the row's icon is back to play without a
        // tap.
        idle(Util.getDuration(1));
        assertEquals(R.drawable.play, drawableOf(row(list, 1), R.id.imgPlay));
        row(list, 1).findViewById(R.id.imgPlay).performClick();
        // Playing again gives a second log entry of the same full length.
        assertEquals("played 44100 frames at 44100 Hz", played(2));
    }

    @Test
    public void aTapOnAnotherRowSwitchesAndOnThePlayingRowStops() {
        RecyclerView list = recordVoice(activity, voice);
        row(list, 0).findViewById(R.id.imgPlay).performClick();
        row(list, 1).findViewById(R.id.imgPlay).performClick();
        idle(0);
        // Row 0 was cut short by the tap on row 1, so only the format of its frame count is
        // checked.
        assertTrue(played(1).matches("played \\d+ frames at 44100 Hz"));
        assertEquals("played 44100 frames at 44100 Hz", played(2));
        assertEquals(R.drawable.stop, drawableOf(row(list, 1), R.id.imgPlay));
        assertEquals(R.drawable.play, drawableOf(row(list, 0), R.id.imgPlay));

        // A tap on the row that is playing stops it instead of restarting it.
        row(list, 1).findViewById(R.id.imgPlay).performClick();
        assertEquals(R.drawable.play, drawableOf(row(list, 1), R.id.imgPlay));
        row(list, 1).findViewById(R.id.imgPlay).performClick();
        row(list, 1).findViewById(R.id.imgPlay).performClick();
        // This is a start followed by an immediate stop, so fewer than the full 44100 frames (2 *
        // 22050) reach the device.
        assertTrue(Integer.parseInt(played(3).split(" ")[1]) < 2 * voice.length);
    }

    @Test
    public void savesAnEffectedCopyAndListsItOnTheSavedPage() throws Exception {
        RecyclerView list = recordVoice(activity, voice);
        // Row 18 is Backwards. Its index is stored as effectIndex.
        row(list, 18).findViewById(R.id.imgSave).performClick();
        SavedItem item = Realm.getDefaultInstance().where(SavedItem.class).findFirst();
        // The name is the effect name, then six underscore-separated numbers, then ".wav".
        assertTrue(item.getFileName().matches("Backwards(_\\d+){6}\\.wav"));
        assertEquals(18, item.getEffectIndex());
        assertEquals("Backwards", item.getEffectName());
        assertEquals(Util.getDuration(18), item.getDuration());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The 100 added to the effect's duration is a margin, so that the save has finished and
        // its dialog has closed.
        idle(Util.getDuration(18) + 100);
        assertFalse(dialog.isShowing());
        short[] saved = readWav(Util.getRecordedFileDir() + item.getFileName());
        // Backwards keeps the length, so each saved sample mirrors the recorded one.
        for (int i = 0; i < voice.length; i++) {
            assertEquals(voice[voice.length - 1 - i], saved[i]);
        }
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle(0);
        RecyclerView savedList = TestSupport.savedPage(activity).findViewById(R.id.recycler_view);
        assertEquals("Backwards", ((TextView) row(savedList, 0).findViewById(R.id.txtName)).getText());
    }

    @Test
    public void turningTheDeviceDuringASaveClosesItsDialog() {
        RecyclerView list = recordVoice(activity, voice);
        row(list, 0).findViewById(R.id.imgSave).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        app.recreate();
        // Recreating the activity mid-save must dismiss the dialog that the old activity showed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancellingASaveRemovesItsRow() {
        RecyclerView list = recordVoice(activity, voice);
        row(list, 0).findViewById(R.id.imgSave).performClick();
        // The negative button cancels the save. Afterwards no SavedItem remains and the dialog is
        // closed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNull(Realm.getDefaultInstance().where(SavedItem.class).findFirst());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
