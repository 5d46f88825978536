/*
 * Tests the Saved page's list with real saves. Each test starts the app on the Saved tab, saves
 * rows through HomeInteractorImpl and writes a short WAV registered with ShadowMediaPlayer. It
 * then taps row icons and checks the row texts and icons, the alert for a missing file, the delete
 * dialog and the share intent.
 */
package com.raldetix.voice.adapter;

import static com.raldetix.voice.TestSupport.drawableOf;
import static com.raldetix.voice.TestSupport.idle;
import static com.raldetix.voice.TestSupport.row;
import static com.raldetix.voice.TestSupport.savedPage;
import static com.raldetix.voice.TestSupport.startApp;
import static com.raldetix.voice.TestSupport.tone;
import static com.raldetix.voice.TestSupport.writeWav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raldetix.voice.HomeActivity;
import com.raldetix.voice.R;
import com.raldetix.voice.Start;
import com.raldetix.voice.TestSupport;
import com.raldetix.voice.model.SavedItem;
import com.raldetix.voice.mvp.home.model.HomeInteractorImpl;
import com.raldetix.voice.widget.Util;

import io.realm.Realm;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SaveItemAdapterTest {

    /**
     * Set up fresh for each test in start and closed in leave.
     */
    private ActivityController<HomeActivity> app;
    private HomeActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        app = startApp();
        activity = app.get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle(2000);
        list = savedPage(activity).findViewById(R.id.recycler_view);
    }

    @After
    public void leave() {
        TestSupport.leave(app);
    }

    /** Saves as the Home page does: the row, then its file. */
    private SavedItem save(String fileName, int effect) throws Exception {
        // A duration of 61000 ms shows as "01:01", and the name is "Effect " plus the effect
        // number.
        new HomeInteractorImpl().saveEffectedRecord(fileName, effect, "Effect " + effect, 61000);
        // tone(441) is 10 ms of audio at 44100 Hz.
        writeWav(Util.getRecordedFileDir() + fileName, tone(441));
        // Registers a 1000 ms duration with no preparation delay for this file, so a started
        // player completes after 1000 ms of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Util.getRecordedFileDir() + fileName),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        idle(0);
        return item(fileName);
    }

    private static SavedItem item(String fileName) {
        // Null once no row has that file name, which the delete test relies on.
        return Realm.getDefaultInstance().where(SavedItem.class).equalTo("fileName", fileName).findFirst();
    }

    private boolean shows(String text) {
        List<String> texts = new ArrayList<>();
        // Only texts currently shown count, so the alert's message is found only while it is up.
        Start.visibleTexts(activity.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }

    @Test
    public void listsEverySavedItemAndTheEmptyViewWithNone() throws Exception {
        assertTrue(savedPage(activity).findViewById(R.id.imgEmpty).isShown());
        // Effects run i % 23, so voice22 has effect 22 and voice23 wraps back to effect 0.
        for (int i = 0; i < 24; i++) {
            save("voice" + i + ".wav", i % 23);
        }
        assertFalse(savedPage(activity).findViewById(R.id.imgEmpty).isShown());
        assertEquals(24, list.getAdapter().getItemCount());
        // Row 23 is voice23, so rows follow save order. For effect 0 it expects "Effect 0", the
        // normal avatar and the card1 background.
        View last = row(list, 23);
        assertEquals("Effect 0", ((TextView) last.findViewById(R.id.txtName)).getText());
        assertEquals("01:01", ((TextView) last.findViewById(R.id.txtDuration)).getText());
        // Formatted in the default locale and time zone from the stored save time, for example "05
        // Mar, 14:02:09".
        assertEquals(new SimpleDateFormat("dd MMM, HH:mm:ss").format(new Date(item("voice23.wav").getSavedTime())),
                ((TextView) last.findViewById(R.id.txtTime)).getText());
        assertEquals(R.drawable.normal, drawableOf(last, R.id.imgAvatar));
        assertEquals(Util.getColor(activity, R.color.card1), ((CardView) last).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void playsASavedFileAndShowsItInItsIcon() throws Exception {
        SavedItem item = save("a.wav", 2);
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each created player so that the first one can be checked after a later tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        row(list, 0).findViewById(R.id.imgPlay).performClick();
        // playIcon is 1 while the file plays and 0 when it has stopped, and the drawable follows
        // it.
        assertEquals(1, item.getPlayIcon());
        assertEquals(R.drawable.stop_saved, drawableOf(row(list, 0), R.id.imgPlay));
        // 1000 ms of looper time reaches the end of the registered media, and completion resets
        // the icon.
        idle(1000);
        assertEquals(0, item.getPlayIcon());
        assertEquals(R.drawable.play_saved, drawableOf(row(list, 0), R.id.imgPlay));

        row(list, 0).findViewById(R.id.imgPlay).performClick();
        assertEquals(1, item.getPlayIcon());
        // A second tap plays again, and the first player has reached the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // A tap during playback stops it.
        row(list, 0).findViewById(R.id.imgPlay).performClick();
        assertEquals(0, item.getPlayIcon());
    }

    @Test
    public void aMissingFileGivesTheAlertOnPlayAndShare() throws Exception {
        SavedItem item = save("gone.wav", 0);
        // The row stays, but its file is gone.
        new File(Util.getRecordedFileDir() + "gone.wav").delete();
        row(list, 0).findViewById(R.id.imgPlay).performClick();
        idle(0);
        assertTrue(shows(activity.getString(R.string.voice_effect_record_alert)));
        assertEquals(0, item.getPlayIcon());
        row(list, 0).findViewById(R.id.imgShare).performClick();
        // No chooser is started when the file is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteAsksThenYesRemovesFileAndRowAndNoKeepsThem() throws Exception {
        save("keep.wav", 0);
        save("drop.wav", 1);
        // Row 0 is keep.wav, the first saved; answering No keeps both rows.
        row(list, 0).findViewById(R.id.imgTrash).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 1 is drop.wav; answering Yes removes its row and its file and leaves keep.wav as it
        // was.
        row(list, 1).findViewById(R.id.imgTrash).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNull(item("drop.wav"));
        assertFalse(new File(Util.getRecordedFileDir() + "drop.wav").exists());
        assertTrue(new File(Util.getRecordedFileDir() + "keep.wav").exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Effect 0", ((TextView) row(list, 0).findViewById(R.id.txtName)).getText());
    }

    @Test
    public void shareOffersTheFileToOtherApps() throws Exception {
        save("shared.wav", 3);
        row(list, 0).findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The stream is a file Uri pointing at the saved WAV.
        assertEquals(Uri.fromFile(new File(Util.getRecordedFileDir() + "shared.wav")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
