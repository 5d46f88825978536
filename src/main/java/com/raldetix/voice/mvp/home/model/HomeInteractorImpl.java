/*
 * Backs the home screen model with a fixed effect catalogue, a recorder and a Realm store.
 * loadItems builds one ListItem per effect name and hands the list to the listener after a
 * two-second delay. startRecorder and stopRecorder drive a shared AudioRecorder field and report
 * each step through the same listener. saveEffectedRecord and removeEffectedRecord each open a
 * default Realm, run one transaction and close it in a finally block, catching and printing any
 * failure instead of rethrowing.
 */
package com.raldetix.voice.mvp.home.model;

import android.content.res.TypedArray;
import android.os.Handler;

import com.raldetix.voice.R;
import com.raldetix.voice.model.SavedItem;
import com.raldetix.voice.widget.AudioRecorder;
import com.raldetix.voice.widget.GlobalApplication;
import com.raldetix.voice.widget.Util;

import io.realm.Realm;

import java.util.ArrayList;

public class HomeInteractorImpl implements HomeInteractor{
    /**
     * The position of each name is its effect index. The same index selects the duration, image
     * and colour from Util, so those arrays need at least these 23 entries.
     */
    private static final String[] listItemNames = {"Normal",
                                                    "Lazy",
                                                    "Echo",
                                                    "Monster",
                                                    "Chipmunk",
                                                    "Helium",
                                                    "Hexafluoride",
                                                    "Alien",
                                                    "Robot",
                                                    "Old Radio",
                                                    "Chorus",
                                                    "Trembling",
                                                    "Fast",
                                                    "Kid",
                                                    "Smurf",
                                                    "Bee",
                                                    "Bathroom",
                                                    "Death",
                                                    "Backwards",
                                                    "Underwater",
                                                    "Telephone",
                                                    "Space Station",
                                                    "Wolf"};

    /**
     * Evaluated when the instance is constructed, so GlobalApplication must already supply a
     * context at that point.
     */
    TypedArray rainbow = GlobalApplication.getContext().getResources().obtainTypedArray(R.array.rainbow);

    AudioRecorder audioRecorder;
    @Override
    public void loadItems(final HomeLoaderListener homeLoaderListener) {
        // new Handler() binds to the calling thread's Looper, so loadItems must run on a Looper
        // thread, such as the main thread. onFinished later runs on that same thread, 2000 ms
        // after the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                homeLoaderListener.onFinished(createCollectionItems());
            }
        }, 2000);
    }

    private ArrayList<ListItem> createCollectionItems() {
        ArrayList<ListItem> items = new ArrayList<>();
        for (int i = 0; i < listItemNames.length; i++) {
            // Every item starts with iconPlay 0 and seekProgress 0. For i = 2, for example, the
            // item is "Echo" with Util entry 2 for its duration, image and colour.
            items.add(new ListItem(listItemNames[i], Util.getDuration(i), Util.listItemImages[i], Util.listItemColors[i], 0,0));
        }
        return items;
    }

    @Override
    public void startRecorder(HomeLoaderListener homeLoaderListener, String fileName) {


        // The recorder must be configured in this order: output path, then prepare, then start.
        // The listener is told only after start returns.
        audioRecorder = AudioRecorder.getInstanse(false);
        audioRecorder.setOutputFile(fileName);
        audioRecorder.prepare();
        audioRecorder.start();

        homeLoaderListener.recordingStarted();
    }

    @Override
    public void stopRecorder(HomeLoaderListener homeLoaderListener) {
        // The null check covers a stop that arrives before any start. The listener is still told
        // recordingStopped in that case.
        if(audioRecorder != null){
            audioRecorder.stop();
            audioRecorder.release();
        }
        homeLoaderListener.recordingStopped();

    }

    @Override
    public void saveEffectedRecord(final String fileName, final int effectIndex, final String effectName, final long duration) {
        // Each getDefaultInstance is matched by the close in finally, so the instance is released
        // even when the transaction throws.
        Realm realm = Realm.getDefaultInstance();
        try {

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The fileName is passed as the primary key. If a row with that key already
                    // exists, Realm throws inside the transaction. The catch below prints that
                    // error, and the existing row is left unchanged.
                    SavedItem savedItem = realm.createObject(SavedItem.class, fileName);
                    savedItem.setDuration(duration);
                    savedItem.setEffectIndex(effectIndex);
                    savedItem.setEffectName(effectName);
                    savedItem.setSavedTime(System.currentTimeMillis());
                    savedItem.setPlayIcon(0);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(realm != null)
                realm.close();
        }
    }

    @Override
    public void removeEffectedRecord(final String fileName) {


        Realm realm = Realm.getDefaultInstance();
        try {

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // findFirst returns null when no row matches, so removing an unknown fileName
                    // does nothing and raises no error.
                    SavedItem savedItem = realm.where(SavedItem.class).equalTo("fileName",fileName).findFirst();
                    if(savedItem != null) {

                        savedItem.deleteFromRealm();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(realm != null)
                realm.close();
        }
    }
}
