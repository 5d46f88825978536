/*
 * Contract for the home presenter, which lets a view attach and detach. It routes item selection,
 * recording and database save/remove to the model.
 */
package com.raldetix.voice.mvp.home.presenter;

public interface HomePresenter<V> {
    void attachedView(V view);
    void detachView();
    void onResume();
    public void onPlayItemSelected(int position);
    public void onSaveItemSelected(int position, String fileName, long duration);

    void startRecording();
    void stopRecording();

    void onSaveToDB(String fileName, int effectIndex, String effectName, long duration);
    void onRemoveFromDB(String fileName);


}
