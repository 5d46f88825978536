/*
 * Calls the effect methods of MainActivity directly, with no fragment, on a 4410-sample tone
 * written as the recording before each test. Setup writes the file, calls initNative and then
 * waits. Teardown releases the system and destroys the state. Saves go through save, and playback
 * is checked by reading the FMODAudioDevice log.
 */
package com.valdelia.voicechanger;

import static com.raldetix.voice.TestSupport.played;
import static com.raldetix.voice.TestSupport.readWav;
import static com.raldetix.voice.TestSupport.recording;
import static com.raldetix.voice.TestSupport.sleep;
import static com.raldetix.voice.TestSupport.tone;
import static com.raldetix.voice.TestSupport.writeWav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raldetix.voice.widget.Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The effects library as HomeBaseFragment drives it, on a recording written here. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final short[] voice = tone(4410);
    private MainActivity nativeClass;

    @Before
    public void start() throws IOException {
        writeWav(recording(), voice);
        ShadowLog.clear();
        nativeClass = new MainActivity(RuntimeEnvironment.getApplication());
        nativeClass.initNative();
        // The "FMOD" thread hands the recording's path to the library as it starts.
        sleep(200);
    }

    @After
    public void leave() {
        nativeClass.releaseSystem();
        nativeClass.destroyState();
    }

    /**
     * Each id gets its own path. releaseSystemSave runs after every saveSound, and a save that
     * made no file returns null instead of failing on the read.
     */
    private short[] save(int id) throws IOException {
        String path = Util.getRecordedFileDir() + "saved-" + id + ".wav";
        nativeClass.saveSound(id, path);
        nativeClass.releaseSystemSave();
        return new File(path).exists() ? readWav(path) : null;
    }

    @Test
    public void speedEffectsChangeTheLengthAndTheOthersKeepIt() throws IOException {
        // Output length over input length, in Util's effect order.
        int[][] ratio = {{1, 1}, {2, 1}, {1, 1}, {2, 1}, {3, 5}, {1, 1}, {1, 1}, {1, 1}, {10, 9}, {1, 1},
                {1, 1}, {1, 1}, {1, 2}, {1, 1}, {1, 1}, {5, 9}, {1, 1}, {3, 2}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {2, 1}};
        for (int effect = 0; effect < 23; effect++) {
            // Lengths are computed in integer arithmetic. For example, effect 4 gives 4410 * 3 / 5
            // = 2646 and effect 15 gives 4410 * 5 / 9 = 2450.
            assertEquals("effect " + effect, voice.length * ratio[effect][0] / ratio[effect][1], save(100 + effect).length);
        }
    }

    @Test
    public void saveIdsCarryTheHundredOffset() throws IOException {
        assertArrayEquals(voice, save(100));
        short[] backwards = save(118);
        for (int i = 0; i < voice.length; i++) {
            assertEquals(voice[voice.length - 1 - i], backwards[i]);
        }
        // An effect number without the offset of 100 makes no file.
        assertNull(save(18));
    }

    @Test
    public void noRecordingOrNotAPcmWavPlaysAndSavesNothing() throws IOException {
        new File(recording()).delete();
        assertNull(save(100));
        // A header that starts with RIFF and WAVE but has no PCM data must also give no saved
        // file.
        Files.write(new File(recording()).toPath(), "RIFF....WAVEnot a voice".getBytes());
        assertNull(save(100));
        nativeClass.playSound(0);
        sleep(300);
        nativeClass.playSound(0);
        // Neither call on the broken recording reaches the audio device's end, so no log entry
        // appears.
        assertTrue(ShadowLog.getLogsForTag("FMODAudioDevice").isEmpty());
    }

    @Test
    public void playSoundTogglesAndStopStateEndsIt() {
        nativeClass.playSound(1);
        // 8820 is 2 × 4410, because effect 1 doubles the length.
        assertEquals("played 8820 frames at 44100 Hz", played(1));
        nativeClass.playSound(5);
        sleep(300);
        // After 300 ms the tag still has just the one entry, so playSound(5) ended no sound within
        // that time.
        assertEquals(1, ShadowLog.getLogsForTag("FMODAudioDevice").size());

        nativeClass.playSound(12);
        // 2205 is 4410 / 2, because effect 12 halves the length.
        assertEquals("played 2205 frames at 44100 Hz", played(2));
        nativeClass.playSound(12);
        nativeClass.playSound(17);
        nativeClass.setStateStop();
        // Effect 17 would play 4410 * 3 / 2 = 6615 frames in full. setStateStop ends it before
        // that.
        assertTrue(Integer.parseInt(played(3).split(" ")[1]) < voice.length * 3 / 2);
    }
}
