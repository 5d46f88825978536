/*
 * Model operations for the home screen: an async list load, recording control reported through a
 * listener, and storage of effect records.
 */
package com.raldetix.voice.mvp.home.model;

public interface HomeInteractor {
    void loadItems(HomeLoaderListener homeLoaderListener);
    void startRecorder(HomeLoaderListener homeLoaderListener, String fileName);
    void stopRecorder(HomeLoaderListener homeLoaderListener);

    void saveEffectedRecord(String fileName, int effectIndex, String effectName, long duration);
    void removeEffectedRecord(String fileName);
}
