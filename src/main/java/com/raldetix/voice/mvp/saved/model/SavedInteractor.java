/*
 * Model contract for the saved-items screen: start a load, then report completion through a
 * listener.
 */
package com.raldetix.voice.mvp.saved.model;

public interface SavedInteractor {

  void loadItems(SavedLoaderListener listener);
}
