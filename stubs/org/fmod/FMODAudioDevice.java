package org.fmod;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for FMOD's Android audio device: FMOD can't be had here. init and close do nothing.
 * The app's native library plays into write, block by block in real time, and calls end when a
 * sound ends or is stopped; the device then logs how many frames it got at what rate. It makes no
 * sound.
 */
public class FMODAudioDevice {

    private static final String TAG = "FMODAudioDevice";

    private static int frames = 0;
    private static int rate = 0;

    public static void init(Context context) {
    }

    public static void close() {
    }

    public static synchronized void write(short[] samples, int count, int sampleRate) {
        frames += count;
        rate = sampleRate;
    }

    public static synchronized void end() {
        Log.i(TAG, "played " + frames + " frames at " + rate + " Hz");
        frames = 0;
    }
}
