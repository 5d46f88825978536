/*
 * Sits between ListItemView and HomeInteractorImpl and passes calls in both directions. View
 * events go to the interactor, and interactor callbacks come back here as HomeLoaderListener
 * methods that update the view. The view reference is the only shared state: attachedView sets it,
 * and detachView clears it. onResume starts the load whose result arrives in onFinished after the
 * interactor's delay.
 */
package com.raldetix.voice.mvp.home.presenter;

import com.raldetix.voice.mvp.home.model.HomeInteractorImpl;
import com.raldetix.voice.mvp.home.model.HomeLoaderListener;
import com.raldetix.voice.mvp.home.model.ListItem;
import com.raldetix.voice.mvp.home.view.ListItemView;
import com.raldetix.voice.widget.Util;

import java.util.ArrayList;

/**
 * Presenter and loader listener in one; every view call but onFinished assumes a view is attached.
 */
public class HomePresenterImpl implements HomeLoaderListener, HomePresenter<ListItemView> {
    private ListItemView listItemView;
    private HomeInteractorImpl listItemInteractor;

    public HomePresenterImpl() {
        // Each presenter owns its own interactor, and therefore its own recorder field.
        listItemInteractor = new HomeInteractorImpl();
    }

    @Override
    public void attachedView(ListItemView listItemView) {
        // A null view is rejected here. Clearing the view is left to detachView.
        if (listItemView == null)
            throw new IllegalArgumentException("You can't set a null view");

        this.listItemView = listItemView;
    }

    @Override
    public void detachView() {
        // After detach, a pending delayed load still calls onFinished, which then finds no view.
        listItemView = null;
    }


    @Override
    public void onResume() {
        // The progress indicator shown here is hidden only in onFinished, about two seconds later,
        // and only if a view is still attached then.
        listItemView.showProgress();
        listItemInteractor.loadItems(this);
    }

    @Override
    public void onPlayItemSelected(int position) {

        listItemView.playSelectedItem(position);
    }

    public void onSaveItemSelected(int position, String name, long duration){
        listItemView.saveItemSelected(position, name, duration);
    }

    @Override
    public void startRecording() {
        // Util supplies the output path for the recording. The interactor then starts the recorder
        // and calls recordingStarted back on this presenter.
        listItemInteractor.startRecorder(this, Util.getRecordedFileName());
    }

    @Override
    public void stopRecording() {
        listItemInteractor.stopRecorder(this);
    }

    @Override
    public void onSaveToDB(String fileName, int effectIndex, String effectName, long duration) {
        listItemInteractor.saveEffectedRecord(fileName, effectIndex, effectName, duration);
    }

    @Override
    public void onRemoveFromDB(String fileName) {
        listItemInteractor.removeEffectedRecord(fileName);
    }

    @Override
    public void onFinished(ArrayList<ListItem> items) {
        // This is the only callback that checks for a detached view, because it can arrive after
        // detachView due to the delayed load.
        if (listItemView == null)
            return;

        listItemView.setItems(items);
        listItemView.hideProgress();

    }

    @Override
    public void recordingStarted() {
        listItemView.requestToStartTimer();
    }

    @Override
    public void recordingStopped() {
        listItemView.requestToStopTimer();
    }
}
