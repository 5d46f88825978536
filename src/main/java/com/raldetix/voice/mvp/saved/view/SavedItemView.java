/*
 * Display operations that a saved-items screen exposes to its presenter: list refresh, playback
 * and progress.
 */
package com.raldetix.voice.mvp.saved.view;

public interface SavedItemView {

  void setItems();

  void playSelectedItem(int i);

  void showProgress();

  void hideProgress();
}
