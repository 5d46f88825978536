package com.raldetix.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.raldetix.voice.model.SavedItem;
import com.raldetix.voice.widget.Util;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as its launcher does and drives it as a person would. */
public class TestSupport {

    /** Starts the launcher activity; saved rows of earlier tests, kept by the in-memory Realm, go first. */
    public static ActivityController<HomeActivity> startApp() {
        for (SavedItem item : new ArrayList<>(Realm.getDefaultInstance().where(SavedItem.class).findAll())) {
            item.deleteFromRealm();
        }
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(0);
        return controller;
    }

    /** Leaves the app; the looper runs first, so that ButterKnife's debounced clicks are enabled again. */
    public static void leave(ActivityController<HomeActivity> app) {
        idle(0);
        app.pause().stop().destroy();
    }

    public static View homePage(HomeActivity activity) {
        return activity.homeFragment.getView();
    }

    public static View savedPage(HomeActivity activity) {
        return activity.savedFragment.getView();
    }

    /** Runs the main looper for ms of its clock and all that is due by then. */
    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits in real time; unlike Thread.sleep here, it leaves the main looper's clock alone. */
    public static void sleep(long ms) {
        long end = System.nanoTime() + ms * 1_000_000;
        while (System.nanoTime() < end) {
            LockSupport.parkNanos(end - System.nanoTime());
        }
    }

    /** A 440 Hz tone at 44100 Hz with a small 7-sample sawtooth on top. */
    public static short[] tone(int frames) {
        short[] samples = new short[frames];
        for (int i = 0; i < frames; i++) {
            samples[i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / 44100.0) + i % 7);
        }
        return samples;
    }

    /** The microphone gives these samples once, then nothing more. */
    public static void microphone(short[] samples) {
        ByteBuffer source = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        source.asShortBuffer().put(samples);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
                int n = Math.min(size, source.remaining());
                if (n == 0) {
                    sleep(5);
                }
                source.get(buffer, offset, n);
                return n;
            }
        });
    }

    /** Records the samples with two mic taps a second apart, and waits for the effects list. */
    public static RecyclerView recordVoice(HomeActivity activity, short[] samples) {
        microphone(samples);
        View mic = homePage(activity).findViewById(R.id.imgMic);
        mic.performClick();
        sleep(1100);
        idle(1000);
        mic.performClick();
        idle(2000);
        return homePage(activity).findViewById(R.id.recycler_view);
    }

    /** The row at position, scrolled into view, after its icon animations. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int drawableOf(View row, int imageId) {
        Drawable drawable = ((ImageView) row.findViewById(imageId)).getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }

    public static void writeWav(String path, short[] samples) throws IOException {
        ByteBuffer wav = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples.length * 2);
        wav.asShortBuffer().put(samples);
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), wav.array());
    }

    /** The samples of a 16-bit PCM mono 44100 Hz WAV whose header sizes are right. */
    public static short[] readWav(String path) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int dataSize = wav.capacity() - 44;
        assertEquals(36 + dataSize, wav.getInt(4));
        assertEquals(1, wav.getShort(20));
        assertEquals(1, wav.getShort(22));
        assertEquals(44100, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        assertEquals(dataSize, wav.getInt(40));
        short[] samples = new short[dataSize / 2];
        ((ByteBuffer) wav.position(44)).slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    public static String recording() {
        return Util.getRecordedFileName();
    }

    /** Waits up to five seconds for the audio device's log line of the nth sound played, counted from 1. */
    public static String played(int nth) {
        for (int i = 0; i < 250; i++) {
            List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("FMODAudioDevice");
            if (lines.size() >= nth) {
                return lines.get(nth - 1).msg;
            }
            sleep(20);
        }
        return null;
    }
}
