package com.raldetix.voice.mvp.home.presenter;

/**
 * V is the view type; attachedView must run before any call that reaches the view.
 */
public interface HomePresenter<V> {
    void attachedView(V view);
    void detachView();
    void onResume();
    public void onPlayItemSelected(int position);
    public void onSaveItemSelected(int position, String fileName, long duration);

    void startRecording();
    void stopRecording();

    void onSaveToDB(String originalFileName, int mEffectIndex, String mEffectName, long mTime_delta);
    void onRemoveFromDB(String fileName);


}
