package com.raldetix.voice.mvp.saved.presenter;

import com.raldetix.voice.mvp.saved.model.SavedInteractorImpl;
import com.raldetix.voice.mvp.saved.model.SavedLoaderListener;
import com.raldetix.voice.mvp.saved.view.SavedItemView;

public class SavedPresenterImpl implements SavedLoaderListener, SavedPresenter<SavedItemView> {

  SavedItemView itemView;
  SavedInteractorImpl interactor = new SavedInteractorImpl();

  @Override
  public void attachedView(SavedItemView view) {
    // A view is required because every later call but onFinished uses itemView without a null
    // check.
    if (view == null) {
      throw new IllegalArgumentException("You can't set a null view");
    }
    itemView = view;
  }

  @Override
  public void detachView() {
    itemView = null;
  }

  @Override
  public void onResume() {
    // Requires an attached view; calling this after detachView throws a NullPointerException.
    itemView.showProgress();
    interactor.loadItems(this);
  }

  @Override
  public void selectedItem(int i) {
    itemView.playSelectedItem(i);
  }

  @Override
  public void onFinished() {
    // This runs 2000 ms after onResume; a view detached in that window gets nothing.
    if (itemView == null) {
      return;
    }
    itemView.setItems();
    itemView.hideProgress();
  }
}
