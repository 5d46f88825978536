/*
 * Drives native FMOD audio code through its native methods; the static block tries the optional
 * FMOD libraries and requires the "example" library. initNative starts the FMOD audio device, runs
 * native main with the recorded file path on a thread named FMOD, then sets the create state.
 * destroyState sets the destroy state, waits for that thread and closes the device, so it must
 * follow initNative. The static fields are shared by all instances.
 */
package com.valdelia.voicechanger;

import android.app.ProgressDialog;
import android.content.Context;

import com.raldetix.voice.widget.Util;

import org.fmod.FMODAudioDevice;

public class MainActivity implements Runnable {

    private Thread mThread;

    private ProgressDialog dialog = null;
    public static String mRecordFile;
    public static long recordTime = 0;
    public static boolean saving = false;
    public static boolean released = false;

    Context context;

    static {
        // Each of these libraries is skipped if it fails to load; only "example" must load, or
        // class initialisation fails.
        try { System.loadLibrary("fmodD"); } catch (UnsatisfiedLinkError e) { }
        try { System.loadLibrary("fmodL");  } catch (UnsatisfiedLinkError e) { }
        try { System.loadLibrary("fmod");   } catch (UnsatisfiedLinkError e) { }
        try { System.loadLibrary("stlport_shared"); } catch (UnsatisfiedLinkError e){}
        System.loadLibrary("example");
    }

    public MainActivity(Context context) {
        this.context = context;
        // Stored in a static field that run later passes to native main on the FMOD thread.
        mRecordFile = Util.getRecordedFileName();
    }

    public void initNative() {
        FMODAudioDevice.init(context);

        mThread = new Thread(this, "FMOD");
        mThread.start();
        setStateCreate();
    }

    public void destroyState() {
        setStateDestroy();

        try {
            // Waits for native main to return; an interrupt is ignored and the device is closed
            // anyway.
            mThread.join();
        } catch (InterruptedException e) { }

        FMODAudioDevice.close();
    }

    public void releaseSystem() {
        release();
        released = true;
    }
    public void releaseSystemSave() {
        releaseSave();
    }

    public void run() {
        main(mRecordFile);
    }

    public native void main(String path);

    public native void setStateCreate();
    public native void setStateDestroy();
    public native void setStateStart();
    public native void setStateStop();

    public native void playSound(int effectID);

    public native void buttonUp(int effectID);

    public native void release();
    public native void releaseSave();
    public native void saveSound(int buttonId, String fileName);

    public native String getButtonLabel(int index);

    public native void createSound(String path);

    private class ReleaseSaveRunnable implements Runnable {
        public void run() {
            releaseSystemSave();
            saving = false;
        }
    }
}
