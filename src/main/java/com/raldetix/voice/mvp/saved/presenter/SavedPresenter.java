/*
 * Presenter contract for the saved-items screen, generic over the type of view it drives.
 */
package com.raldetix.voice.mvp.saved.presenter;

public interface SavedPresenter<V> {

  void attachedView(V v);

  void detachView();

  void onResume();

  void selectedItem(int i);
}
